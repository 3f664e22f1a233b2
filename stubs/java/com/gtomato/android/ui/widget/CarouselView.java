// Stand-in for the carousel library's CarouselView (com.gtomato.android, not served here): a
// horizontal RecyclerView whose CarouselLayoutManager centres the current item, lets a
// ViewTransformer place the items around it and reports the item that settles in the centre.
package com.gtomato.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.gtomato.android.ui.manager.CarouselLayoutManager;

public class CarouselView extends RecyclerView {

    private final CarouselLayoutManager layoutManager;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean scrollingAlignToViews;
    private int selectedPosition = NO_POSITION;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new CarouselLayoutManager(this);
        setLayoutManager(layoutManager);
    }

    public void setTransformer(ViewTransformer transformer) {
        layoutManager.setTransformer(transformer);
    }

    /**
     * Only the finite carousel is made here (the first and last items end it), which is what the
     * app asks for.
     */
    public void setInfinite(boolean infinite) {
    }

    /**
     * Where the items sit across the carousel: Gravity.TOP, BOTTOM or else centred.
     */
    public void setGravity(int gravity) {
        layoutManager.setGravity(gravity);
    }

    /**
     * With true, a scroll that stops between two items goes on to the nearer one.
     */
    public void setScrollingAlignToViews(boolean alignToViews) {
        scrollingAlignToViews = alignToViews;
    }

    /**
     * How many items on each side, besides those on screen, are laid out (a transformer may bring
     * them into view).
     */
    public void setExtraVisibleChilds(int extraVisibleChilds) {
        layoutManager.setExtraVisibleChilds(extraVisibleChilds);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /**
     * The adapter position of the item nearest the centre.
     */
    public int getCurrentAdapterPosition() {
        return layoutManager.getCurrentPosition();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && !(scrollingAlignToViews && layoutManager.alignToCurrent())) {
            post(this::dispatchSelection);
        }
    }

    /**
     * Reports a change of the centred item, after the layout or scroll that made it.
     */
    public void dispatchSelection() {
        int position = getCurrentAdapterPosition();
        if (position == selectedPosition || getAdapter() == null || position >= getAdapter().getItemCount()) {
            return;
        }
        int old = selectedPosition;
        selectedPosition = position;
        if (onItemSelectedListener != null) {
            if (old != NO_POSITION) {
                onItemSelectedListener.onItemDeselected(this, old, old, getAdapter());
            }
            onItemSelectedListener.onItemSelected(this, position, position, getAdapter());
        }
    }

    /**
     * Places an item view; position is its distance from the centre in items (0 centred, -1 the
     * one before, 1.5 half way past the next).
     */
    public interface ViewTransformer {
        void onAttach(CarouselLayoutManager layoutManager);

        void transform(View view, float position);
    }

    public enum DrawOrder {
        /** The items nearest the centre are drawn last, over the others. */
        CenterFront
    }

    public interface OnItemSelectedListener {
        void onItemSelected(CarouselView parent, int position, int realPosition, Adapter adapter);

        void onItemDeselected(CarouselView parent, int position, int realPosition, Adapter adapter);
    }
}
