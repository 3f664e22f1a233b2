/*
 * A RecyclerView that slows arrow-key focus moves and, under a GridLayoutManager, picks the next
 * focused cell from adapter positions. focusSearch drops any directional move that arrives within
 * FOCUS_DELAY ms of the last accepted one by returning the current view. Otherwise it asks
 * findFocusableView for a target and falls back to the default search when that gives null.
 * lastFocusTime is the only state kept between calls.
 */
package com.belsafen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SlowFocusRecyclerViewGrid extends RecyclerView {
    /**
     * Wall-clock time of the last accepted directional move; starting at 0 lets the first move
     * through.
     */
    private long lastFocusTime = 0;
    // Minimum time in ms between two focus moves
    private static final long FOCUS_DELAY = 50;

    public SlowFocusRecyclerViewGrid(Context context) {
        super(context);
    }

    public SlowFocusRecyclerViewGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowFocusRecyclerViewGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (direction == View.FOCUS_DOWN || direction == View.FOCUS_UP ||
                direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            long currentTime = System.currentTimeMillis();
            // Rejected moves keep focus in place and leave lastFocusTime unchanged, so only
            // accepted moves restart the window.
            if (currentTime - lastFocusTime < FOCUS_DELAY) {
                return focused;
            }
            lastFocusTime = currentTime;
            View nextFocus = findFocusableView(focused, direction);
            if (nextFocus != null) {
                return nextFocus;
            }
        }
        // Other directions, such as FOCUS_FORWARD, and arrow moves with no grid target use
        // RecyclerView's default search.
        return super.focusSearch(focused, direction);
    }

    private View findFocusableView(View focused, int direction) {
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return null;
        }

        GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
        int spanCount = gridLayoutManager.getSpanCount();
        int currentPosition = getChildAdapterPosition(focused);

        if (currentPosition == NO_POSITION) {
            return null;
        }

        // With spanCount 3 at position 4: up gives 1, down 7, left 3, right 5. Left and right wrap
        // across rows, so 3 is the first cell of the next row up.
        int nextPosition = -1;

        switch (direction) {
            case View.FOCUS_UP:
                nextPosition = currentPosition - spanCount;
                break;
            case View.FOCUS_DOWN:
                nextPosition = currentPosition + spanCount;
                break;
            case View.FOCUS_LEFT:
                nextPosition = currentPosition - 1;
                break;
            case View.FOCUS_RIGHT:
                nextPosition = currentPosition + 1;
                break;
        }

        // Targets outside the adapter range, such as moving up from the first row, yield null.
        if (nextPosition >= 0 && nextPosition < getAdapter().getItemCount()) {
            View nextView = layoutManager.findViewByPosition(nextPosition);
            if (nextView == null) {
                // Nếu view không được tìm thấy, thử scroll to position
                scrollToPosition(nextPosition);
                nextView = layoutManager.findViewByPosition(nextPosition);
            }

            // Only views carrying RecyclerView.LayoutParams are returned; any other view is logged
            // and treated as no target.
            if (nextView != null && nextView.getLayoutParams() instanceof LayoutParams) {
                return nextView;
            } else if (nextView != null) {
                Log.e("SlowFocusRecyclerViewGrid", "View has incorrect LayoutParams: " + nextView.getLayoutParams().getClass().getName());
            }
        }

        return null;
    }
}
