/*
 * Throttles vertical focus moves in a list to one per 70 ms, returning the current view to hold
 * focus during the pause. An allowed move goes to the view of the adjacent adapter position when
 * it is laid out; otherwise, and for left and right moves, the default focus search decides.
 */
package com.belsafen.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SlowFocusRecyclerView extends RecyclerView {

    private static final long FOCUS_DELAY = 70; // Delay in milliseconds between each focus change
    /**
     * Kept per instance and updated only when a move passes the throttle; starting at 0 lets the
     * first key press through.
     */
    private long lastFocusTime = 0;


    public SlowFocusRecyclerView(Context context) {
        super(context);
    }

    public SlowFocusRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlowFocusRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




    @Override
    public View focusSearch(View focused, int direction) {
        if (direction == FOCUS_DOWN || direction == FOCUS_UP) {
            long currentTime = System.currentTimeMillis();
            // Example: presses at t and t+50 ms hold focus on the second press; a press at t+80
            // moves, since 80 ≥ 70.
            if (currentTime - lastFocusTime < FOCUS_DELAY) {
                return focused; // Prevent moving focus too quickly
            }
            // Stamped before the neighbour lookup, so a press that falls back to the default
            // search also starts a new 70 ms window.
            lastFocusTime = currentTime;
            if (direction == FOCUS_DOWN) {
                View nextFocusable = findNextFocusableView(focused);
                if (nextFocusable != null) {
                    return nextFocusable;
                }
            } else if (direction == FOCUS_UP) {
                View prevFocusable = findPrevFocusableView(focused);
                if (prevFocusable != null) {
                    return prevFocusable;
                }
            }
        }
        return super.focusSearch(focused, direction);
    }

    private View findFocusableView(View focused, int direction) {
        int position = getChildAdapterPosition(focused) + direction;
        if (position >= 0 && position < getAdapter().getItemCount()) {
            LayoutManager layoutManager = getLayoutManager();
            View nextView = layoutManager.findViewByPosition(position);
            if (nextView != null) {
                return nextView;
            } else {
                // Scroll to the next position if the view is not found
                scrollToPosition(position);
                return layoutManager.findViewByPosition(position);
            }
        }
        return null;
    }

    private View findNextFocusableView(View focused) {
        int position = getChildAdapterPosition(focused) + 1;
        if (position < getAdapter().getItemCount()) {
            LayoutManager layoutManager = getLayoutManager();
            // findViewByPosition gives null for a position not currently laid out, in which case
            // focusSearch falls back to the default search.
            View nextView = layoutManager.findViewByPosition(position);
            if (nextView != null) {
                return nextView;
            }
        }
        return null;
    }

    private View findPrevFocusableView(View focused) {
        int position = getChildAdapterPosition(focused) - 1;
        // Stops the first item from looking up position -1, leaving upward moves from it to the
        // default search.
        if (position >= 0) {
            LayoutManager layoutManager = getLayoutManager();
            View prevView = layoutManager.findViewByPosition(position);
            if (prevView != null) {
                return prevView;
            }
        }
        return null;
    }
}
