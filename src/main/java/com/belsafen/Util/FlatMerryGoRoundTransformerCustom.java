/*
 * Lays carousel items on a flattened ring: the item's offset from centre becomes an angle, the
 * angle becomes an ellipse point used as translation, and the depth on that ellipse sets the scale
 * so that items at the back shrink.
 */
package com.belsafen.Util;

import android.view.View;

import com.gtomato.android.ui.manager.CarouselLayoutManager;
import com.gtomato.android.ui.widget.CarouselView;

public class FlatMerryGoRoundTransformerCustom implements CarouselView.ViewTransformer {
    private int mNumPies = 7;
    private double mPieRad = Math.PI * 2 / mNumPies;
    private double mHorizontalViewPort = .8;
    private double mViewPerspective = .6;
    private double mFarScale = 0.35;
    private double mFarAlpha = 0.35;

    @Override
    public void onAttach(CarouselLayoutManager lm) {
        lm.setDrawOrder(CarouselView.DrawOrder.CenterFront);
    }

    public int getNumPies() {
        return mNumPies;
    }

    public void setNumPies(int numPies) {
        mNumPies = numPies;
        mPieRad = Math.PI * 2 / mNumPies;
    }

    public double getHorizontalViewPort() {
        return mHorizontalViewPort;
    }

    public void setHorizontalViewPort(double horizontalViewPort) {
        mHorizontalViewPort = horizontalViewPort;
    }

    public double getViewPerspective() {
        return mViewPerspective;
    }

    public void setViewPerspective(double viewPerspective) {
        mViewPerspective = viewPerspective;
    }

    public double getFarAlpha() {
        return mFarAlpha;
    }

    public void setFarAlpha(double farAlpha) {
        mFarAlpha = farAlpha;
    }

    public double getFarScale() {
        return mFarScale;
    }

    public void setFarScale(double farScale) {
        mFarScale = farScale;
    }

    @Override
    public void transform(final View itemView, float position) {
        final int itemWidth = itemView.getMeasuredWidth();
        final int itemHeight = itemView.getMeasuredHeight();

        final int parentWidth = ((View)itemView.getParent()).getMeasuredWidth();
        final int parentHeight = ((View)itemView.getParent()).getMeasuredHeight();

        // 7π/2 equals 3π/2 on the circle, so position 0 gets cos 0 and sin -1, which puts it
        // centred and at the front.
        final double newPosition = position * mPieRad + (Math.PI * 7 / 2);

        final double xRadius = parentWidth * mHorizontalViewPort / 2;
        // Example: a parent width of 1000 with the defaults gives xRadius 400 and yRadius 400 ×
        // 0.6 × 0.4 = 96.
        final double yRadius = xRadius * mViewPerspective * .4;

        double transX = xRadius * Math.cos(newPosition);
        double transY = yRadius * (1 - Math.sin(newPosition));

        // Linear in transY: the front (transY 2·yRadius, position 0) gives 1 and the back (transY
        // 0) gives mFarScale.
        final double scale = Math.max(0, (transY - yRadius * 2) * (mFarScale - 1) / (0 - yRadius * 2) + 1);
        final double alpha = Math.max(0, (transY - yRadius * 2) * (mFarAlpha - 1) / (0 - yRadius * 2) + 1);

        // Recentres the vertical range from 0..2·yRadius to ±yRadius, which puts position 0 at +96
        // in the example.
        transY -= yRadius;

        // Hides items more than three steps out; with seven pies, -3 to 3 fill each slot once,
        // whereas 4 would share the slot of -3.
        final double alphaFinal = ((position >= -3) && (position <= 3)) ? 1 : 0;

        itemView.setTranslationX((float) transX);
        itemView.setTranslationY((float) transY);
        itemView.setScaleX((float) scale);
        itemView.setScaleY((float) scale);

        itemView.setAlpha((float) alphaFinal);
    }
}
