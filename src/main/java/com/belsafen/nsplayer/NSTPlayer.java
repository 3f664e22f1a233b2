package com.belsafen.nsplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.belsafen.R;

import java.util.Arrays;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The live players' controller over layout nst_player_ijk: plays an address through an
 * IMediaPlayer on surface_view, sizes the picture inside video_view by the scale type, and reports
 * to its VideoPlayerListener. A failing address is opened again each second until the default
 * retry time since play() has passed; only then is the error reported.
 */
public class NSTPlayer {

    /**
     * The scale types setScaleType takes; its answer is the index in this list, which the
     * activities' resize names follow.
     */
    private static final String[] SCALE_TYPES = {"fitParent", "fillParent", "wrapContent", "fitXY", "16:9", "4:3"};

    private final Activity activity;
    private final VideoPlayerListener listener;
    private final View videoBox;
    private final FrameLayout videoView;
    private final SurfaceView surfaceView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable retry = this::open;
    private IMediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private String url;
    private long retryTime, playStart;
    private int scaleIndex, videoWidth, videoHeight;
    private boolean prepared, paused;

    @SuppressLint("ClickableViewAccessibility")
    public NSTPlayer(Activity activity, VideoPlayerListener listener) {
        this.activity = activity;
        this.listener = listener;
        videoBox = activity.findViewById(R.id.app_video_box);
        videoView = activity.findViewById(R.id.video_view);
        surfaceView = activity.findViewById(R.id.surface_view);
        videoBox.setOnTouchListener((v, event) -> {
            listener.touchEvent(event);
            return true;
        });
        videoView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> applyScale());
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
    }

    public void play(String url) {
        this.url = url;
        playStart = SystemClock.uptimeMillis();
        open();
    }

    private void open() {
        release();
        listener.onBufferingUpdate(true);
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (!paused) {
                mp.start();
            }
            listener.onBufferingUpdate(false);
            listener.onPrepared(mp);
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START || what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                listener.onBufferingUpdate(what == IMediaPlayer.MEDIA_INFO_BUFFERING_START);
            }
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            applyScale();
            listener.setVideosize(width, height);
        });
        mediaPlayer.setOnCompletionListener(listener::onCompletion);
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            fail("error " + what + " (" + extra + ")");
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(String.valueOf(e.getMessage()));
        }
    }

    private void fail(String error) {
        release();
        if (SystemClock.uptimeMillis() - playStart < retryTime) {
            handler.postDelayed(retry, 1000);
        } else {
            listener.onBufferingUpdate(false);
            listener.onError(error);
        }
    }

    private void release() {
        handler.removeCallbacks(retry);
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Stops and releases the player; onResume opens the last address again.
     */
    public void stop() {
        release();
    }

    /**
     * How long, in milliseconds after play(), a failing address is opened again before the error
     * is reported.
     */
    public void setDefaultRetryTime(long retryTime) {
        this.retryTime = retryTime;
    }

    /**
     * Sizes the picture by one of SCALE_TYPES (an unknown one fits the picture) and returns its
     * index there.
     */
    public int setScaleType(String scaleType) {
        scaleIndex = Math.max(0, Arrays.asList(SCALE_TYPES).indexOf(scaleType));
        applyScale();
        return scaleIndex;
    }

    /**
     * fitParent shows the whole picture, fillParent fills the box and crops, wrapContent keeps the
     * picture's own size, fitXY stretches it to the box, 16:9 and 4:3 fit it in that shape.
     */
    private void applyScale() {
        int boxWidth = videoView.getWidth(), boxHeight = videoView.getHeight();
        if (boxWidth == 0 || boxHeight == 0 || videoWidth == 0 || videoHeight == 0) {
            return;
        }
        float aspect = scaleIndex == 4 ? 16f / 9 : scaleIndex == 5 ? 4f / 3 : (float) videoWidth / videoHeight;
        int width = boxWidth, height = boxHeight;
        if (scaleIndex == 2) {
            width = videoWidth;
            height = videoHeight;
        } else if (scaleIndex != 3) {
            if (aspect > (float) boxWidth / boxHeight == (scaleIndex == 1)) {
                width = Math.round(boxHeight * aspect);
            } else {
                height = Math.round(boxWidth / aspect);
            }
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
        surfaceView.post(() -> surfaceView.setLayoutParams(params));
    }

    public void hideSystemUi() {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    /**
     * A full-screen-only player keeps the screen in landscape.
     */
    public void setFullScreenOnly(boolean fullScreenOnly) {
        if (fullScreenOnly) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    public void showAll() {
        videoBox.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
    }

    public void onPause() {
        paused = true;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void onResume() {
        paused = false;
        if (mediaPlayer == null && url != null) {
            play(url);
        } else if (prepared) {
            mediaPlayer.start();
        }
    }

    /**
     * Resumes a paused player, or pauses a playing one; returns whether it is now paused.
     */
    public boolean togglePause() {
        if (paused) {
            onResume();
        } else {
            onPause();
        }
        return paused;
    }

    public void onDestroy() {
        release();
    }

    /**
     * What the player tells the activity that shows it.
     */
    public interface VideoPlayerListener {
        void onError(String error);

        void onCompletion(IMediaPlayer mp);

        void onPrepared(IMediaPlayer mp);

        void onBufferingUpdate(Boolean isBuffering);

        void setVideosize(int width, int height);

        void touchEvent(MotionEvent event);
    }
}
