/*
 * Draws a centred horizontal row of round dots, one per page, with the current page in solid white
 * and the others in translucent white. init must be given the page count first, because
 * setCurrentIndex only recolours the dots that already exist. init rebuilds the row from scratch
 * and selects dot 0.
 */
package com.telvivo.sdk.android.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.telvivo.sdk.android.util.UIUtils;

/**
 * A row of dots, one a page, the current one filled.
 */
public class ViewPagerIndicator extends LinearLayout {

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void init(int pageCount) {
        removeAllViews();
        // Each dot is square. Half its size goes on both the left and the right, so two
        // neighbouring dots are one full dot size apart.
        int size = UIUtils.dip2px(getContext(), 8);
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        setCurrentIndex(0);
    }

    public void setCurrentIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // A fresh drawable is built per dot on each call. An index outside 0 to count-1
            // matches no dot and leaves them all translucent.
            dot.setColor(i == index ? Color.WHITE : Color.argb(100, 255, 255, 255));
            getChildAt(i).setBackground(dot);
        }
    }
}
