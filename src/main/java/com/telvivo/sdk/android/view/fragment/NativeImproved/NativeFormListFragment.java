/*
 * Shows a list of forms grouped by category in a swipe-to-refresh recycler view. The static
 * factories create an instance of a chosen subclass by reflection and put numeric category IDs, a
 * resolved title and a public-only flag into its arguments. onResume and onPresenterReady both
 * call reload, which scrolls to the top, shows the refresh spinner and asks the presenter to load
 * forms. Results come back through onFormsLoad, onFormReady or onFormsLoadError, which stop the
 * spinner and update the adapter or show a toast. Tapping a cell opens a modal with an offline
 * preview of that form, and cells cannot be slid.
 */
package com.telvivo.sdk.android.view.fragment.NativeImproved;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.PFClient;
import com.moacreative.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.dateProvider.PFMenuProvider;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFWrappedCategoryForm;
import com.telvivo.sdk.android.model.maintenance.GetMenusResponse;
import com.telvivo.sdk.android.model.maintenance.PFMenu;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.model.maintenance.PFSubmenu;
import com.telvivo.sdk.android.presenter.BaseSubmissionPresenter;
import com.telvivo.sdk.android.presenter.NativeFormListPresenter;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;
import com.telvivo.sdk.android.view.ViewInterface.NativeFormListView;
import com.telvivo.sdk.android.view.fragment.SubmissionFragment;
import com.telvivo.sdk.android.view.widget.PFRecyclerView;
import com.telvivo.sdk.android.view.widget.SingleToast;

import java.util.ArrayList;

import javax.inject.Inject;

public class NativeFormListFragment extends SubmissionFragment implements NativeFormListView,
        NativeFormListTouchListener.NativeFormListTouchListenerDelegate {

    /**
     * Argument keys for the bundle. KEY_CATEGORY_IDS holds an int[] rather than strings, and
     * onSaveInstanceState writes to the same key again.
     */
    public static final String KEY_CATEGORY_IDS = "key_categoryIDs";
    public static final String KEY_PUBLIC_FORM_ONLY = "key_publicFormOnly";

    /**
     * Wraps the single ID in a one-element array. A null or empty ID therefore ends up as a null
     * category array.
     */
    public static Fragment newFormsListInstance(Class<? extends NativeFormListFragment> instanceClass,
                                                String categoryID, boolean publicFormOnly,
                                                @Nullable String customTitle, @IdRes int toolbarRes,
                                                @IdRes @Nullable int titleViewRes) {
        return newFormsListInstance(instanceClass, new String[]{categoryID}, publicFormOnly,
                customTitle, toolbarRes, titleViewRes);
    }

    /**
     * prepareCategoryIDs may return null, and that null is stored in the arguments as is. If
     * getInstance returns null because the class could not be instantiated, the call to
     * fragment.setArguments throws a NullPointerException.
     */
    public static Fragment newFormsListInstance(Class<? extends NativeFormListFragment> instanceClass,
                                                String[] categoryIDs, boolean publicFormOnly,
                                                @Nullable String customTitle, @IdRes int toolbarRes,
                                                @IdRes @Nullable int titleViewRes) {
        int[] realCategoryIDs = prepareCategoryIDs(categoryIDs);
        Fragment fragment = getInstance(instanceClass);
        Bundle args = getGeneralBundle(toolbarRes, titleViewRes, "", PFLinkData.ContentType.FORM_LISTING);
        args.putIntArray(KEY_CATEGORY_IDS, realCategoryIDs);
        // The title is resolved once, when the fragment is created, so a menu cached later does
        // not change it.
        args.putString("extra_title", getTitle(customTitle));
        args.putBoolean(KEY_PUBLIC_FORM_ONLY, publicFormOnly);
        fragment.setArguments(args);
        return fragment;
    }

    // Drops empty IDs; returns null if none are left or any ID is not a number.
    private static int[] prepareCategoryIDs(String[] categoryIDs) {
        ArrayList<String> validCategoryIDs = null;
        if (categoryIDs != null && categoryIDs.length > 0 ) {
            validCategoryIDs = new ArrayList<>();
            for (String categoryID : categoryIDs) {
                if (!TextUtils.isEmpty(categoryID)) {
                    validCategoryIDs.add(categoryID);
                }
            }
        }
        // Example: {"3", "", "12"} gives [3, 12]. {"3", "x"} gives null for the whole array, not a
        // partial result.
        int[] realCategoryIDs = null;
        if (validCategoryIDs != null && validCategoryIDs.size() > 0) {
            realCategoryIDs = new int[validCategoryIDs.size()];
            try {
                for (int i = 0; i < validCategoryIDs.size(); i++) {
                    realCategoryIDs[i] = Integer.parseInt(validCategoryIDs.get(i));
                }
            } catch (NumberFormatException e) {
                // Any non-numeric ID discards the entire array, including IDs that were already
                // parsed.
                realCategoryIDs = null;
            }
        }
        return realCategoryIDs;
    }

    /**
     * Uses reflection, so the class needs an accessible no-argument constructor. On failure the
     * stack trace is printed and null is returned.
     */
    protected static Fragment getInstance(Class<? extends NativeFormListFragment> instanceClass) {
        try {
            return instanceClass.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The cached menu is only consulted when customTitle is empty. With no cached menu or no
     * "forms" submenu, customTitle is returned unchanged, which may be null or "". break leaves
     * only the inner loop, so a "forms" submenu in a later menu overrides an earlier one.
     */
    protected static String getTitle(String customTitle) {
        String title = customTitle;
        if (TextUtils.isEmpty(title)) {
            PFMenuProvider pfMenuProvider = PFMenuProvider.getInstance(PFClient.sharedClient().getAppComponent());
            GetMenusResponse menusResponse = pfMenuProvider.getCachedMenu();
            if (menusResponse != null) {
                for (PFMenu menu : menusResponse.menus) {
                    for (PFSubmenu submenu : menu.submenus) {
                        // A submenu with a null key would throw a NullPointerException here,
                        // because equals is called on the key.
                        if (submenu.key.equals("forms")) {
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
    protected void inject(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The presenter's current category IDs are saved under the creation-argument key before
        // the superclass saves its own state.
        outState.putIntArray(KEY_CATEGORY_IDS, presenter.getCategoryIDs());
        super.onSaveInstanceState(outState);
    }

    /**
     * These fields are filled when inject passes this fragment to the component. The presenter
     * must be set before getPresenter, onSaveInstanceState or any load is called.
     */
    @Inject NativeFormListPresenter presenter;
    @Inject PFFileService pfFileService;

    @Override
    protected BaseSubmissionPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void setupContentView() {
        setupRecyclerView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again every time the fragment resumes.
        reload();
    }

    protected void loadData() {
        presenter.loadForms();
    }

    private PFRecyclerView recyclerView;
    protected NativeFormListAdapter adapter;
    protected NativeFormListTouchListener nativeFormListTouchListener;


    private void setupRecyclerView() {
        // The first call builds the list, its adapter and its touch listener. Later calls keep all
        // three and only move the existing view into the current swipeRefreshLayout. A view can
        // have only one parent, so it must be removed from its old parent first or addView would
        // throw. The cast assumes that old parent is a SwipeRefreshLayout.
        if (recyclerView == null) {
            recyclerView = new PFRecyclerView(getContext());
            swipeRefreshLayout.addView(recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter = provideAdapter();
            recyclerView.setAdapter(adapter);
            nativeFormListTouchListener = new NativeFormListTouchListener(this);
            recyclerView.addOnItemTouchListener(nativeFormListTouchListener);

            // applyTheme uses recyclerView, so it must run only after the view has been created.
            applyTheme();
        } else {
            ((SwipeRefreshLayout) recyclerView.getParent()).removeView(recyclerView);
            swipeRefreshLayout.addView(recyclerView);
        }
    }

    /**
     * Replaces the layout manager, adapter and touch listener with new ones. The old listener is
     * removed first so only one stays attached.
     */
    private void forceResetRecyclerView(){
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = provideAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.removeOnItemTouchListener(nativeFormListTouchListener);
        nativeFormListTouchListener = new NativeFormListTouchListener(this);
        recyclerView.addOnItemTouchListener(nativeFormListTouchListener);

    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        // The background is overridden only when the theme supplies a non-empty hex colour.
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormListBg)) {
            recyclerView.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormListBg));
        }
    }

    /**
     * A divider is shown only when the toolbar background equals the section-header background.
     * The header colour comes from the theme hex, or from the colour resource when the theme value
     * is empty.
     */
    @Override
    protected boolean showDivider() {
        int toolbarBGColor = pfFileService.getMaintenanceConfig().theme.getBackgroundColor();
        int categorySectionHeaderBG;
        if (TextUtils.isEmpty(PFStaticUITheme.nativeFormSectionHeaderBGColor)) {
            categorySectionHeaderBG = getContext().getResources().getColor(R.color.native_form_cell_section_header_bg);
        } else {
            categorySectionHeaderBG = MCUtils.hexToIntColor(PFStaticUITheme.nativeFormSectionHeaderBGColor);
        }
        return toolbarBGColor == categorySectionHeaderBG;
    }

    protected NativeFormListAdapter provideAdapter() {
        return new NativeFormListAdapter(getContext(), presenter.getPFFileService());
    }

    @Override
    public void reload() {
        recyclerView.smoothScrollToPosition(0);
        // The spinner change is posted to the layout's queue instead of being applied directly.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        // The listener is null after onDestroy, so it is checked before use.
        if (nativeFormListTouchListener != null) {
            nativeFormListTouchListener.resetPreCellIfNeed();
        }

        loadData();
    }

    @Override
    public void onPresenterReady() {
        reload();
    }

    @Override
    public void onFormsLoad(ArrayList<PFWrappedCategoryForm> wrappedForms) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Once the empty view has been shown, the adapter and listener are rebuilt before the new
        // forms are set on the fresh adapter.
        if(hasShowEmptyView){
            forceResetRecyclerView();
        }
        adapter.setWrappedForms(wrappedForms);
    }

    @Override
    public void onFormReady(PFForm form) {
        // Updates the adapter for a single form rather than reloading the whole list.
        adapter.setFormReady(form);
    }

    @Override
    public void onFormsLoadError(String errorMsg) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // SingleToast shows the error message for the short duration.
        SingleToast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public RecyclerView getFormListView() {
        return recyclerView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeFormListTouchListener != null) {
            // The listener is purged and then cleared, so a later reload skips it.
            nativeFormListTouchListener.purge();
            nativeFormListTouchListener = null;
        }
    }

    @Override
    public boolean allowSlideCell() {
        return false;
    }

    @Override
    public void onFormCellClicked(IndexPath indexPath) {
        // Logged at error level, with the section and row of the tapped cell.
        Log.e(TAG, String.format("onFormCellClicked at section:%d, row:%d",indexPath.section, indexPath.row));

        PFForm form = adapter.formForIndexPath(indexPath);
        // A position with no form leaves the tap with no effect. Otherwise the modal receives the
        // form ID, the "offline-form-preview" content type and the preview page.
        if (form != null) {
            PFLinkData linkData = new PFLinkData();
            linkData.formID = form.id;
            linkData.strContentType = "offline-form-preview";
            linkData.url = "forms_conduct_preview.html";
            openModal(linkData);
        }
    }

    @Override
    public void onDeleteClicked(IndexPath indexPath) {

    }

    @Override
    public void onSubmitClicked(IndexPath indexPath) {

    }

    @Override
    public PFForm getFormFromIndexPath(IndexPath indexPath) {
        // Uses the same index-to-form mapping as onFormCellClicked, so the touch listener and the
        // click handler see the same form.
        return adapter.formForIndexPath(indexPath);
    }
}
