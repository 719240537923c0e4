/*
 * Screen that lets the user enter a site ID and, in admin mode, a host URL, and hands them to
 * SiteIdPresenter when OK is tapped. onCreateView inflates and binds the views and wires a clear
 * button to each field. onActivityCreated then reads the arguments, injects dependencies and
 * registers itself as the presenter's view. It also fills the fields from the presenter and hides
 * the toolbar, footer and drawer. getSiteId, getHostUrl and shouldClearAssets expose the input to
 * the presenter, and the error and alert methods show its results. Ten quick version-button taps
 * either enter admin mode or raise the clear-assets prompt.
 */
package com.telvivo.sdk.android.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.moacreative.utils.MCUtils;
import com.telvivo.sdk.android.Config;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.presenter.SiteIdPresenter;
import com.telvivo.sdk.android.view.ViewInterface.SiteIdView;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class SiteIdFragment extends BaseFragment implements SiteIdView {

    /**
     * Argument keys written by newInstance and read back in onActivityCreated.
     */
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_IS_ADMIN_MODE = "key_admin_mode";
    /**
     * Number of version-button taps that triggers the hidden action. Outside admin mode that
     * switches to admin mode; in admin mode it opens the clear-assets prompt.
     */
    public static final int VERSION_SECRET_MAGIC_NUMBER = 10;
    /**
     * Injected in initialize during onActivityCreated, so these stay null while onCreateView runs.
     */
    @Inject SiteIdPresenter siteIdPresenter;

    @Inject PFService pfService;
    @Inject PFFileService pfFileService;

    @Inject @Nullable Toolbar toolbar;
    @Inject @Nullable View footerView;

    @Bind(android.R.id.title) TextView title;
    @Bind(android.R.id.progress) View progress;
    @Bind(android.R.id.text1) EditText siteIdField;
    @Bind(android.R.id.text2) EditText hostUrlField;
    @Bind(android.R.id.button1) Button okButton;
    @Bind(android.R.id.button2) Button cancelButton;
    @Bind(android.R.id.closeButton) Button versionButton;
    /**
     * Tap count for the version button. It is volatile because the reset timer zeroes it from the
     * Timer's own thread.
     */
    private volatile int mVersionSecretPressedCount;
    /**
     * Toolbar visibility from before this screen hid it, restored in onDestroy.
     */
    private int mRestoreVisibility;
    private String titleStr;
    private boolean isAdminMode;
    /**
     * Set only by OK in the clear-assets dialog and never reset by this class.
     */
    private boolean shouldClearAssets;
    boolean timerIsRunning;
    private ImageView btnSiteIDClear, btnHostClear;

    /**
     * The title and admin flag go into the arguments bundle so they survive the fragment being
     * recreated.
     */
    public static SiteIdFragment newInstance(String title, boolean isAdminMode) {
        SiteIdFragment fragment = new SiteIdFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_IS_ADMIN_MODE, isAdminMode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_site_id, container, false);
        initViewComponents(fragmentView);

        // The label is "ver " followed by Config.getVersionStr(). The same button is the hidden
        // tap target.
        versionButton.setText(String.format("ver %s", Config.getVersionStr()));

        return fragmentView;
    }

    private void initViewComponents(View root) {
        // Binding must run first: the listeners below use siteIdField and hostUrlField, which are
        // null until bound.
        ButterKnife.bind(this, root);
        btnSiteIDClear = (ImageView) root.findViewById(R.id.btn_site_id_clear);
        btnHostClear = (ImageView) root.findViewById(R.id.btn_host_clear);

        siteIdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Acting only while the field has focus means setText on an unfocused field leaves
                // the clear button and any error as they are. Typing clears the required-field
                // error.
                if (siteIdField.hasFocus()) {
                    btnSiteIDClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                    siteIdField.setError(null);
                }
            }
        });
        hostUrlField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (hostUrlField.hasFocus()) {
                    btnHostClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                    hostUrlField.setError(null);
                }
            }
        });

        btnSiteIDClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires afterTextChanged, which hides the clear button while
                // the field has focus.
                siteIdField.setText("");
            }
        });

        btnHostClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostUrlField.setText("");
            }
        });
        siteIdField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the clear button. Gaining focus shows it only when the
                // field has text, so an empty field gives GONE.
                if (!hasFocus) {
                    btnSiteIDClear.setVisibility(View.GONE);
                } else {
                    btnSiteIDClear.setVisibility(TextUtils.isEmpty(siteIdField.getText().toString()) ? View.GONE : View.VISIBLE);
                }
            }
        });
        hostUrlField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    btnHostClear.setVisibility(View.GONE);
                } else {
                    btnHostClear.setVisibility(TextUtils.isEmpty(hostUrlField.getText().toString()) ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // isAdminMode has to be read before initialize, which passes it to the presenter.
        isAdminMode = getArguments().getBoolean(KEY_IS_ADMIN_MODE);
        // initialize injects the fields, so every use of siteIdPresenter, toolbar and footerView
        // must come after it.
        initialize();
        titleStr = getArguments().getString(KEY_TITLE);
        title.setText(titleStr);
        siteIdField.setText(siteIdPresenter.getSiteId());
        hostUrlField.setText(siteIdPresenter.getHost());
        // Cancel is hidden under the same presenter check that makes onBackPressed return false.
        if (!siteIdPresenter.canCancel()) cancelButton.setVisibility(View.GONE);

        if (!isAdminMode) {
            hostUrlField.setVisibility(View.GONE);
        }
        // When a site ID is not mandatory the field is hidden. Outside admin mode the screen then
        // becomes a failed-load message with a Retry button, which still calls onSetIdClick.
        if (!siteIdPresenter.getPfOptions().isSiteIDMandatory) {
            siteIdField.setVisibility(View.GONE);
            if (!isAdminMode) {
                titleStr = String.format("Cannot load %s", getContext().getResources().getString(R.string.app_name));
                title.setText(titleStr);
                okButton.setText("Retry");
            }
        }
        // Hiding happens after initialize has saved the toolbar's visibility, so onDestroy
        // restores the earlier state rather than GONE.
        toolbar.setVisibility(View.GONE);
        if (footerView != null) footerView.setVisibility(View.GONE);
        // Posts DisableDrawerEvent(true) on the default EventBus for subscribers of that event.
        EventBus.getDefault().post(new ResultEvent.DisableDrawerEvent(true));
    }

    @Override
    public void onDestroy() {
        // Puts back the visibility captured in initialize before the fragment is torn down.
        toolbar.setVisibility(mRestoreVisibility);
        super.onDestroy();
    }

    private void initialize() {
        // Injection through the activity component sets the presenter, the services, the toolbar
        // and the footer view.
        getComponent(ActivityComponent.class).inject(this);
        siteIdPresenter.setView(this);
        siteIdPresenter.initialize(isAdminMode);
        mRestoreVisibility = toolbar.getVisibility();
    }

    @OnClick(android.R.id.button1)
    public void onSetIdClick(View v) {
        MCUtils.closeSoftKeyboard(getActivity(), getView());
        siteIdPresenter.setNewOptions();
    }

    @OnClick(android.R.id.closeButton)
    public void onVersionNumberClick(View v) {
        // Every tap schedules its own reset 10 s later, so the count drops to zero 10 s after the
        // earliest tap whose timer is still pending. All ten taps must fit inside that window.
        // Example: nine taps from 0 s to 8 s, then a tenth at 11 s, do not trigger, because the
        // timer from the 0 s tap zeroed the count at 10 s.
        startMagicNumberResetTimer();
        mVersionSecretPressedCount++;

        if (mVersionSecretPressedCount >= VERSION_SECRET_MAGIC_NUMBER) {
            // Reset on trigger so another ten taps are needed to fire again.
            mVersionSecretPressedCount = 0;

            if (!isAdminMode) {
                switchToAdminMode();
            }
            else {  //need confirmation to clear assets
                // Nothing is cleared here. The dialog only sets the flag that shouldClearAssets
                // reports.
                popClearAssetsDialog();
            }
        }
    }

    private void switchToAdminMode() {
        // Shows the host field and re-initialises the presenter with the new flag.
        isAdminMode = true;
        hostUrlField.setVisibility(View.VISIBLE);
        siteIdPresenter.initialize(isAdminMode);
    }


    /**
     * Back and outside touches do not close this dialog. Only OK sets shouldClearAssets; Cancel
     * leaves it unchanged.
     */
    private void popClearAssetsDialog() {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.clear_asserts)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        shouldClearAssets = true;
                    }
                });
        alertDialog.show();
    }

    private void startMagicNumberResetTimer() {
        timerIsRunning = true;

        // A new Timer is created on every tap. Its task runs on the Timer's own thread and ends it.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mVersionSecretPressedCount = 0;
                timerIsRunning = false;
                timer.cancel();
            }
        }, 10000L);
    }

    @OnClick(android.R.id.button2)
    public void onCancel(View v) {
        // popBackStack is asynchronous, so getView still returns this fragment's view when the
        // keyboard is closed right after.
        cancel();

        MCUtils.closeSoftKeyboard(getActivity(), getView());
    }

    @Override
    public void cancel() {
        // Leaves this screen by popping the activity's back stack, without checking which entry is
        // on top.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public String getHostUrl() {
        return hostUrlField.getText().toString();
    }

    @Override
    public String getSiteId() {
        return siteIdField.getText().toString();
    }

    @Override
    public void setSiteIdError() {
        // An error set here is cleared by the text watcher as soon as the user edits the focused
        // field.
        siteIdField.setError(getString(R.string.error_field_required));
    }

    @Override
    public void setHostUrlError() {
        hostUrlField.setError(getString(R.string.error_field_required));
    }

    /**
     * Returns true when the presenter allows cancelling and the back stack was popped. Returns
     * false when leaving is not allowed, leaving the press to the caller.
     */
    public boolean onBackPressed() {
        boolean result;
        if (siteIdPresenter.canCancel()) {
            cancel();
            result = true;
        }
        else result = false;

        return result;
    }

    @Override
    public void showConnectToInternetAlert() {
        // Unlike the clear-assets prompt this dialog can be dismissed with back. Try again repeats
        // the same presenter call as the OK button.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(R.string.error)
                .setCancelable(true)
                .setMessage(getString(R.string.no_data_connection))
                .setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        siteIdPresenter.setNewOptions();
                    }
                });
        alertDialog.show();
    }

    @Override
    public boolean shouldClearAssets() {
        return shouldClearAssets;
    }
}
