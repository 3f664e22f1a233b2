// Stand-in for the carousel library's CoverFlowViewTransformer (com.gtomato.android, not served
// here): a cover flow, the current item flat in front and its neighbours turned towards it,
// smaller and overlapping behind it.
package com.gtomato.android.ui.transformer;

import android.view.View;

import com.gtomato.android.ui.manager.CarouselLayoutManager;
import com.gtomato.android.ui.widget.CarouselView;

public class CoverFlowViewTransformer implements CarouselView.ViewTransformer {

    private float yProjection = 30;

    /**
     * The turn, in degrees, of the items beside the current one.
     */
    public void setYProjection(float yProjection) {
        this.yProjection = yProjection;
    }

    @Override
    public void onAttach(CarouselLayoutManager layoutManager) {
        layoutManager.setDrawOrder(CarouselView.DrawOrder.CenterFront);
    }

    @Override
    public void transform(View view, float position) {
        float side = Math.max(-1, Math.min(position, 1));
        float scale = 1 - 0.2f * Math.abs(side);
        view.setTranslationX(position * view.getMeasuredWidth() * 0.6f);
        view.setRotationY(-side * yProjection);
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
