/*
 * Plays the episodes of one series from the shared Callback.arrayListEpisodes list in a Media3
 * ExoPlayer. The screen also has an episode list panel, a favorite toggle, resize cycling,
 * subtitle and audio track pickers, and resume from a saved position. onCreate builds the track
 * selector, renderers and player, and wires the controls. It then records the series in recent
 * history on a single-thread executor and starts playback through setMediaSource, going through
 * ContenuWatchingDialog first when a saved position exists. setMediaSource always reads the shared
 * Callback.playPosEpisodes index, so an episode pick sets that index before calling it. A player
 * listener rebuilds the track lists on each ready state and retries failed loads. onDestroy saves
 * the current position under the episode id and season, then releases the player.
 */
package com.belsafen.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.CaptionStyleCompat;
import androidx.media3.ui.PlayerControlView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.ImmutableList;
import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.DBHelper;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.Util.player.BrightnessVolumeControl;
import com.belsafen.Util.player.CustomPlayerView;
import com.belsafen.adapter.player.AdapterEpisodesPlayer;
import com.belsafen.callback.Callback;
import com.belsafen.database.AppDatabase;
import com.belsafen.database.Favorite;
import com.belsafen.database.Recent;
import com.belsafen.dialog.AudioDescDialog;
import com.belsafen.dialog.ContenuWatchingDialog;
import com.belsafen.dialog.SettingDialog;
import com.belsafen.dialog.SubtitileDialog;
import com.belsafen.ifSupported.IsRTL;
import com.belsafen.ifSupported.IsScreenshot;

import io.github.anilbeesetti.nextlib.media3ext.ffdecoder.NextRenderersFactory;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayerEpisodesActivity extends AppCompatActivity {

    /**
     * Runs the recent-history write off the main thread. It is shut down in onDestroy, so work
     * must be queued before then.
     */
    private ExecutorService executorService;
    /**
     * Per the click and isPlaying listeners, playBtn pauses and is visible while playing, and
     * pauseBtn resumes and is visible while paused.
     */
    private ImageView playBtn, pauseBtn, exoSetting, audioDesc, subtitle, iv_fav;
    private RelativeLayout rl_data;
    private RecyclerView rv;

    private ProgressBar pb_player;
    private JSHelper jsHelper;
    private SharedPref sharedPref;

    private CustomPlayerView playerView;
    private TextView tv_player_title;
    private AdapterEpisodesPlayer adapter;
    /**
     * Replaced by the intent extras in onCreate. These are the keys for favorites, recent history
     * and saved seek positions.
     */
    private String series_id = "0", series_name = "";
    /**
     * True while the rl_data episode panel is shown. playerList and onBackPressed both flip it
     * together with the panel visibility.
     */
    public boolean isOpenList = false;
    /**
     * Must be assigned before buildDataSourceFactory(true) runs, because that method reads it and
     * otherwise passes null.
     */
    private DefaultBandwidthMeter BANDWIDTH_METER;
    private DataSource.Factory mediaDataSourceFactory;
    private ExoPlayer exoPlayer;
    private DefaultTrackSelector mTrackSelector;
    private LoadControl mLoadControl;

    /**
     * Process-wide cookie store that accepts cookies only from the server that set them. onCreate
     * installs it as the default CookieHandler.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    private DBHelper dbHelper;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Parallel to resizeArrayString: the same index gives a resize mode and its label, so both
     * arrays must keep the same length and order.
     */
    private final int[] resizeArray = new int[]{
            AspectRatioFrameLayout.RESIZE_MODE_FIT,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
            AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT,
            AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
    };
    private final int[] resizeArrayString = new int[]{
            R.string.video_resize_fit,
            R.string.video_resize_fixed_width,
            R.string.video_resize_fixed_height,
            R.string.video_resize_fixed_Fill,
            R.string.video_resize_zoom
    };
    /**
     * Shared index into resizeArray and resizeArrayString. The start value 3 selects
     * RESIZE_MODE_FILL.
     */
    public int scaleType = 3;
    /**
     * Refilled on every STATE_READY. arrayListFormat gets subtitle-like groups and arrayListAudio
     * gets audio groups, and the dialogs receive these same list objects.
     */
    ArrayList<Tracks.Group> arrayListFormat = new ArrayList<>();
    ArrayList<Tracks.Group> arrayListAudio = new ArrayList<>();

    private AppDatabase db;
    /**
     * In-memory copy of the "serie" favorites, loaded in the background. The favorite button
     * checks and edits this list and mirrors each change to the database.
     */
    private final ArrayList<Favorite> favorite = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The insets listener hides the system bars on every insets pass, so bars revealed by a
        // swipe are hidden again on the next pass.
        final WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);

        getWindow().getDecorView().setOnApplyWindowInsetsListener((view, insets) -> {
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
            return view.onApplyWindowInsets(insets);
        });

        executorService = Executors.newSingleThreadExecutor();
        db = AppDatabase.getDatabase(this);
        // Loads favorites on a background thread, then marks the heart icon on the main thread.
        // The posted block cannot run until onCreate returns, so series_id and iv_fav are assigned
        // by the time it reads them.
        AsyncTask.execute(new Runnable() {
            public void run() {
                List<Favorite> favorites = db.favoriteDao().getAllFavorites("serie");
                runOnUiThread(() -> {
                    favorite.addAll(favorites);
                    boolean find = false;
                    for (int i = 0; i < favorite.size(); i++) {
                        if (favorite.get(i).getIdObject().equals(series_id)) {
                            find = true;
                            break;
                        }
                    }

                    iv_fav.setImageResource(find ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
                });
            }
        });

        // Boolean.TRUE.equals treats a null Callback.isLandscape as false, so orientation is
        // forced only when the flag is explicitly true.
        if (Boolean.TRUE.equals(Callback.isLandscape)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);
        jsHelper = JSHelper.getInstance(PlayerEpisodesActivity.this);
        dbHelper = new DBHelper(this);
        sharedPref = new SharedPref(this);
        iv_fav = findViewById(R.id.exo_fav);
        rl_data = findViewById(R.id.rl_data);
        rl_data.setOnClickListener(v -> {

        });
        // getStringExtra returns null when the extra is absent, which overwrites the "0" default.
        series_id = getIntent().getStringExtra("series_id");
        series_name = getIntent().getStringExtra("series_name");
        pb_player = findViewById(R.id.pb_player);
        tv_player_title = findViewById(R.id.tv_player_title);
        BANDWIDTH_METER = new DefaultBandwidthMeter.Builder(this).build();
        mediaDataSourceFactory = buildDataSourceFactory(true);

        // Compares by identity, so the shared manager is installed only when some other handler,
        // or none, is current.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        if (mLoadControl == null) {
            mLoadControl = new DefaultLoadControl();
        }
        //TRACK_SELECTION
        if (mTrackSelector == null) {
            mTrackSelector = new DefaultTrackSelector(this);
        }

        // Keeps track selection within renderer and video limits and prefers text in the device
        // language as a three-letter ISO code, for example "eng" for an English locale.
        @SuppressLint("UnsafeOptInUsageError") DefaultTrackSelector.Parameters parameters = mTrackSelector.buildUponParameters()
                .setExceedRendererCapabilitiesIfNecessary(false)
                .setAllowMultipleAdaptiveSelections(true)
                .setExceedVideoConstraintsIfNecessary(false)
                .setPreferredTextLanguage(Locale.getDefault().getISO3Language()).build();
        mTrackSelector.setParameters(parameters);

        // The nextlib renderers factory with extension mode ON adds extension decoders after the
        // core ones of each type. Decoder fallback tries the next decoder when one fails to
        // initialize.
        DefaultRenderersFactory renderersFactory = new NextRenderersFactory(this)
                .setEnableDecoderFallback(true)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);

        // The HTTP factory the player actually loads media through, via DefaultMediaSourceFactory.
        // It follows http/https redirects and keeps POST across 302 responses.
        DefaultHttpDataSource.Factory factory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setKeepPostFor302Redirects(true);

        exoPlayer = new ExoPlayer.Builder(this, renderersFactory)
                .setLoadControl(mLoadControl)
                .setMediaSourceFactory(new DefaultMediaSourceFactory(factory))
                .setTrackSelector(mTrackSelector).build();

        playerView = findViewById(R.id.nSoftsPlayerView);
        playerView.setPlayer(exoPlayer);
        // Applies the starting scaleType before any resize click.
        playerView.setResizeMode(resizeArray[scaleType]);

        playBtn = findViewById(R.id.exo_play);
        pauseBtn = findViewById(R.id.exo_pause);
        exoSetting = findViewById(R.id.exo_setting);
        subtitle = findViewById(R.id.subtitle);
        audioDesc = findViewById(R.id.audio_desc);
        // The track pickers start disabled and dimmed to alpha 75 of 255. The STATE_READY handler
        // enables them once matching tracks are found.
        subtitle.setEnabled(false);
        audioDesc.setEnabled(false);
        audioDesc.setImageAlpha(75);
        subtitle.setImageAlpha(75);

        exoSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On submit, applies the speed from jsHelper and replaces embedded subtitle
                // styling with a fixed red-on-white 20sp style. It also re-enables the text
                // renderer.
                new SettingDialog(PlayerEpisodesActivity.this, new SettingDialog.SettingDialogListener() {
                    @Override
                    public void onSubmit() {
                        exoPlayer.setPlaybackSpeed(jsHelper.getSpeed());
                        playerView.getSubtitleView().setApplyEmbeddedStyles(false);
                        playerView.getSubtitleView().setApplyEmbeddedFontSizes(false);
                        playerView.getSubtitleView().setStyle(new CaptionStyleCompat(Color.RED, Color.WHITE, Color.TRANSPARENT, CaptionStyleCompat.EDGE_TYPE_NONE, Color.TRANSPARENT, null));
                        playerView.getSubtitleView().setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        mTrackSelector.setParameters(mTrackSelector.buildUponParameters().setRendererDisabled(C.TRACK_TYPE_TEXT, false).build());
                    }
                });
            }
        });
        subtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Enables text tracks and overrides selection with track 0 of the chosen group, so
                // only the first track of a multi-track group can be picked.
                new SubtitileDialog(PlayerEpisodesActivity.this, arrayListFormat, new SubtitileDialog.SubtitleDialogListener() {
                    @Override
                    public void onSubmit(Tracks.Group group) {
                        exoPlayer.setTrackSelectionParameters(
                                exoPlayer.getTrackSelectionParameters()
                                        .buildUpon()
                                        .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false).setOverrideForType(
                                                new TrackSelectionOverride(group.getMediaTrackGroup(), 0)
                                        ).build()
                        );
                    }
                });
            }
        });
        audioDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same scheme as subtitles, for audio: it enables the audio type and selects track
                // 0 of the chosen group.
                new AudioDescDialog(PlayerEpisodesActivity.this, arrayListAudio, new AudioDescDialog.AudioDescDialogListener() {
                    @Override
                    public void onSubmit(Tracks.Group group) {
                        exoPlayer.setTrackSelectionParameters(
                                exoPlayer.getTrackSelectionParameters()
                                        .buildUpon()
                                        .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, false).setOverrideForType(
                                                new TrackSelectionOverride(group.getMediaTrackGroup(), 0)
                                        ).build()
                        );
                    }
                });
            }
        });
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exoPlayer.pause();
                exoPlayer.setPlayWhenReady(false);
            }
        });
        pauseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exoPlayer.play();
                exoPlayer.setPlayWhenReady(true);
            }
        });

        // Shows and hides the custom top and bottom bars in step with the built-in controller.
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                findViewById(R.id.rl_player_top).setVisibility(visibility);
                findViewById(R.id.rl_player_bottom).setVisibility(visibility);
            }
        });

        // Touching the video does not hide the controller, and the controller shows itself
        // automatically on playback events.
        playerView.setControllerHideOnTouch(false);
        playerView.setControllerAutoShow(true);
        playerView.setBrightnessControl(new BrightnessVolumeControl(this));

        // Caps recent series. With 10 "serie" entries, the oldest is deleted and the new one
        // inserted, leaving 10. With 4 entries, the insert alone leaves 5.
        executorService.execute(() -> {
            if (db.recentDao().getRecentCount("serie") >= 10) {
                Recent oldestRecent = db.recentDao().getOldestRecent();
                if (oldestRecent != null) {
                    db.recentDao().delete(oldestRecent);
                }
            }
            db.recentDao().insert(new Recent(series_id, "serie"));
        });

        // Saved position for the current episode, keyed by series id and name plus the episode id
        // and season. Callback.playPosEpisodes must be a valid index into the list.
        int seek = 0;
        if (Callback.arrayListEpisodes.size() > 0) {
            seek = dbHelper.getSeekSerie(series_id, series_name, Callback.arrayListEpisodes.get(Callback.playPosEpisodes).getId(), Callback.arrayListEpisodes.get(Callback.playPosEpisodes).getSeason());
        }

        // With a saved position, playback waits for the dialog choice: resume seeks to finalSeek,
        // otherwise it starts at 0. Without one, playback starts at once.
        if (seek > 0) {
            int finalSeek = seek;
            new ContenuWatchingDialog(PlayerEpisodesActivity.this, isResume -> {
                if (isResume) {
                    setMediaSource(finalSeek);
                } else {
                    setMediaSource(0);
                }
            });
        } else {
            setMediaSource(0);
        }

        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.Listener.super.onIsPlayingChanged(isPlaying);
                // Keeps the screen awake only while frames are actually playing.
                playerView.setKeepScreenOn(isPlaying);
                if (isPlaying) {
                    pauseBtn.setVisibility(View.GONE);
                    playBtn.setVisibility(View.VISIBLE);
                } else {
                    pauseBtn.setVisibility(View.VISIBLE);
                    playBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                // Reads the first format of each track group. A group such as mime
                // "application/x-subrip", language "en", id "3" goes to the subtitle list, and an
                // "audio/..." group with an id goes to the audio list. The buttons are enabled
                // when a list is non-empty but are not disabled again here.
                if (playbackState == Player.STATE_READY) {
                    pb_player.setVisibility(View.GONE);
                    arrayListAudio.clear();
                    arrayListFormat.clear();
                    ImmutableList<Tracks.Group> trackGroups = exoPlayer.getCurrentTracks().getGroups();

                    for (int i = 0; i < trackGroups.size(); i++) {
                        String mimeType = trackGroups.get(i).getTrackFormat(0).sampleMimeType;
                        String language = trackGroups.get(i).getTrackFormat(0).language;
                        String label = trackGroups.get(i).getTrackFormat(0).label;
                        String id = trackGroups.get(i).getTrackFormat(0).id;
                        Log.d("exotruck", mimeType + " " + language + " " + label + " " + id + " ");
                        if (mimeType != null && mimeType.contains("application") && id != null && language != null) {
                            arrayListFormat.add(trackGroups.get(i));
                        }
                        if (mimeType != null && mimeType.contains("audio") && id != null) {
                            arrayListAudio.add(trackGroups.get(i));
                        }
                        if (arrayListFormat.size() > 0) {
                            subtitle.setEnabled(true);
                            subtitle.setImageAlpha(255);
                        }
                        if (arrayListAudio.size() > 0) {
                            audioDesc.setEnabled(true);
                            audioDesc.setImageAlpha(255);
                        }
                    }
                } else if (playbackState == Player.STATE_BUFFERING) {
                    pb_player.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // tryPlay counts every error across the activity and is not reset in this class.
                // Errors 1 to 3 restart the current episode from 0, and the fourth and later show
                // the error message instead.
                exoPlayer.stop();
                pb_player.setVisibility(View.GONE);
                tryPlay++;
                if (tryPlay < 4) {
                    setMediaSource(0);
                } else {
                    Toast.makeText(PlayerEpisodesActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
                Player.Listener.super.onPlayerError(error);
            }
        });

        findViewById(R.id.exo_resize).setOnClickListener(v -> {
            setResize();
        });

        findViewById(R.id.iv_back_player).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.iv_close_player_list).setOnClickListener(v -> {
            playerList();
        });

        findViewById(R.id.ll_player_list).setOnClickListener(v -> {
            playerList();
        });

        rv = findViewById(R.id.rv);

        // The list panel is set up only when episodes exist. Otherwise adapter stays null, which
        // setMediaSource and playerList check for.
        if (!Callback.arrayListEpisodes.isEmpty()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            rv.setLayoutManager(layoutManager);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setHasFixedSize(true);

            // Choosing a different episode updates the shared index and starts it at 0. Choosing
            // the playing episode just closes the panel.
            adapter = new AdapterEpisodesPlayer(this, Callback.arrayListEpisodes, (episode, position) -> {
                if (Callback.playPosEpisodes != position) {
                    Callback.playPosEpisodes = position;
                    setMediaSource(0);
                } else {
                    playerList();
                }
            });
            rv.setAdapter(adapter);
        }

        // Toggles by series_id. The in-memory list and icon change at once, while the database
        // delete or insert runs in the background.
        iv_fav.setOnClickListener(v -> {
            int find = -1;
            for (int i = 0; i < favorite.size(); i++) {
                if (favorite.get(i).getIdObject().equals(series_id)) {
                    find = i;
                    break;
                }
            }
            if (find > -1) {
                favorite.remove(find);
                AsyncTask.execute(new Runnable() {
                    public void run() {
                        db.favoriteDao().deleteByIdObject(series_id);
                    }
                });
                iv_fav.setImageResource(R.drawable.ic_favorite_border);

                Toast.makeText(PlayerEpisodesActivity.this, getString(R.string.fav_remove_success), Toast.LENGTH_SHORT).show();
            } else {
                Favorite newFavorite = new Favorite(series_id, "serie");
                favorite.add(newFavorite);
                AsyncTask.execute(new Runnable() {
                    public void run() {
                        db.favoriteDao().insert(newFavorite);
                    }
                });
                iv_fav.setImageResource(R.drawable.ic_favorite);
                Toast.makeText(PlayerEpisodesActivity.this, getString(R.string.fav_success), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Error retry counter used by onPlayerError. It starts at 0 and only grows.
     */
    int tryPlay = 0;

    /**
     * Does nothing unless episodes exist and the user is logged in. Builds
     * <server>series/<user>/<password>/<id>.<ext>, so episode 42 with extension mkv ends in
     * /42.mkv. The server URL is concatenated directly, so it must end with a slash.
     */
    private void setMediaSource(int seek) {
        if (!Callback.arrayListEpisodes.isEmpty() && sharedPref.isLogged()) {
            tv_player_title.setText(Callback.arrayListEpisodes.get(Callback.playPosEpisodes).getTitle());
            MediaItem mediaItem = buildMediaSource(Uri.parse(sharedPref.getServerURL() + "series/" + sharedPref.getUserName() + "/" + sharedPref.getPassword() + "/" + Callback.arrayListEpisodes.get(Callback.playPosEpisodes).getId() + "." + Callback.arrayListEpisodes.get(Callback.playPosEpisodes).getContainerExtension()));
            exoPlayer.setMediaItem(mediaItem);
            // Seeking before prepare makes loading start at the requested position instead of 0.
            exoPlayer.seekTo(seek);
            exoPlayer.prepare();
            exoPlayer.setPlayWhenReady(true);
            // Keeps the panel's highlighted row in step with the playing episode when the list
            // exists.
            if (adapter != null) {
                rv.scrollToPosition(Callback.playPosEpisodes);
                adapter.select(Callback.playPosEpisodes);
            }
        }
    }

    /**
     * Wraps the URI only. The media source factory infers the format from the URI when the item is
     * prepared.
     */
    private MediaItem buildMediaSource(Uri uri) {
        return MediaItem.fromUri(uri);
    }

    /**
     * Chooses between the shared meter and no meter for the data source chain.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // Local and asset URIs are handled directly, and network URIs go to the HTTP factory built
        // with the same meter.
        return new DefaultDataSourceFactory(this, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        // When the meter is non-null it is the transfer listener, so network reads update its
        // bandwidth estimate.
        return new DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(this, "ExoPlayerDemo")).setTransferListener(bandwidthMeter).setAllowCrossProtocolRedirects(true).setKeepPostFor302Redirects(true);
    }

    /**
     * Cycles forward with wraparound: from 3 it goes to 4 (zoom), and from 4 it goes back to 0
     * (fit). The label for the new mode is then shown over the player.
     */
    private void setResize() {
        if (scaleType < resizeArray.length - 1) {
            scaleType = scaleType + 1;
        } else {
            scaleType = 0;
        }

        playerView.setResizeMode(resizeArray[scaleType]);
        ApplicationUtil.showText(playerView, getString(resizeArrayString[scaleType]));
    }

    /**
     * Opening the panel scrolls to and selects the playing episode. Focus is requested in a post
     * because the view holder does not exist until the scroll's layout pass has run.
     */
    private void playerList() {
        if (isOpenList) {
            isOpenList = false;
            rl_data.setVisibility(View.GONE);
        } else {
            isOpenList = true;
            rl_data.setVisibility(View.VISIBLE);
            if (adapter != null) {
                rv.scrollToPosition(Callback.playPosEpisodes);
                adapter.select(Callback.playPosEpisodes);
                rv.post(new Runnable() {
                    @Override
                    public void run() {
                        RecyclerView.ViewHolder viewHolder = rv.findViewHolderForAdapterPosition(Callback.playPosEpisodes);
                        // findViewHolderForAdapterPosition gives null when that row is not laid
                        // out, and focus is skipped in that case.
                        if (viewHolder != null) {
                            viewHolder.itemView.requestFocus();
                        }
                    }
                });
            }
        }
    }

    /**
     * Position within the current item in milliseconds. onDestroy reads it before the player is
     * released.
     */
    private long getCurrentSeekPosition() {
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses only if playback was requested, so a player that is already paused stays as it
        // is.
        if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.getPlaybackState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (exoPlayer != null && exoPlayer.getPlayWhenReady()) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.getPlaybackState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (exoPlayer != null) {
            // Requests playback on every resume, whatever the state was before the pause.
            exoPlayer.setPlayWhenReady(true);
            exoPlayer.getPlaybackState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown stops new tasks, but an already queued recent-history write still runs.
        executorService.shutdown();
        if (exoPlayer != null) {
            if (Callback.arrayListEpisodes.size() > 0) {
                // Saves the position as a string under the current episode. This must run before
                // release, because it reads the player's position.
                dbHelper.addToSeekSerie(String.valueOf(getCurrentSeekPosition()), series_id, series_name, Callback.arrayListEpisodes.get(Callback.playPosEpisodes).getId(), Callback.arrayListEpisodes.get(Callback.playPosEpisodes).getSeason());
            }
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            exoPlayer.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through onBackPressed on key-down, so an open episode panel closes
        // before the activity finishes.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onBackPressed();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // With the panel open, back only closes it. A second back goes to the default handling.
        if (isOpenList) {
            isOpenList = false;
            rl_data.setVisibility(View.GONE);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public int setLayoutResourceId() {
        // Layout for this screen, supplied to the base class hook.
        return R.layout.activity_player_episodes;
    }

    @Override
    public int setAppCompat() {
        // Value taken from AppCompat.COMPAT(), supplied to the base class hook.
        return AppCompat.COMPAT();
    }

}
