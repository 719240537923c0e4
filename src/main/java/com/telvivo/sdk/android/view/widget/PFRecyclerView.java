package com.telvivo.sdk.android.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Tracks the scroll offset by summing the dx/dy sent to its scroll listener, and keeps each offset
 * as a fraction of the scroll range.
 */
public class PFRecyclerView extends RecyclerView {
    private float scrollXPercentage = 0.0f;
    private float scrollYPercentage = 0.0f;
    private int currentScrollOffsetX = 0;
    private int currentScrollOffsetY = 0;
    private int maxScrollX;
    private int maxScrollY;

    public PFRecyclerView(Context context) {
        super(context);
        init();
    }

    public PFRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PFRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // Returns the tracked horizontal offset; if it exceeds the scroll range, it is recomputed from the saved percentage.
    public int getCurrentScrollOffsetX(){
        // Example: offset 1500 of range 2000 saves 0.75; if the range drops to 1000, the offset
        // becomes 750.
        if (currentScrollOffsetX > computeHorizontalScrollRange()) {
            maxScrollX = computeHorizontalScrollRange();
            currentScrollOffsetX = (int) (maxScrollX * scrollXPercentage);
        }
        if(currentScrollOffsetX < 0) {
            currentScrollOffsetX = 0;
            scrollXPercentage = 0.0f;
        }
        return currentScrollOffsetX;
    }

    // Returns the tracked vertical offset; if it exceeds the scroll range, it is recomputed from the saved percentage.
    public int getCurrentScrollOffsetY(){
        if (currentScrollOffsetY > computeVerticalScrollRange()) {
            maxScrollY = computeVerticalScrollRange();
            currentScrollOffsetY = (int) (maxScrollY * scrollYPercentage);
        }
        if(currentScrollOffsetY < 0) {
            currentScrollOffsetY = 0;
            scrollYPercentage = 0.0f;
        }
        return currentScrollOffsetY;
    }

    //All this method does is keep a local current scroll offset variable. It does not change the recyclerViews vertical/horizontal scroll value.
    private void init(){
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Offsets come only from these deltas; scrolling that never reaches onScrolled is
                // not counted.
                currentScrollOffsetX = currentScrollOffsetX + dx;
                currentScrollOffsetY = currentScrollOffsetY + dy;

                // Clamped before the fraction is taken, so the fraction is never negative.
                if(currentScrollOffsetX < 0) {
                    currentScrollOffsetX = 0;
                    scrollXPercentage = 0.0f;
                }

                if(currentScrollOffsetY < 0) {
                    currentScrollOffsetY = 0;
                    scrollYPercentage = 0.0f;
                }

                maxScrollX = computeHorizontalScrollRange();
                // A zero range would divide by zero; the last fraction is kept instead.
                if (maxScrollX != 0) {
                    scrollXPercentage = (float)currentScrollOffsetX / maxScrollX;
                }
                maxScrollY = computeVerticalScrollRange();
                if(maxScrollY != 0) {
                    scrollYPercentage = (float)currentScrollOffsetY / maxScrollY;
                }
            }
        });
    }

    //Scrolls by the difference between the requested position and the tracked scroll offset.
    @Override
    public void scrollTo(int x, int y){
        // Relative to the tracked offset, not the view's own scroll position, so a drifted offset
        // lands off target.
        int diffX = x - currentScrollOffsetX;
        int diffY = y - currentScrollOffsetY;
        scrollBy(diffX, diffY);
    }
}
