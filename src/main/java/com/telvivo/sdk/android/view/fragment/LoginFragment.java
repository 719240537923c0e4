/*
 * Shows the login screen and forwards user actions to a LoginPresenter, which answers through the
 * LoginView callbacks implemented here. onCreate reads the conduct and pending flags that
 * newInstance put in the arguments, onCreateView inflates and binds the layout, and
 * onActivityCreated injects the presenter, hands it those flags, prefills the last username and
 * hides the toolbar and footer. Pressing login disables the button until the presenter reports an
 * email, password or login error, or until exitLoginScreen removes the fragment and restores the
 * toolbar. Ten quick taps on the version label open the site-id screen in admin mode; the settings
 * button opens it in normal mode.
 */
package com.telvivo.sdk.android.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.moacreative.utils.MCUtils;
import com.telvivo.sdk.android.Config;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.presenter.LoginPresenter;
import com.telvivo.sdk.android.view.ViewInterface.LoginView;
import com.telvivo.sdk.android.view.widget.SingleToast;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

public class LoginFragment extends BaseFragment implements LoginView {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    public static final String KEY_FROM_CONDUCT = "from_conduct";
    public static final String KEY_FROM_PENDING = "from_pending";
    /**
     * Number of version-label taps that opens the site-id screen in admin mode; the counter
     * reaches it only if the taps come before a reset timer fires.
     */
    public static final int VERSION_SECRET_MAGIC_NUMBER = 10;
    /**
     * Set by the ActivityComponent injection in initialize, so it is null until onActivityCreated
     * has run.
     */
    @Inject
    LoginPresenter loginPresenter;
    /**
     * footerView may be absent, so each use checks it for null.
     */
    @Inject
    @Nullable
    View footerView;
    @Inject
    @Nullable
    Toolbar toolbar;
    @Bind(android.R.id.text1)
    EditText emailField;
    @Bind(android.R.id.text2)
    EditText passwordField;
    @Bind(android.R.id.button1)
    Button loginButton;
    @Bind(android.R.id.button2)
    Button forgotPasswordButton;
    boolean timerIsRunning;
    @Bind(android.R.id.checkbox)
    CheckBox rememberMeCheck;
    @Bind(android.R.id.title)
    TextView loginTitle;
    /**
     * Root of the inflated layout, used for ButterKnife binding and by setBackgroundColor.
     */
    private View fragmentView;
    @Bind(android.R.id.button3)
    ImageButton changeSiteIdButton;
    @Bind(android.R.id.icon)
    ImageView ivLogo;
    @Bind(android.R.id.closeButton)
    Button versionButton;
    @Bind(android.R.id.progress)
    View progress;
    
    private ImageView btnEmailClear;
    
    private ImageView btnPasswordClear;

    /**
     * Counts version-label taps; volatile because the reset task writes it from the Timer thread
     * while clicks update it on the UI thread.
     */
    private volatile int mVersionSecretPressedCount;

    private boolean mIsFromConduct;
    private boolean mIsFromPending;

    /**
     * Stores both flags in the arguments Bundle, which Android keeps when it re-creates the
     * fragment; onCreate reads them back.
     */
    public static LoginFragment newInstance(boolean fromConduct, boolean fromPending) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_FROM_CONDUCT, fromConduct);
        bundle.putBoolean(KEY_FROM_PENDING, fromPending);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_login, container, false);
        // The field must be set before initViewComponents, which binds against this.fragmentView
        // rather than its root parameter.
        this.fragmentView = fragmentView;
        initViewComponents(fragmentView);
        setVersion();
        
        return fragmentView;
    }

    private void initViewComponents(View root) {
        // Binding fills emailField, passwordField and the other @Bind fields; the listeners added
        // below would hit null fields if this ran later.
        ButterKnife.bind(this, fragmentView);
        btnEmailClear = (ImageView) root.findViewById(R.id.btn_email_clear);
        btnPasswordClear = (ImageView) root.findViewById(R.id.btn_password_clear);
        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a change made while the field has focus updates the clear button and drops
                // the error, so text set from code while another view has focus leaves both alone.
                if (emailField.hasFocus()) {
                    btnEmailClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                    emailField.setError(null);
                }
            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordField.hasFocus()) {
                    btnPasswordClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
                    passwordField.setError(null);
                }
            }
        });

        // Emptying the text fires afterTextChanged, which hides this button because the field is
        // now empty, provided the field still has focus.
        btnEmailClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailField.setText("");
            }
        });

        btnPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordField.setText("");
            }
        });

        // Losing focus always hides the clear button; gaining it shows the button only for
        // non-empty text, so a field holding one character shows it and an empty one keeps it
        // GONE.
        emailField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    btnEmailClear.setVisibility(View.GONE);
                } else {
                    btnEmailClear.setVisibility(TextUtils.isEmpty(emailField.getText().toString()) ? View.GONE : View.VISIBLE);
                }
            }
        });

        passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    btnPasswordClear.setVisibility(View.GONE);
                } else {
                    btnPasswordClear.setVisibility(TextUtils.isEmpty(passwordField.getText().toString()) ? View.GONE : View.VISIBLE);
                }
            }
        });

    }

    /**
     * Picks the version text by precedence: the client_app_version resource if non-empty, else
     * PFStaticUITheme.appVersion if non-empty, else Config.getVersionStr(), each shown after the
     * prefix "ver" and a space.
     */
    private void setVersion() {
        String versionStr;
        if (!TextUtils.isEmpty(getResources().getString(R.string.client_app_version))) {
            versionStr = String.format("%s %s", "ver", getResources().getString(R.string.client_app_version));
        } else if (!TextUtils.isEmpty(PFStaticUITheme.appVersion)) {
            versionStr = String.format("%s %s", "ver", PFStaticUITheme.appVersion);
        } else {
            versionStr = String.format("%s %s", "ver", Config.getVersionStr());
        }
        versionButton.setText(versionStr);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, as when the fragment is built with the plain constructor, both flags
        // stay false.
        if (arguments != null) {
            mIsFromConduct = arguments.getBoolean(KEY_FROM_CONDUCT);
            mIsFromPending = arguments.getBoolean(KEY_FROM_PENDING);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initialize performs the injection, so it has to come before loginPresenter is used on
        // the next line.
        initialize();
        String latestUsername = loginPresenter.getLatestLoginUsername();
        if (!TextUtils.isEmpty(latestUsername)){
            emailField.setText(latestUsername);
            // The prefilled username field also gets a drawable on its right side.
            emailField.setCompoundDrawablesWithIntrinsicBounds(null, null, getContext().getResources().getDrawable(R.drawable.ic_menu_item), null);

        }
        // Hides the host's toolbar and footer and disables the drawer while login is shown;
        // exitLoginScreen shows the bars again and onDestroy re-enables the drawer.
        toolbar.setVisibility(View.GONE);
        if (footerView != null)
            footerView.setVisibility(View.GONE);
        EventBus.getDefault().post(new ResultEvent.DisableDrawerEvent(true));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().post(new ResultEvent.DisableDrawerEvent(false));
        super.onDestroy();
    }

    private void initialize() {
        // Fills loginPresenter, toolbar and footerView from the activity's component; the flags
        // passed next were set in onCreate, which runs before onActivityCreated.
        getComponent(ActivityComponent.class).inject(this);
        loginPresenter.setView(this);
        loginPresenter.setIsFromConduct(mIsFromConduct);
        loginPresenter.setIsFromPending(mIsFromPending);

        // INVISIBLE rather than GONE keeps the button's space in the layout when settings are
        // hidden.
        changeSiteIdButton.setVisibility(loginPresenter.showSettingsButton() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Lets the host delegate back presses; the presenter's boolean result is passed on unchanged.
     */
    public boolean onBackPressed() {
        return loginPresenter.onBackPressed();
    }

    @OnClick(android.R.id.button1)
    public void onLoginClick(final View v) {
        // When offline, a retry dialog appears instead; its retry button calls this method again
        // with a null view, which works because v is never read.
        if (PFService.isOnline(getContext())) {
            MCUtils.closeSoftKeyboard(getActivity(), getView());
            final String email = emailField.getText().toString();
            final String password = passwordField.getText().toString();
            // Disabled to block repeated submissions; setEmailError, setPasswordError and
            // showLoginFailedMessage make it clickable again.
            loginButton.setClickable(false);

            loginPresenter.login(email, password, rememberMeCheck.isChecked());
        } else {
            showConnectToInternetAlert();
        }
    }

    @OnClick(android.R.id.button2)
    public void onForgotPassword(View v) {
        // Opens the presenter's reset address in whatever app handles ACTION_VIEW for that Uri.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(loginPresenter.getForgotPasswordURL()));
        startActivity(browserIntent);
    }

    @OnClick(android.R.id.button3)
    public void onSettingClick(View v) {
        showSiteIdFragment(false);
    }

    /**
     * Admin mode is requested only by the version-tap path; settings passes false.
     */
    private void showSiteIdFragment(boolean isAdminMode) {
        EventBus.getDefault().post(new ResultEvent.AttachSiteIdFragment(getString(R.string.change_site_id), isAdminMode));
    }

    @OnClick(android.R.id.closeButton)
    public void onVersionNumberClick(View v) {
        // Each tap schedules its own reset 10 seconds later. Taps at 0, 1, ..., 9 seconds reach 10
        // at the ninth second and open admin mode; taps every 2 seconds reach only 5 before the
        // first tap's timer zeroes the count at 10 seconds.
        startMagicNumberResetTimer();
        mVersionSecretPressedCount++;

        if (mVersionSecretPressedCount >= VERSION_SECRET_MAGIC_NUMBER) {
            // Resetting here means another ten taps are needed before admin mode opens again.
            mVersionSecretPressedCount = 0;
            showSiteIdFragment(true);
        }

    }

    private void startMagicNumberResetTimer() {
        timerIsRunning = true;
        // The task runs on the Timer's own thread, not the UI thread, and ends that thread.
        final Timer timer = new Timer();
        // The 10000 ms delay starts at this tap; the task zeroes the counter and the flag, then
        // cancels its own Timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mVersionSecretPressedCount = 0;
                timerIsRunning = false;
                timer.cancel();
            }
        }, 10000);
    }

    @Override
    public void setEmailError(@StringRes int error) {
        // Shows the message on the field, moves focus there and re-enables login so the user can
        // retry.
        emailField.setError(getString(error));
        emailField.requestFocus();
        loginButton.setClickable(true);
    }

    @Override
    public void setPasswordError(@StringRes int error) {
        passwordField.setError(getString(error));
        passwordField.requestFocus();
        loginButton.setClickable(true);
    }

    @Override
    public void setLogo(String logoUrl) {

        // A null or empty URL clears and hides the logo; otherwise Picasso loads the image
        // asynchronously into ivLogo.
        if (logoUrl != null && !logoUrl.isEmpty()) {
            ivLogo.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(logoUrl).into(ivLogo);
        } else {
            ivLogo.setImageDrawable(null);
            ivLogo.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colors the whole inflated root, so onCreateView must have run first.
        fragmentView.setBackgroundColor(color);
    }

    @Override
    public Context getContext() {
        // Returns the hosting activity, which getActivity gives as null before attach or after
        // detach.
        return getActivity();
    }

    @Override
    public void showLoadingView() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void showLoginFailedMessage(String message) {
        // Re-enables the button that onLoginClick disabled, then shows the message in a
        // SingleToast.
        loginButton.setClickable(true);
        SingleToast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void exitLoginScreen() {
        // Removing the fragment leads to onDestroy, which re-enables the drawer; the toolbar and
        // footer are restored here.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        toolbar.setVisibility(View.VISIBLE);
        if (footerView != null)
            footerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showForgotPasswordView() {
        // Turns the login form into a reset form: the password field disappears and the title and
        // both buttons change text; hideForgotPasswordView reverses each change.
        passwordField.setVisibility(View.GONE);

        loginButton.setText(R.string.login_action_reset);
        loginTitle.setText(R.string.login_title_reset);
        forgotPasswordButton.setText(R.string.login_action_back);

    }

    @Override
    public void hideForgotPasswordView() {
        passwordField.setVisibility(View.VISIBLE);

        loginButton.setText(R.string.login_action_login);
        loginTitle.setText(R.string.login_title);
        forgotPasswordButton.setText(R.string.login_action_forgot_password);
    }


    @Override
    public void showConnectToInternetAlert() {
        // The dialog can be cancelled; choosing retry dismisses it and calls onLoginClick(null),
        // which checks connectivity again and can show this dialog anew.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog
                .setTitle(R.string.error)
                .setCancelable(true)
                .setMessage(getString(R.string.no_data_connection))
                .setPositiveButton(getString(R.string.try_again), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        onLoginClick(null);
                    }
                });
        alertDialog.show();
    }
}
