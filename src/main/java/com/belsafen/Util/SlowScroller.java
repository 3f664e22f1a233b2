package com.belsafen.Util;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

public class SlowScroller extends LinearSmoothScroller {
    public SlowScroller(Context context) {
        super(context);
    }

    /**
     * Triples the duration LinearSmoothScroller computes for any distance dx. The distance covered
     * stays the same.
     */
    @Override
    protected int calculateTimeForScrolling(int dx) {
        // Increase the scrolling time for a slower scroll
        return super.calculateTimeForScrolling(dx) * 3; // Scroll 3 times slower
    }
}
