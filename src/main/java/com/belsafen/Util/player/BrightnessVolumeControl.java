/*
 * Turns vertical drags over a view into brightness or music-volume changes. ACTION_DOWN records
 * where the drag started, which half was touched, and the starting brightness and volume. Each
 * ACTION_MOVE then sets a new value from that start plus the drag's share of the view height, so a
 * gesture must begin with a down event.
 */
package com.belsafen.Util.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.WindowManager;

/**
 * Vertical swipes over a player: on the left half they change the screen's brightness, on the
 * right half the music volume; a swipe over the whole height goes from none to full.
 */
public class BrightnessVolumeControl {

    private final Activity activity;
    private final AudioManager audioManager;
    private float startY;
    private boolean leftHalf;
    private float startBrightness;
    private int startVolume;

    public BrightnessVolumeControl(Activity activity) {
        this.activity = activity;
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    public void onTouch(MotionEvent event, int width, int height) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                leftHalf = event.getX() < width / 2f;
                float brightness = activity.getWindow().getAttributes().screenBrightness;
                // A negative window brightness means no override is set and the system setting
                // applies, so the drag starts from half brightness instead.
                startBrightness = brightness < 0 ? 0.5f : brightness;
                startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                break;
            case MotionEvent.ACTION_MOVE:
                // A zero height would divide by zero, so moves are ignored until the view has been
                // laid out.
                if (height == 0) {
                    return;
                }
                // Dragging upwards gives a positive share of the height: from y 800 to y 550 on a
                // 1000 px view, change is 0.25.
                float change = (startY - event.getY()) / height;
                if (leftHalf) {
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    // The result stays between 0.01 and 1; with change 0.25, a start of 0.5
                    // becomes 0.75.
                    params.screenBrightness = Math.max(0.01f, Math.min(1f, startBrightness + change));
                    activity.getWindow().setAttributes(params);
                } else {
                    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // The share is scaled to volume steps and clamped to 0..max: with max 15,
                    // change 0.25 gives round(3.75) = 4, so volume 5 becomes 9.
                    int volume = Math.max(0, Math.min(max, startVolume + Math.round(change * max)));
                    // Flags 0 sets the volume without showing the system volume panel.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                }
                break;
            default:
                break;
        }
    }
}
