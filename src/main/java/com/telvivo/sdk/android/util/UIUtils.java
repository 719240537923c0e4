package com.telvivo.sdk.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.PFChatInfo;
import com.telvivo.sdk.android.view.Dialog.ContactDialogView;
import com.telvivo.sdk.android.view.Dialog.PhoneNumberOptionDialogView;
import com.telvivo.sdk.android.view.activity.BaseActivity;

/**
 * Dialogs and small view helpers shared by the screens.
 */
public class UIUtils {

    /**
     * A message with one OK button; the listener may be null.
     */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, onOk)
                .show();
    }

    public static void showOkCancelDialog(Context context, String message, boolean cancelable, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ok, onOk)
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void showPermissionRationaleDialog(Context context, String message) {
        showConfirmDialog(context, message, null);
    }

    /**
     * Call or message the contact of a page link.
     */
    public static void showContactDialog(BaseActivity activity, final PFChatInfo chatInfo, final ContactDialogView.ContactDialogListener listener) {
        final String phone = chatInfo.getContact() != null ? chatInfo.getContact().getPhone() : null;
        new AlertDialog.Builder(activity)
                .setTitle(chatInfo.getContact() != null ? chatInfo.getContact().getFirst_name() + " " + chatInfo.getContact().getLast_name() : null)
                .setItems(new String[]{"Call", "Message"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            listener.onPhoneCallClicked(phone);
                        } else {
                            listener.onMessageClicked(chatInfo);
                        }
                    }
                })
                .show();
    }

    /**
     * Lets the user pick one of a contact's two numbers.
     */
    public static void showPhoneOptionDialog(BaseActivity activity, String name, final String num1, final String num2,
                                             final PhoneNumberOptionDialogView.PhoneOptionDialogListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(name)
                .setItems(new String[]{num1, num2}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNumberClicked(which == 0 ? num1 : num2);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The colour with its brightness lowered by a fifth, for pressed states.
     */
    public static int darkerColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isPointInsideView(float rawX, float rawY, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return rawX >= location[0] && rawX <= location[0] + view.getWidth()
                && rawY >= location[1] && rawY <= location[1] + view.getHeight();
    }
}
