/*
 * Shows the pending-forms list and sends each row action to the injected
 * NativePendingListPresenter. The fragment needs inject to have run first, because getPresenter
 * and provideAdapter both use the injected presenter field, and provideAdapter calls it straight
 * away. The adapter reports row taps, deletes, submits and submit-all back here through its
 * listener interface, and the presenter does the work. The view callbacks didBeginSubmitForm and
 * didFailToSubmitForm then flip the matching row's isSubmitting flag and redraw that row.
 */
package com.telvivo.sdk.android.view.fragment.NativeImproved;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.PFClient;
import com.moacreative.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.dateProvider.PFMenuProvider;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.maintenance.GetMenusResponse;
import com.telvivo.sdk.android.model.maintenance.PFMenu;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.model.maintenance.PFSubmenu;
import com.telvivo.sdk.android.presenter.BaseSubmissionPresenter;
import com.telvivo.sdk.android.presenter.NativePendingListPresenter;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;
import com.telvivo.sdk.android.view.ViewInterface.NativePendingListView;

import javax.inject.Inject;

public class NativePendingListFragment extends NativeFormListFragment implements NativePendingListView,
        NativePendingListAdapter.NativePendingListAdapterListener {
    @Inject
    NativePendingListPresenter presenter;

    /**
     * Creates the fragment from the given class so that subclasses reuse this setup, then fills
     * the shared list bundle with the FORM_LISTING content type, an empty third value, and the
     * title under "extra_title".
     */
    public static Fragment newInstance(final Class<? extends NativePendingListFragment> instanceClass,
                                       @IdRes final int toolbarRes,
                                       @IdRes @Nullable final int titleViewRes) {
        Fragment fragment = getInstance(instanceClass);
        final Bundle args = getGeneralBundle(toolbarRes, titleViewRes, "", PFLinkData.ContentType.FORM_LISTING);
        args.putString("extra_title", getTitle());
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the fixed label "Pending" as the list title.
     */
    protected static String getTitle() {
        String title = "Pending";

        if (TextUtils.isEmpty(title)) {
            GetMenusResponse menusResponse =
                    PFMenuProvider.getInstance(PFClient.sharedClient().getAppComponent()).getCachedMenu();
            if (null != menusResponse) {
                for (PFMenu menu : menusResponse.menus) {
                    for (PFSubmenu submenu : menu.submenus) {
                        if (submenu.key.equals("pending")) {
                            title = submenu.title;
                            break;
                        }
                    }
                }
            }
        }

        return title;
    }

    @Override
    protected void inject(ActivityComponent activityComponent) {
        activityComponent.inject(this);
    }

    @Override
    protected BaseSubmissionPresenter getPresenter() {
        return presenter;
    }


    @Override
    protected NativeFormListAdapter provideAdapter() {
        // The adapter is built from the presenter's file service, so presenter must already be
        // injected here.
        NativePendingListAdapter adapter = new NativePendingListAdapter(getContext(), presenter.getPFFileService());
        // Registering this fragment is what routes the cell, delete, submit and submit-all
        // callbacks below.
        adapter.setListener(this);
        return adapter;
    }

    /**
     * Returns true only when the toolbar background colour equals the submit-all header colour.
     */
    @Override
    protected boolean showDivider() {
        int toolbarBGColor = pfFileService.getMaintenanceConfig().theme.getBackgroundColor();
        // An empty theme hex string falls back to the packaged header colour resource; otherwise
        // the hex value is parsed into an int colour.
        int btnSubmitAllHeaderBG = TextUtils.isEmpty(PFStaticUITheme.btnSubmitAllHeaderBG)?
                getContext().getResources().getColor(R.color.native_form_pending_header_bg_color):
                MCUtils.hexToIntColor(PFStaticUITheme.btnSubmitAllHeaderBG);

        return toolbarBGColor == btnSubmitAllHeaderBG;
    }

    @Override
    protected void loadData() {
        presenter.loadPendingForms();
    }

    @Override
    public boolean allowSlideCell() {
        // Returns true, so rows in this list can always be slid open.
        return true;
    }

    @Override
    public void onFormCellClicked(IndexPath indexPath) {
        Log.e(TAG, String.format("onFormCellClicked at section:%d, row:%d", indexPath.section, indexPath.row));
        PFForm form = adapter.formForIndexPath(indexPath);
        // A tap that resolves to no form opens nothing.
        if (null != form) {
            // For example, a form with id 7 and conduct id 3 opens forms_conduct.html as a
            // "form-conduct" modal for that pair.
            PFLinkData linkData = new PFLinkData();
            linkData.formID = form.id;
            linkData.conductID = form.conduct_id;
            linkData.strContentType = "form-conduct";
            linkData.url = "forms_conduct.html";
            openModal(linkData);
        }
    }

    @Override
    public void onDeleteClicked(IndexPath indexPath) {
        PFForm form = adapter.formForIndexPath(indexPath);
        presenter.deletePendingForm(form);
    }

    @Override
    public void onSubmitClicked(IndexPath indexPath) {
        PFForm form = adapter.formForIndexPath(indexPath);
        // Submission is keyed by both the form id and its conduct id.
        presenter.submitForm(form.id, form.conduct_id);
    }

    @Override
    public void onSubmitAllClicked() {
        presenter.submitAllPendingForms();
    }

    @Override
    public void didBeginSubmitForm(final PFForm tempForm) {
        // Marks the row as submitting before anything else, so the row is redrawn in that state.
        updatePendingListForForm(tempForm, true);
        // The touch listener may be absent, so it is checked before asking it to reset a cell.
        if (null != nativeFormListTouchListener) {
            nativeFormListTouchListener.resetPreCellIfNeed();
        }
    }

    @Override
    public void didFailToSubmitForm(PFForm tempForm) {
        updatePendingListForForm(tempForm, false);
    }

    /**
     * Finds the form's current position and takes the adapter's own instance at that position, so
     * the flag lands on the object the adapter draws even when tempForm is a separate instance;
     * then only that one row is refreshed.
     */
    private void updatePendingListForForm(PFForm tempForm, boolean isSubmitting) {
        IndexPath indexPath = adapter.indexPathForForm(tempForm);
        PFForm form = adapter.formForIndexPath(indexPath);
        form.isSubmitting = isSubmitting;
        adapter.notifyItemChanged(indexPath);
    }
}
