/*
 * Base fragment with shared behaviour. Top-level fragments are retained, the host's screen
 * orientation can be locked while resumed, menu creation is passed to a BaseActivity host, and a
 * dependency component is looked up. Helpers start email, phone calls and SMS. For orientation,
 * onResume records the activity's requested orientation once and keeps it across recreation
 * through the saved state. It then locks the current orientation if allowRotate is false, and
 * onPause restores the recorded value. A call goes from preparePhoneCall through a confirm or
 * number-choice dialog to makePhoneCall, which asks for CALL_PHONE and dials in performCall once
 * it is granted.
 */
package com.telvivo.sdk.android.view.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;

import com.PFClient;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.HasComponent;
import com.telvivo.sdk.android.internal.di.components.DaggerActivityComponent;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule;
import com.telvivo.sdk.android.util.PermissionUtils.PermissionHelper;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.Dialog.PhoneNumberOptionDialogView;
import com.telvivo.sdk.android.view.activity.BaseActivity;
import com.telvivo.sdk.android.view.activity.HomeActivity;

public class BaseFragment extends Fragment {

    private static final String KEY_ORIGINAL_ROTATION_SETTING = "key_originalRotationSetting";
    /**
     * A sentinel that is not one of the ActivityInfo orientation constants, marking "not yet
     * recorded".
     */
    private static final int ORIGINAL_ROTATION_UNDEFINED = -999;
    /**
     * Title put back on the activity by restoreTitle; web fragments fill it from page titles.
     */
    protected String title;
    int originalRotationSetting = ORIGINAL_ROTATION_UNDEFINED;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nested fragments cannot be retained on Android, so only fragments without a parent ask
        // for it.
        if (getParentFragment() == null) {
            setRetainInstance(true);
        }

        // Without this, onCreateOptionsMenu below would never be called for this fragment.
        setHasOptionsMenu(true);
        // Reloading the recorded value keeps a recreated fragment from treating the locked
        // orientation as the original.
        if (savedInstanceState != null) {
            originalRotationSetting = savedInstanceState.getInt(KEY_ORIGINAL_ROTATION_SETTING,
                    ORIGINAL_ROTATION_UNDEFINED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Record only once; on later resumes the activity may already carry this fragment's
            // own lock.
            if (originalRotationSetting == ORIGINAL_ROTATION_UNDEFINED) {
                originalRotationSetting = getActivity().getRequestedOrientation();
            }
            if (!allowRotate()) {
                // Locks whatever orientation is current: landscape becomes sensor landscape, so
                // either landscape side is allowed, and anything else becomes portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // Nothing is restored if onResume never recorded a value, for example when the
            // activity was null there.
            if (originalRotationSetting != ORIGINAL_ROTATION_UNDEFINED) {
                getActivity().setRequestedOrientation(originalRotationSetting);
            }
        }
    }

    /**
     * Default lets the screen rotate; subclasses return false to lock the orientation while they
     * are resumed.
     */
    protected boolean allowRotate() {
        return true;
    }

    /**
     * Here super is Fragment, so this runs only the platform onCreate and skips retaining, menu
     * registration and restoring the orientation.
     */
    public void onCreateWithoutSetRetainInstance(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A BaseActivity host builds the menu itself through its own onCreateOptionsMenu; the
        // inflater is not used in that case.
        if (getActivity() instanceof BaseActivity) {
            getActivity().onCreateOptionsMenu(menu);
        } else {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the recorded orientation, including the sentinel, for onCreate to read back.
        outState.putInt(KEY_ORIGINAL_ROTATION_SETTING, originalRotationSetting);
    }

    /**
     * Takes the host's component when it has one. Otherwise it builds a new activity component on
     * every call, from a new PFSpiceManager, null module arguments and the shared client's app
     * component. cast throws ClassCastException if componentType does not match.
     */
    protected <C> C getComponent(Class<C> componentType) {
        if (getActivity() instanceof HasComponent) {
            return componentType.cast(((HasComponent) getActivity()).getComponent());
        } else {
            ActivityModule activityModule = new ActivityModule(new PFSpiceManager(), null,
                    null, null, getContext());
            return componentType.cast(DaggerActivityComponent
                    .builder()
                    .appComponent(PFClient.sharedClient().getAppComponent())
                    .activityModule(activityModule)
                    .build());
        }
    }

    /**
     * Acts only when updateLeftBtn is true and the host is a HomeActivity; in every other case it
     * does nothing.
     */
    public void setupToolBar(boolean updateLeftBtn) {
        if (updateLeftBtn && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateToolBar();
            restoreTitle();
        }
    }

    public void restoreTitle() {
        // Skipped when the fragment is detached, since there is no activity to title.
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    public void sendEmail(String emailAddr) {
        // A mailto URI with ACTION_SENDTO limits the chooser to apps that can compose email to
        // that address.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddr, null));
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }


    /**
     * Counts the non-empty numbers. Example: num1 "555", num2 "" gives one number, which is called
     * or confirmed first. With both non-empty a choice dialog opens, and with neither nothing
     * happens. clickedNumber ends as num2 when both are set, but is only used in the one-number
     * case.
     */
    public void preparePhoneCall(String name, String num1, String num2, boolean confirmBeforeCall) {
        int numberCount = 0;
        String clickedNumber = "";
        if (!TextUtils.isEmpty(num1)) {
            numberCount++;
            clickedNumber = num1;
        }
        if (!TextUtils.isEmpty(num2)) {
            numberCount++;
            clickedNumber = num2;
        }
        if (numberCount == 1) {
            if (confirmBeforeCall) {
                showPhoneCallConfirmDialog(name, clickedNumber);
            } else {
                makePhoneCall(clickedNumber);
            }
        } else if (numberCount == 2) {
            showPhoneOptionDialog(name, num1, num2);
        }
    }


    private void showPhoneCallConfirmDialog(String name,
                                            final String clickedNumber) {
        // The dialog title holds only the name; the number is passed on to makePhoneCall when OK
        // is pressed.
        String dialogTitle = String.format("Call %s?", name);
        UIUtils.showOkCancelDialog(getContext(), dialogTitle, true, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                makePhoneCall(clickedNumber);
            }
        });
    }


    protected void showPhoneOptionDialog(final String name, final String num1, final String num2) {
        // The host activity must be a BaseActivity for this cast; the chosen number goes to
        // makePhoneCall.
        UIUtils.showPhoneOptionDialog((BaseActivity)getActivity(),
                name,
                num1,
                num2,
                new PhoneNumberOptionDialogView.PhoneOptionDialogListener() {
                    @Override
                    public void onNumberClicked(String phoneNumber) {
                        makePhoneCall(phoneNumber);
                    }
                }
        );
    }

    protected void makePhoneCall(final String phoneNumber) {
        if (getActivity() != null) {
            // On grant the call is placed; on denial nothing happens. The rationale callback only
            // shows an explanation dialog and does not ask again.
            PermissionHelper.getInstance().requestPermission(getActivity(), Manifest.permission.CALL_PHONE, new PermissionHelper.PermissionCallBack() {
                @Override
                public void onGranted(String[] permissions) {
                    performCall(phoneNumber);
                }

                @Override
                public void onDenied(String[] permissions, int[] grantResults) {
                }

                @Override
                public void onShouldShowRationale(String permission) {
                    UIUtils.showPermissionRationaleDialog(getContext(),
                            getContext().getString(R.string.phone_call_permission_rationale));
                }
            });
        }
    }


    private void performCall(String phoneNumber) {
        // ACTION_CALL dials at once instead of opening the dialer, which is why CALL_PHONE is
        // requested first.
        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        startActivity(callIntent);
    }



    protected void sendSMSMessage(final String phoneNumber) {
        if (getActivity() != null) {
            // Same permission flow as makePhoneCall, with SEND_SMS and its own rationale text.
            PermissionHelper.getInstance().requestPermission(getActivity(), Manifest.permission.SEND_SMS, new PermissionHelper.PermissionCallBack() {
                @Override
                public void onGranted(String[] permissions) {
                    performSendSMS(phoneNumber);
                }

                @Override
                public void onDenied(String[] permissions, int[] grantResults) {
                }

                @Override
                public void onShouldShowRationale(String permission) {
                    UIUtils.showPermissionRationaleDialog(getContext(),
                            getContext().getString(R.string.sms_permission_rationale));
                }
            });
        }
    }

    private void performSendSMS(String phoneNumber) {
        // An smsto URI with ACTION_SENDTO opens a compose screen addressed to the number; nothing
        // is sent by this code itself.
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        startActivity(smsIntent);
    }

}
