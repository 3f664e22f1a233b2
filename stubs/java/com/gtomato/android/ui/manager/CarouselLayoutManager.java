// Stand-in for the carousel library's CarouselLayoutManager (com.gtomato.android, not served
// here): lays every item out in the centre of the CarouselView and hands it to the view
// transformer with its distance from the current item, which scrolling moves.
package com.gtomato.android.ui.manager;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.gtomato.android.ui.widget.CarouselView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    private final CarouselView carouselView;
    private CarouselView.ViewTransformer transformer;
    private int gravity = Gravity.CENTER_VERTICAL;
    private int extraVisibleChilds;
    /**
     * The scroll in items: 0 centres the first item, 1.5 stands half way between the second and
     * the third.
     */
    private float current;
    private int itemWidth;

    public CarouselLayoutManager(CarouselView carouselView) {
        this.carouselView = carouselView;
    }

    public void setTransformer(CarouselView.ViewTransformer transformer) {
        this.transformer = transformer;
        transformer.onAttach(this);
        requestLayout();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    public void setExtraVisibleChilds(int extraVisibleChilds) {
        this.extraVisibleChilds = extraVisibleChilds;
        requestLayout();
    }

    /**
     * The drawOrder argument is ignored: every order acts as CenterFront in this stub, whereas the
     * carousel library draws the children in whichever DrawOrder it is given.
     */
    public void setDrawOrder(CarouselView.DrawOrder drawOrder) {
        carouselView.setChildDrawingOrderCallback(this::drawingOrder);
    }

    /**
     * CenterFront: the children farthest from the centre are drawn first.
     */
    private int drawingOrder(int childCount, int i) {
        Integer[] order = new Integer[childCount];
        for (int k = 0; k < childCount; k++) {
            order[k] = k;
        }
        Arrays.sort(order, Comparator.comparingDouble(k -> -Math.abs(carouselView.getChildLayoutPosition(carouselView.getChildAt(k)) - current)));
        return order[i];
    }

    public int getCurrentPosition() {
        return Math.round(current);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fill(recycler, state);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        if (carouselView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            carouselView.post(carouselView::dispatchSelection);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (itemWidth == 0 || state.getItemCount() == 0) {
            return 0;
        }
        float target = Math.max(0, Math.min(current + (float) dx / itemWidth, state.getItemCount() - 1));
        int consumed = Math.round((target - current) * itemWidth);
        current = target;
        fill(recycler, state);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        current = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        if (itemWidth == 0) {
            scrollToPosition(position);
        } else {
            recyclerView.smoothScrollBy(Math.round((position - current) * itemWidth), 0);
        }
    }

    /**
     * Scrolls on to the nearest item when the scroll stopped between two; true if it scrolls.
     */
    public boolean alignToCurrent() {
        int dx = Math.round((getCurrentPosition() - current) * itemWidth);
        if (dx != 0) {
            carouselView.smoothScrollBy(dx, 0);
            return true;
        }
        if (current != getCurrentPosition()) {
            current = getCurrentPosition();
            requestLayout();
        }
        return false;
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count > 0) {
            current = Math.max(0, Math.min(current, count - 1));
            int center = getCurrentPosition();
            View view = recycler.getViewForPosition(center);
            addView(view);
            place(view, center);
            itemWidth = getDecoratedMeasuredWidth(view);
            int range = extraVisibleChilds + 1 + (itemWidth == 0 ? 0 : (getWidth() / 2 + itemWidth - 1) / itemWidth);
            for (int position = Math.max(0, center - range); position <= Math.min(count - 1, center + range); position++) {
                if (position != center) {
                    view = recycler.getViewForPosition(position);
                    addView(view);
                    place(view, position);
                }
            }
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    private void place(View view, int position) {
        measureChildWithMargins(view, 0, 0);
        int width = getDecoratedMeasuredWidth(view);
        int height = getDecoratedMeasuredHeight(view);
        int left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - width) / 2;
        int space = getHeight() - getPaddingTop() - getPaddingBottom() - height;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int top = getPaddingTop() + (vertical == Gravity.TOP ? 0 : vertical == Gravity.BOTTOM ? space : space / 2);
        layoutDecoratedWithMargins(view, left, top, left + width, top + height);
        if (transformer != null) {
            transformer.transform(view, position - current);
        } else {
            view.setTranslationX((position - current) * width);
        }
    }
}
