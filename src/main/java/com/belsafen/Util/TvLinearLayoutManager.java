package com.belsafen.Util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A linear layout manager for remote-control lists: the row taking focus is scrolled to the
 * middle of the list.
 */
public class TvLinearLayoutManager extends LinearLayoutManager {

    public TvLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        int offset = getOrientation() == VERTICAL
                ? child.getTop() - (parent.getHeight() - child.getHeight()) / 2
                : child.getLeft() - (parent.getWidth() - child.getWidth()) / 2;
        if (offset == 0) {
            return false;
        }
        if (getOrientation() == VERTICAL) {
            parent.smoothScrollBy(0, offset);
        } else {
            parent.smoothScrollBy(offset, 0);
        }
        return true;
    }
}
