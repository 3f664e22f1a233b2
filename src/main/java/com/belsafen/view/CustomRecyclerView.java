package com.belsafen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belsafen.Util.SlowFocusRecyclerView;

/**
 * The channel list of the list player: a SlowFocusRecyclerView, so held up and down keys move
 * focus one row at a time.
 */
public class CustomRecyclerView extends SlowFocusRecyclerView {

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
