/*
 * Lets a CoordinatorLayout child slide vertically between top 0 (expanded) and collapsedTop, an
 * offset that is never positive and leaves only the peek height on screen. onLayoutChild records
 * the child, computes collapsedTop and creates the ViewDragHelper, so setState animates only after
 * a layout has run; before that it just stores the state. Touches go to the drag helper, whose
 * callback clamps the position, reports slide progress and picks the target state on release.
 * Animated moves run through SettleRunnable, which reposts itself each frame until the helper
 * stops and then sets the final state.
 */
package com.gallaza.gallazaSdk.instructions.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A sheet that hangs from the top of a CoordinatorLayout: collapsed it shows only its bottom
 * [peek height], expanded it is fully visible. The user can drag it between the two.
 * States are the bottom-sheet ones: 1 dragging, 2 settling, 3 expanded, 4 collapsed.
 */
public class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;

    /** Callbacks for state changes and drag progress of the sheet. */
    public abstract static class TopSheetCallback {
        public abstract void onStateChanged(@NonNull View topSheet, int newState);

        /**
         * @param slideOffset 0 when collapsed, 1 when expanded
         * @param isOpening whether the sheet moves towards expanded, null when unknown
         */
        public abstract void onSlide(@NonNull View topSheet, float slideOffset, @Nullable Boolean isOpening);
    }

    private static final int DEFAULT_PEEK_HEIGHT_DP = 64;

    /**
     * -1 means unset; the first onLayoutChild replaces it with 64 dp in pixels.
     */
    private int peekHeight = -1;
    private int state = STATE_COLLAPSED;
    /**
     * Top of the collapsed sheet: with a 400 px sheet and a 168 px peek height it is 168 - 400 =
     * -232.
     */
    private int collapsedTop;
    /**
     * The top at the previous slide event, used to tell the drag direction.
     */
    private int lastTop;
    private float slideOffset;
    private ViewDragHelper dragHelper;
    private V sheet;
    private TopSheetCallback callback;

    public TopSheetBehavior() {
    }

    public TopSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The TopSheetBehavior of a direct child of a CoordinatorLayout. */
    @SuppressWarnings("unchecked")
    public static <V extends View> TopSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof TopSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with TopSheetBehavior");
        }
        // The cast is unchecked, because the type parameter of the stored behavior cannot be
        // verified at run time.
        return (TopSheetBehavior<V>) behavior;
    }

    public void setTopSheetCallback(@Nullable TopSheetCallback callback) {
        this.callback = callback;
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        // The collapsed position depends on the peek height, so the collapsed sheet is laid out
        // again; an expanded sheet stays at top 0.
        if (sheet != null && state == STATE_COLLAPSED) {
            sheet.requestLayout();
        }
    }

    /** The last slide offset: 0 when collapsed, 1 when expanded. */
    public float getSlideOffset() {
        return slideOffset;
    }

    public int getState() {
        return state;
    }

    /** Moves the sheet to STATE_EXPANDED or STATE_COLLAPSED (other values are ignored). */
    public void setState(int newState) {
        if (newState == state || (newState != STATE_EXPANDED && newState != STATE_COLLAPSED)) {
            return;
        }
        if (sheet == null) {
            // Applied at the next layout.
            state = newState;
            return;
        }
        // Expanded means top 0; collapsed means the collapsedTop of the last layout.
        int top = newState == STATE_EXPANDED ? 0 : collapsedTop;
        setStateInternal(STATE_SETTLING);
        // smoothSlideViewTo returns true while movement remains, so SettleRunnable finishes the
        // animation and sets newState; otherwise the sheet is moved at once.
        if (dragHelper != null && dragHelper.smoothSlideViewTo(sheet, sheet.getLeft(), top)) {
            ViewCompat.postOnAnimation(sheet, new SettleRunnable(sheet, newState));
        } else {
            ViewCompat.offsetTopAndBottom(sheet, top - sheet.getTop());
            setStateInternal(newState);
        }
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // The parent places the child normally first; the child is then shifted vertically to
        // match the state.
        parent.onLayoutChild(child, layoutDirection);
        sheet = child;
        if (peekHeight < 0) {
            // For example, 64 dp at density 2.625 gives 168 px; the int cast truncates any
            // fraction.
            peekHeight = (int) (DEFAULT_PEEK_HEIGHT_DP * parent.getResources().getDisplayMetrics().density);
        }
        // Math.min keeps collapsedTop at most 0, so a sheet shorter than its peek height cannot
        // move and has a drag range of 0.
        collapsedTop = Math.min(0, peekHeight - child.getHeight());
        // While dragging or settling, the child is left where the parent placed it.
        if (state == STATE_EXPANDED) {
            ViewCompat.offsetTopAndBottom(child, -child.getTop());
        } else if (state == STATE_COLLAPSED) {
            ViewCompat.offsetTopAndBottom(child, collapsedTop - child.getTop());
        }
        lastTop = child.getTop();
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!child.isShown() || dragHelper == null) {
            return false;
        }
        // A press outside the sheet is not intercepted, so it reaches the other children.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY())) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
        if (!child.isShown() || dragHelper == null) {
            return false;
        }
        // Returning true keeps the rest of the gesture coming to this behavior.
        dragHelper.processTouchEvent(event);
        return true;
    }

    private void setStateInternal(int newState) {
        // Repeated states are dropped, so the callback hears only real changes.
        if (state == newState) {
            return;
        }
        state = newState;
        if (sheet != null && callback != null) {
            callback.onStateChanged(sheet, newState);
        }
    }

    private void dispatchOnSlide(int top) {
        if (sheet == null || callback == null) {
            return;
        }
        // Range is the drag distance: with collapsedTop -232 and top -116 the offset is (-116 +
        // 232) / 232 = 0.5; a zero range gives 1.
        float range = -collapsedTop;
        float offset = range == 0 ? 1f : (top - collapsedTop) / range;
        // A larger top means the sheet moved down, towards expanded; no movement gives null.
        Boolean isOpening = top == lastTop ? null : top > lastTop;
        lastTop = top;
        slideOffset = offset;
        callback.onSlide(sheet, offset, isOpening);
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // No new drag can start while the sheet is settling.
            return child == sheet && state != STATE_SETTLING;
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                setStateInternal(STATE_DRAGGING);
            }
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            dispatchOnSlide(top);
        }

        // collapsedTop / 2 uses integer division: with -232 the threshold is -116, so a release at
        // top -100 with no velocity expands, and any upward fling collapses.
        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // Released past half way (or flung down) opens the sheet, otherwise it closes.
            boolean expand = yvel > 0 || (yvel == 0 && releasedChild.getTop() > collapsedTop / 2);
            int top = expand ? 0 : collapsedTop;
            int target = expand ? STATE_EXPANDED : STATE_COLLAPSED;
            // settleCapturedViewAt returns true while the view still has to move, and
            // SettleRunnable then completes the move frame by frame.
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), top)) {
                setStateInternal(STATE_SETTLING);
                ViewCompat.postOnAnimation(releasedChild, new SettleRunnable(releasedChild, target));
            } else {
                setStateInternal(target);
            }
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // Keeps the top between collapsedTop and 0, so the sheet stops at its two resting
            // positions.
            return Math.max(collapsedTop, Math.min(top, 0));
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeping the current left blocks any horizontal movement.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return -collapsedTop;
        }
    };

    private class SettleRunnable implements Runnable {
        private final View view;
        private final int targetState;

        SettleRunnable(View view, int targetState) {
            this.view = view;
            this.targetState = targetState;
        }

        @Override
        public void run() {
            // continueSettling(true) moves the view one step and returns true while the animation
            // is still running.
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            } else {
                // Once the helper is done, targetState becomes the state and the callback is told.
                setStateInternal(targetState);
            }
        }
    }
}
