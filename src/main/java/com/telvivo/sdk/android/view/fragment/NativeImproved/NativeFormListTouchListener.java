/*
 * Handles touches on a RecyclerView of form cells. It intercepts each event that lands on a cell
 * with a content view, then locks each gesture to one of two moves: scrolling the list vertically,
 * or sliding the cell's content left to uncover its submit and delete buttons. A GestureDetector
 * turns taps into cell, submit or delete callbacks on the delegate, and turns flings into a
 * FlingAnimation on the list's vertical scroll. Shared fields hold the cell under the finger, the
 * previously touched cell, the last raw coordinates and the locked direction.
 * onInterceptTouchEvent fills childView, position and contentView, which the later handlers read.
 * purge drops the delegate and all view references.
 */
package com.telvivo.sdk.android.view.fragment.NativeImproved;

import android.content.Context;
import android.support.animation.DynamicAnimation;
import android.support.animation.FlingAnimation;
import android.support.animation.SpringAnimation;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import com.moacreative.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;
import com.telvivo.sdk.android.view.widget.PFRecyclerView;

public class NativeFormListTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * Values for moveDirection; -1 there means the direction is not decided yet.
     */
    private static final int MOVE_DIRECTION_VERTICAL = 0;
    private static final int MOVE_DIRECTION_HORIZONTAL = 1;

    public interface NativeFormListTouchListenerDelegate {
        RecyclerView getFormListView();
        PFForm getFormFromIndexPath(IndexPath indexPath);
        Context getContext();
        void onFormCellClicked(IndexPath indexPath);
        void onSubmitClicked(IndexPath indexPath);
        void onDeleteClicked(IndexPath indexPath);
        boolean allowSlideCell();
    }

    private NativeFormListTouchListenerDelegate delegate;
    private GestureDetector mGestureDetector;

    /**
     * Last raw screen coordinates. They are reset on ACTION_DOWN and advanced on each applied move
     * step, so disX and disY are deltas per step, not per gesture.
     */
    private float x = 0;
    private float y = 0;
    /**
     * Stays -1 until a move passes 5 px on either axis, then stays locked until the next
     * ACTION_DOWN.
     */
    private int moveDirection = -1;
    /**
     * How far the content slides left to expose both buttons: twice the cell height. A 60 px cell
     * height gives 120 px.
     */
    float slideMenuWidth;

    /**
     * Cell handled by the previous onTouchEvent call, kept so it can be slid closed and recoloured
     * when another cell is touched.
     */
    View preChildView = null;
    View preContentView = null;

    /**
     * Cell under the finger and its adapter position, refreshed on intercept and on horizontal
     * moves.
     */
    View childView;
    int position;

    View contentView = null;

    /**
     * Resolved once in initTheme and reused for every highlight and reset.
     */
    private int cellBG;
    private int cellHighlightBG;
    private int btnSubmitBG;
    private int btnSubmitHighlightBG;
    private int btnDeleteBG;
    private int btnDeleteHighlightBG;

    private FlingAnimation flingAnimation;
    /**
     * Whether the last released cell snapped open; it picks the release threshold that endTouch
     * uses.
     */
    private boolean isOpen;

    public NativeFormListTouchListener(NativeFormListTouchListenerDelegate d) {
        delegate = d;
        slideMenuWidth = delegate.getContext().getResources().getDimensionPixelSize(R.dimen.native_form_cell_height) * 2;
        initTheme();
        initGestureDetector();
    }

    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(delegate.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Stops any running scroll or fling so a touch catches the list at once. Returning
                // false keeps ACTION_DOWN from counting as consumed, so onTouchEvent still reaches
                // its switch.
                delegate.getFormListView().stopScroll();
                if (flingAnimation != null) {
                    flingAnimation.cancel();
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // Returning true from a handled tap makes onTouchEvent return early, so endTouch
                // does not run for that tap.
                return onItemClick(motionEvent);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                delegate.getFormListView().stopScroll();
                stopFling();

                // Velocity is negated because an upward fling (negative velocityY) must raise the
                // scroll offset. The value is kept between 0 and the vertical scroll range, and
                // the list must be a PFRecyclerView for the start offset.
                flingAnimation = new FlingAnimation(delegate.getFormListView(), DynamicAnimation.SCROLL_Y);
                flingAnimation.setStartVelocity(-velocityY)
                        .setStartValue(((PFRecyclerView)delegate.getFormListView()).getCurrentScrollOffsetY())
                        .setMinValue(0)
                        .setMaxValue(delegate.getFormListView().computeVerticalScrollRange())
                        .setFriction(1.1f)
                        .start();
                return true;
            }
        });
    }

    private void initTheme() {
        // Each colour uses the theme's hex string when it is non-empty and a resource colour
        // otherwise. Highlight colours fall back to a darker shade of their base colour.
        cellBG = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBg) ?
                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBg) :
                delegate.getContext().getResources().getColor(R.color.native_form_cell_bg);
        cellHighlightBG = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellHighlightBg) ?
                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellHighlightBg) :
                UIUtils.darkerColor(cellBG);
        btnSubmitBG = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBtnSubmitBG) ?
                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBtnSubmitBG) :
                delegate.getContext().getResources().getColor(R.color.native_form_cell_btn_submit_bg);
        btnSubmitHighlightBG = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBtnSubmitHighlightBG) ?
                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBtnSubmitHighlightBG) :
                UIUtils.darkerColor(btnSubmitBG);
        btnDeleteBG = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBtnDeleteBG) ?
                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBtnDeleteBG) :
                delegate.getContext().getResources().getColor(R.color.native_form_cell_btn_delete_bg);
        btnDeleteHighlightBG = !TextUtils.isEmpty(PFStaticUITheme.nativeFormCellBtnDeleteHighlightBG) ?
                MCUtils.hexToIntColor(PFStaticUITheme.nativeFormCellBtnDeleteHighlightBG) :
                UIUtils.darkerColor(btnDeleteBG);
    }

    public void stopFling() {
        if (flingAnimation != null) {
            flingAnimation.cancel();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        // Returns true only when the finger is over a child that has a content_view, so headers
        // and gaps keep the RecyclerView's own handling. The detector is fed here so ACTION_DOWN
        // reaches onDown.
        boolean intercepted = false;
        int action = motionEvent.getAction();
        mGestureDetector.onTouchEvent(motionEvent);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                moveDirection = -1;
                x = motionEvent.getRawX();
                y = motionEvent.getRawY();
                break;
        }
        childView = rv.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
        if ( childView != null ) {
            position = rv.getChildAdapterPosition(childView);
            contentView = childView.findViewById(R.id.content_view);
            if (contentView != null) {
                changeBackgroundStateOnTouch(contentView, motionEvent);
                intercepted = true;
            }
        }
        return intercepted;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent motionEvent) {
        // When the finger is on a different cell from the last event, the old cell is slid closed
        // and its colours restored before this cell becomes the previous one.
        if (!shouldProcessEvent(rv, motionEvent)) return;
        if (preContentView != null && preContentView != contentView) {
            resetPreCellIfNeed();
        }
        preContentView = contentView;
        preChildView = childView;
        int action = motionEvent.getAction();
        changeBackgroundStateOnTouch(contentView, motionEvent);

        // Until the gesture locks horizontal, the detector sees the event and ends handling if it
        // took it as a tap or fling. After the lock it is skipped, so a sideways swipe is not read
        // as a fling.
        if(moveDirection != MOVE_DIRECTION_HORIZONTAL && mGestureDetector.onTouchEvent(motionEvent))
            return;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                resetPreCellIfNeed();
                break;
            case MotionEvent.ACTION_UP:
                endTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                float newX = motionEvent.getRawX();
                float newY = motionEvent.getRawY();
                // Zero means no point is recorded yet, so the current point is used and the first
                // delta is 0.
                if (x == 0) {
                    x = newX;
                }
                if (y == 0) {
                    y = newY;
                }
                float disX = newX - x;
                float disY = newY - y;

                // For example, dx 8 and dy 3 locks horizontal, dx 3 and dy -9 locks vertical, and
                // dx 4 and dy 4 stays undecided.
                if (moveDirection == -1 && (Math.abs(disX) > 5 || Math.abs(disY) > 5)) {
                    moveDirection = Math.abs(disX) > Math.abs(disY) ? MOVE_DIRECTION_HORIZONTAL : MOVE_DIRECTION_VERTICAL;
                }
                // The content moves only while the finger is over it, and only to negative X. A
                // result of 0 or more leaves it where it is, so a cell never slides right of its
                // rest place.
                if (moveDirection == MOVE_DIRECTION_HORIZONTAL && UIUtils.isPointInsideView(newX, motionEvent.getRawY(), contentView)) {
                    if (contentView.getX() + disX < 0) {
                        if (!delegate.allowSlideCell()) {
                            contentView.setX(0);
                        } else if (Math.abs(contentView.getX() + disX) > slideMenuWidth) {
                            float decelerateRate = (contentView.getWidth() - slideMenuWidth - Math.abs(contentView.getX() + disX)) / (contentView.getWidth() - slideMenuWidth / 2f);
                            contentView.setX(contentView.getX() +  disX * decelerateRate);
                        } else {
                            contentView.setX(contentView.getX() + disX);
                        }
                    }
                    // The start point advances even when the content did not move, so the next
                    // delta starts from here.
                    x = newX;
                } else if (moveDirection == MOVE_DIRECTION_VERTICAL) {
                    // Finger deltas are negated: dragging down (positive disY) scrolls toward the
                    // top.
                    delegate.getFormListView().scrollBy(0, -(int)disY);
                    y = newY;
                }
                break;
        }
    }

    /**
     * Filters only horizontal moves. It rejects them when sliding is off, when the form is
     * missing, not ready or submitting, or when the finger has left every cell or content view. It
     * also retargets childView, position and contentView to the cell now under the finger.
     */
    private boolean shouldProcessEvent(RecyclerView rv, MotionEvent motionEvent) {
        boolean should = true;
        if (moveDirection == MOVE_DIRECTION_HORIZONTAL && motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (!delegate.allowSlideCell()) {
                should = false;
            } else {
                // position still refers to the cell targeted before this event, so readiness is
                // checked for that form.
                IndexPath indexPath = findIndexPath(position);
                PFForm form = delegate.getFormFromIndexPath(indexPath);
                if (form == null || !form.isReady || form.isSubmitting) {
                    should = false;
                } else {
                    childView = rv.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
                    if ( childView != null ) {
                        position = rv.getChildAdapterPosition(childView);
                        contentView = childView.findViewById(R.id.content_view);
                        if ( contentView == null ) {
                            resetPreCellIfNeed();
                            should = false;
                        }
                    } else {
                        // reset pre cell only on moving horizontally
                        resetPreCellIfNeed();
                        should = false;
                    }
                }
            }
        }
        return should;
    }

    /**
     * Release thresholds differ by state. With a 120 px menu, a closed cell released at -40 (past
     * 30) opens to -120, and an open cell dragged back to -80 (short of 90) closes.
     */
    private void endTouch() {
        if (contentView != null) {
            if (isOpen) {
                isOpen = Math.abs(contentView.getX()) >= slideMenuWidth * 0.75;
            } else {
                isOpen = Math.abs(contentView.getX()) > slideMenuWidth * 0.25;
            }
            animateContentView(contentView, isOpen);
        }
    }

    /**
     * Slides the previous cell closed, marks nothing open and restores colours on both the current
     * and the previous cell.
     */
    public void resetPreCellIfNeed() {
        if (preContentView != null) {
            animateContentView(preContentView, false);
            isOpen = false;
        }
        resetTheme();
    }

    private void resetTheme() {
        if (contentView != null) {
            contentView.setBackgroundColor(cellBG);
        }
        if (childView != null) {
            childView.setBackgroundColor(cellBG);
            View btnSubmit = childView.findViewById(R.id.btn_submit);
            View btnDelete = childView.findViewById(R.id.btn_delete);
            if (btnSubmit != null) {
                btnSubmit.setBackgroundColor(btnSubmitBG);
            }
            if (btnDelete != null) {
                btnDelete.setBackgroundColor(btnDeleteBG);
            }
        }
        if (preContentView != null) {
            preContentView.setBackgroundColor(cellBG);
        }
        if (preChildView != null) {
            preChildView.setBackgroundColor(cellBG);
            View btnSubmit = preChildView.findViewById(R.id.btn_submit);
            View btnDelete = preChildView.findViewById(R.id.btn_delete);
            if (btnSubmit != null) {
                btnSubmit.setBackgroundColor(btnSubmitBG);
            }
            if (btnDelete != null) {
                btnDelete.setBackgroundColor(btnDeleteBG);
            }
        }
    }

    private void animateContentView(View contentView, boolean toOpen) {
        // Animates translationX to -slideMenuWidth when opening and to 0 when closing. The damping
        // ratio below 1 gives a slight bounce.
        SpringAnimation springAnim = new SpringAnimation(contentView, DynamicAnimation.TRANSLATION_X, toOpen ? -slideMenuWidth : 0);
        springAnim.getSpring().setDampingRatio(0.5f)
                .setStiffness(1500f);
        springAnim.start();
    }

    /**
     * Buttons are looked up on the childView field, not on the passed view, so childView must be
     * set. Highlights apply on down and on non-vertical moves, and the cell itself is highlighted
     * only for a ready form that is not submitting. Up, cancel, outside or a vertical move restore
     * the base colours.
     */
    private void changeBackgroundStateOnTouch(View contentView, MotionEvent event) {
        View btnSubmit = childView.findViewById(R.id.btn_submit);
        View btnDelete = childView.findViewById(R.id.btn_delete);

        if (event.getAction() == MotionEvent.ACTION_DOWN
                || (event.getAction() == MotionEvent.ACTION_MOVE && moveDirection != MOVE_DIRECTION_VERTICAL)) {
            if (btnSubmit != null && UIUtils.isPointInsideView(event.getRawX(), event.getRawY(), btnSubmit)) {
                btnSubmit.setBackgroundColor(btnSubmitHighlightBG);
            } else if (btnSubmit != null) {
                btnSubmit.setBackgroundColor(btnSubmitBG);
            }

            if (btnDelete != null && UIUtils.isPointInsideView(event.getRawX(), event.getRawY(), btnDelete)) {
                btnDelete.setBackgroundColor(btnDeleteHighlightBG);
            } else if (btnDelete != null) {
                btnDelete.setBackgroundColor(btnDeleteBG);
            }

            if (UIUtils.isPointInsideView(event.getRawX(), event.getRawY(), contentView)) {
                PFForm form = delegate.getFormFromIndexPath(findIndexPath(position));
                if (form != null && form.isReady && !form.isSubmitting) {
                    if (contentView != null) {
                        contentView.setBackgroundColor(cellHighlightBG);
                    }
                    if (childView != null) {
                        childView.setBackgroundColor(cellHighlightBG);
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE
                || (event.getAction() == MotionEvent.ACTION_MOVE && moveDirection == MOVE_DIRECTION_VERTICAL)) {
            resetTheme();
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * The click sound plays and the tap counts as consumed whenever the form is usable, even when
     * the point is on none of the three regions. The content view is tested first, then submit,
     * then delete.
     */
    private boolean onItemClick(MotionEvent motionEvent) {
        boolean consumed = false;
        PFForm form = delegate.getFormFromIndexPath(findIndexPath(position));
        if (form != null && form.isReady && !form.isSubmitting && childView != null) {
            childView.playSoundEffect(SoundEffectConstants.CLICK);
            View btnSubmit = childView.findViewById(R.id.btn_submit);
            View btnDelete = childView.findViewById(R.id.btn_delete);
            if (contentView != null && UIUtils.isPointInsideView(motionEvent.getRawX(), motionEvent.getRawY(), contentView)) {
                onCellClicked(position);
            } else if (btnSubmit != null && UIUtils.isPointInsideView(motionEvent.getRawX(), motionEvent.getRawY(), btnSubmit)) {
                onSubmitClicked(position);
            } else if (btnDelete != null && UIUtils.isPointInsideView(motionEvent.getRawX(), motionEvent.getRawY(), btnDelete)){
                onDeleteClicked(position);
            }
            resetTheme();
            consumed = true;
        }
        return consumed;
    }

    private void onCellClicked(int position) {
        // Tapping a cell closes any cell left open before the delegate is told.
        resetPreCellIfNeed();
        IndexPath indexPath = findIndexPath(position);
        delegate.onFormCellClicked(indexPath);
    }

    private void onSubmitClicked(int position) {
        IndexPath indexPath = findIndexPath(position);
        delegate.onSubmitClicked(indexPath);
    }

    private void onDeleteClicked(int position) {
        IndexPath indexPath = findIndexPath(position);
        delegate.onDeleteClicked(indexPath);
    }

    /**
     * Maps the flat adapter position to a section and row. The list's adapter must be a
     * NativeFormListAdapter.
     */
    private IndexPath findIndexPath(int position) {
        NativeFormListAdapter adapter = (NativeFormListAdapter)delegate.getFormListView().getAdapter();
        return adapter.findIndexPath(position);
    }

    /**
     * Call only when no further touch events will arrive, since every handler dereferences
     * delegate and mGestureDetector.
     */
    public void purge() {
        delegate = null;
        flingAnimation = null;
        childView = null;
        preChildView = null;
        preContentView = null;
        contentView = null;
        mGestureDetector = null;
    }
}
