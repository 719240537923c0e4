/*
 * Stand-in for the moacreative library's MCUtils (no registry serves it): colour parsing, the soft
 * keyboard and a height animation, as the SDK calls them.
 */
package com.moacreative.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

public class MCUtils {

    /**
     * "RRGGBB", "#RRGGBB" or "#AARRGGBB" to an ARGB colour; six digits are opaque.
     */
    public static int hexToIntColor(String hex) {
        return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
    }

    public static void closeSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Animates the view's layout height from its current height to heightPx.
     */
    public static void relativeLayoutAnimateHeight(final View view, int heightPx) {
        ValueAnimator animator = ValueAnimator.ofInt(view.getHeight(), heightPx);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.start();
    }
}
