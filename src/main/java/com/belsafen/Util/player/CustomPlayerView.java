package com.belsafen.Util.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.media3.ui.PlayerView;

/**
 * The app's media3 player view: vertical swipes on it go to its BrightnessVolumeControl before
 * the view's own touch handling.
 */
public class CustomPlayerView extends PlayerView {

    private BrightnessVolumeControl brightnessControl;

    public CustomPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBrightnessControl(BrightnessVolumeControl brightnessControl) {
        this.brightnessControl = brightnessControl;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (brightnessControl != null) {
            brightnessControl.onTouch(event, getWidth(), getHeight());
        }
        return super.dispatchTouchEvent(event);
    }
}
