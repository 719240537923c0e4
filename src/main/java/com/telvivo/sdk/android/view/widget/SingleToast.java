package com.telvivo.sdk.android.view.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast at a time: a new one replaces the one still showing.
 */
public class SingleToast {

    private static Toast current;

    public static Toast makeText(Context context, CharSequence text, int duration) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, text, duration);
        return current;
    }
}
