/*
 * Plays live TV channels full-screen with ExoPlayer, alongside a sliding channel list, a category
 * strip, favourites, recents and a short programme guide. onCreate builds the player, wires views
 * and listeners, then loads categories through getDataCat and channel pages through getData. The
 * first successful page leads to setMediaSource, which builds the stream URL for the channel at
 * Callback.playPosLive, starts playback, logs the channel as recent and fetches its guide. The
 * static arrayListLive, Callback.playPosLive and Callback.catId are the state every path reads, so
 * the selected position must index into the current list. Controller visibility, the list overlay
 * and the lock flag decide what touches, D-pad keys and back do; playback errors either reconnect
 * or offer a retry button.
 */
package com.belsafen.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.DefaultLivePlaybackSpeedControl;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.hls.DefaultHlsDataSourceFactory;
import androidx.media3.exoplayer.hls.HlsDataSourceFactory;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.ts.TsExtractor;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.EpgPopUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.SlowFocusRecyclerView;
import com.belsafen.Util.TvLinearLayoutManager;
import com.belsafen.Util.helper.DBHelper;
import com.belsafen.Util.helper.Helper;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.Util.player.BrightnessVolumeControl;
import com.belsafen.Util.player.CustomPlayerView;
import com.belsafen.adapter.EpgCustomAdapterLive;
import com.belsafen.adapter.player.AdapterCapegoryPlayer;
import com.belsafen.adapter.player.AdapterLivePlayer;
import com.belsafen.asyncTask.GetCategory;
import com.belsafen.asyncTask.GetLive;
import com.belsafen.asyncTask.LoadEpg;
import com.belsafen.callback.Callback;
import com.belsafen.database.AppDatabase;
import com.belsafen.database.Category;
import com.belsafen.database.Favorite;
import com.belsafen.database.Recent;
import com.belsafen.ifSupported.IsRTL;
import com.belsafen.ifSupported.IsScreenshot;
import com.belsafen.interfaces.EpgListener;
import com.belsafen.interfaces.GetCategoryListener;
import com.belsafen.interfaces.GetLiveListener;
import com.belsafen.item.live.ItemEpg;
import com.belsafen.item.live.ItemLive;

import io.github.anilbeesetti.nextlib.media3ext.ffdecoder.NextRenderersFactory;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PlayerLiveActivityExo extends AppCompatActivity {
    /**
     * Static, so the channels are held at class level; onCreate clears it, and every playback path
     * indexes it with Callback.playPosLive, which must stay below its size.
     */
    public static ArrayList<ItemLive> arrayListLive = new ArrayList<>();
    /**
     * A single cookie store that accepts cookies only from the server that set them;
     * initializePlayer installs it as the process-wide default, so HTTP stream requests keep the
     * cookies those servers send.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private ExoPlayer exoPlayer;
    /**
     * While true, setResize and playerList do nothing; the lock button flips it.
     */
    private boolean isLocked = false;
    private CustomPlayerView playerView;
    private TextView tv_player_title, player_name,player_name2;
    private ImageView iv_play;
    private ImageView iv_player_fav;
    private ProgressBar pb_player;
    private ImageView btnTryAgain;
    SurfaceView surfaceView;
    private SlowFocusRecyclerView rv;
    private AdapterLivePlayer adapter;
    private RelativeLayout rl_data;
    RelativeLayout controller;
    private RecyclerView rv_cat;
    private AdapterCapegoryPlayer adapter_category;
    private int cat_index = 0;
    private SharedPref sharedPref;
    private DBHelper dbHelper;
    ImageView iv_close_player_list;
    /**
     * page is the page number for the next GetLive request; it is reset to 1 for a new category
     * and advanced in getData only after a successful page.
     */
    private int page = 1, pageSize = 1;
    private Helper helper;
    private GetLive loadLive;
    private LoadEpg loadEpg;
    /**
     * Parallel to resizeArrayString: index i pairs a resize mode with its toast label, and
     * scaleType indexes both.
     */
    private int[] resizeArray = new int[]{AspectRatioFrameLayout.RESIZE_MODE_FIT, AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH, AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT, AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_ZOOM};
    private int[] resizeArrayString = new int[]{R.string.video_resize_fit, R.string.video_resize_fixed_width, R.string.video_resize_fixed_height, R.string.video_resize_fixed_Fill, R.string.video_resize_zoom};
    private Boolean is_play = false;
    private Handler handler = new Handler();
    /**
     * Time of the last accepted touch; the touch listeners in setupAutoHideController ignore
     * touches that come within 200 ms of it.
     */
    long lastTouch = System.currentTimeMillis();
    /**
     * Index 3 in resizeArray is RESIZE_MODE_FILL, the mode applied in onCreate.
     */
    public int scaleType = 3;
    /**
     * While true, the auto-hide runnable reschedules itself instead of hiding the controller.
     */
    private Boolean hasPopup = false;
    /**
     * True while the channel list overlay rl_data is open; D-pad up and down change channel only
     * while it is false.
     */
    public boolean isOpenList = false;
    private AppDatabase db;
    private ArrayList<Category> arrayListCat = new ArrayList<>();
    private ArrayList<Favorite> favorite = new ArrayList<>();
    private ArrayList<Recent> recent = new ArrayList<>();
    private Boolean is_fav = false;
    private ImageView logo_channel,video_size;
    private TextView number;
    /**
     * Tracks controller visibility as set by setUseController and the auto-hide runnable; back and
     * D-pad center branch on it.
     */
    private Boolean isControleShow = false;
    /**
     * Category whose channels fill arrayListLive, held as a string; "0" and "-1" match the
     * Favourites and Recent entries that getDataCat prepends.
     */
    private String cat_id = "0";
    private long mLastKeyDownTime = 0;
    private TextView epg_title;
    private ProgressBar progress_title;
    private TextView morelist;
    private LinearLayout epg_lin;
    private Runnable epgTicker;
    private Runnable hideControllerRunnable;
    private Boolean isOver = false;
    private Boolean isScroll = false;
    private Boolean isLoading = false;
    private ExecutorService executorService;
    RecyclerView rv_epg;
    ArrayList<ItemEpg> epgArrayListFiltred = new ArrayList<>();
    EpgCustomAdapterLive adapterEpg;
    /**
     * Start and end, in epoch milliseconds, of the programme the guide ticker measures progress
     * against; epgView replaces them.
     */
    Long startGlobal, endGlobal;
    private JSHelper jsHelper;
    private LinearLayout ll_channels_list;
    private Handler handlerEpg = new Handler();
    ArrayList<ItemEpg> epgArrayList = new ArrayList<>();

    /**
     * Sets up the window, the player, the views and every listener, then starts the category and
     * channel loads. The order matters: the player must exist before playerView is bound to it,
     * and the auto-hide runnable must exist before setUseController is first called.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide system UI
        WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // With this behaviour, a swipe brings the hidden system bars back only for a short time.
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());

        // Initialize ExecutorService
        executorService = Executors.newSingleThreadExecutor();

        // Initialize DataSourceFactory
        dataSourceFactory = new DefaultHlsDataSourceFactory(new DefaultDataSourceFactory(this));

        // Initialize JSHelper
        jsHelper = new JSHelper(this);

        // Initialize Database
        db = AppDatabase.getDatabase(this);
        // Favourites and recents of type live are read off the main thread into the lists that
        // getData, the adapter and the favourite icon read.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                favorite.addAll(db.favoriteDao().getAllFavorites("live"));
                recent.addAll(db.recentDao().getAllRecents("live"));
            }
        });

        // Check screen orientation
        if (Boolean.TRUE.equals(Callback.isLandscape)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Apply screenshot setting if supported
        IsScreenshot.ifSupported(this);

        // Support RTL layout if supported
        IsRTL.ifSupported(this);

        // Initialize RecyclerView
        rv_epg = findViewById(R.id.rv_epg);
        // Two columns, so the current and the next programme sit side by side.
        rv_epg.setLayoutManager(new GridLayoutManager(this, 2));
        rv_epg.setHasFixedSize(true);
        adapterEpg = new EpgCustomAdapterLive(this, epgArrayListFiltred);
        rv_epg.setAdapter(adapterEpg);

        // Initialize SharedPreferences and other helpers
        sharedPref = new SharedPref(this);
        dbHelper = new DBHelper(this);
        helper = new Helper(this);

        // Initialize UI components
        rl_data = findViewById(R.id.rl_data);
        logo_channel = findViewById(R.id.logo_channel);
        number = findViewById(R.id.number);
        video_size = findViewById(R.id.video_size);
        epg_lin = findViewById(R.id.epg_lin);
        epg_title = findViewById(R.id.epg_title);
        progress_title = findViewById(R.id.progress_title);
        morelist = findViewById(R.id.morelist);
        ll_channels_list = findViewById(R.id.ll_channels_list);

        // The empty listener makes rl_data clickable, so clicks on the overlay are consumed there
        // and do not reach the views behind it.
        rl_data.setOnClickListener(view -> {
        });

        tv_player_title = findViewById(R.id.tv_player_title);

        controller = findViewById(R.id.controller);
        controller.setVisibility(View.GONE);
        pb_player = findViewById(R.id.pb_player);

        btnTryAgain = findViewById(R.id.iv_reset);
        iv_play = findViewById(R.id.iv_play);
        iv_player_fav = findViewById(R.id.iv_player_fav);

        rv_cat = findViewById(R.id.rv_cat);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_cat.setLayoutManager(mLayoutManager);
        rv_cat.setItemAnimator(new DefaultItemAnimator());
        rv_cat.setHasFixedSize(true);

        // Load categories and initialize the player
        new Handler().postDelayed(this::getDataCat, 0);
        // Must come before the playerView setup below and before the listener added later, since
        // both use exoPlayer.
        initializePlayer();

        // Initialize PlayerView
        playerView = findViewById(R.id.nSoftsPlayerView);
        // Needs playerView and controller already looked up, and it creates
        // hideControllerRunnable, which setUseController posts and removes.
        setupAutoHideController();
        playerView.setPlayer(exoPlayer);
        setUseController(false);
        playerView.setUseController(false);
        playerView.setControllerHideOnTouch(false);
        playerView.setControllerAutoShow(false);
        playerView.setBrightnessControl(new BrightnessVolumeControl(this));
        playerView.setResizeMode(resizeArray[scaleType]);

        rv = findViewById(R.id.rv);
        rv.setItemAnimator(null);
        arrayListLive.clear();
        // cat_id comes from the intent, and Callback.catId is set to match; setMediaSource and
        // playerList later compare the two to tell whether the playing channel belongs to the
        // category being shown.
        cat_id = getIntent().getStringExtra("cat_id");
        Callback.catId = cat_id;

        if (!arrayListLive.isEmpty() && arrayListLive.size() > 0) {
            setAdapterToListview();
        } else {
            // page is reset to 1, so getData asks for the first page, and that page starts
            // playback.
            page = 1;
            new Handler().postDelayed(this::getData, 0);
        }

        // The list was cleared above, so this call only clears the guide views; playback begins
        // when getData delivers the first page.
        setMediaSource();

        // List types 3, 0 and 1 open the channel list at start; any other value shows the
        // controller instead.
        int typeList = jsHelper.getTypeList();
        if (typeList == 3 || typeList == 0 || typeList == 1) {
            playerList();
        } else {
            setUseController(true);
        }

        // Add player listener
        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.Listener.super.onIsPlayingChanged(isPlaying);

                // Check if the player is playing
                playerView.setKeepScreenOn(isPlaying);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);

                // The spinner shows while buffering and hides again on READY; ENDED and errors
                // handle it on their own paths.
                if (playbackState == Player.STATE_BUFFERING) {
                    pb_player.setVisibility(View.VISIBLE);
                }

                if (playbackState == Player.STATE_READY) {
                    iv_play.setImageResource(R.drawable.ic_pause);
                    pb_player.setVisibility(View.GONE);
                    // Set once the stream has reached READY. The next error then reconnects
                    // through setMediaSourceRe instead of showing the retry button.
                    is_play = true;
                }

                // When a live stream ends, the same channel restarts after one second through
                // setMediaSource, which logs it as recent again and reloads its guide.
                if (playbackState == Player.STATE_ENDED) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(PlayerLiveActivityExo.this, "play again", Toast.LENGTH_SHORT).show();
                            setMediaSource();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
                // Both sides must reach a threshold. For example, 1920x800 fails the 1080 test on
                // height but passes the 720 test, so it gets the 720 badge.
                int width = videoSize.width;
                int height = videoSize.height;
                if (width >= 7680 && height >= 4320) {
                    // 8K resolution
                    video_size.setImageDrawable(getDrawable(R.drawable.s_8k));
                } else if (width >= 3840 && height >= 2160) {
                    // 4K resolution
                    video_size.setImageDrawable(getDrawable(R.drawable.s_4k));
                } else if (width >= 1920 && height >= 1080) {
                    // 1080p resolution
                    video_size.setImageDrawable(getDrawable(R.drawable.s_1080));
                } else if (width >= 1280 && height >= 720) {
                    // 720p resolution
                    video_size.setImageDrawable(getDrawable(R.drawable.s_720));
                } else {
                    // Lower resolution
                    video_size.setImageDrawable(getDrawable(R.drawable.s_480));
                }
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                // Unless a stream has reached READY since the last reconnect, an error stops the
                // player and offers the retry button. The toast shows in both cases.
                if (Boolean.TRUE.equals(is_play)) {
                    is_play = false;
                    // setMediaSourceRe rebuilds and reloads the same channel URL without touching
                    // the list selection, the recents or the guide.
                    setMediaSourceRe();
                } else {
                    exoPlayer.stop();
                    btnTryAgain.setVisibility(View.VISIBLE);
                    pb_player.setVisibility(View.GONE);
                    iv_play.setImageResource(R.drawable.ic_play);
                    iv_play.setVisibility(View.GONE);
                }
                Toast.makeText(PlayerLiveActivityExo.this, getResources().getString(R.string.err_server_error), Toast.LENGTH_SHORT).show();
                Player.Listener.super.onPlayerError(error);
            }
        });

        // Set up button listeners
        btnTryAgain.setOnClickListener(view -> {
            btnTryAgain.setVisibility(View.GONE);
            pb_player.setVisibility(View.VISIBLE);
            setMediaSource();
        });

        ImageView iv_lock_player = findViewById(R.id.iv_lock_player);
        iv_lock_player.setOnClickListener(view -> {
            // Locking only changes the icon here; setResize and playerList check isLocked
            // themselves.
            isLocked = !isLocked;
            iv_lock_player.setImageResource(isLocked ? R.drawable.ic_player_unlock : R.drawable.ic_player_lock);
        });

        // Both the channels button and the close button toggle the overlay through playerList.
        findViewById(R.id.ll_channels_list).setOnClickListener(view -> {
            playerList();
        });

        iv_close_player_list = findViewById(R.id.iv_close_player_list);
        iv_close_player_list.setOnClickListener(view -> {
            playerList();
        });

        findViewById(R.id.ll_aspect_ratio).setOnClickListener(view -> {
            setResize();
        });

        findViewById(R.id.iv_back_player).setOnClickListener(view -> {
            finish();
        });

        iv_play.setOnClickListener(view -> {
            // Toggles play or pause and sets the icon from the new playWhenReady value.
            exoPlayer.setPlayWhenReady(!exoPlayer.getPlayWhenReady());
            iv_play.setImageResource(Boolean.TRUE.equals(exoPlayer.getPlayWhenReady()) ? R.drawable.ic_pause : R.drawable.ic_play);
        });

        iv_player_fav.setOnClickListener(view -> {
            // With no channel listed, there is none to add or remove.
            if (arrayListLive.isEmpty()) {
                return;
            }
            // Linear search for the playing channel's stream ID among the favourites; find stays
            // -1 when the channel is not one.
            int find = -1;
            for (int i = 0; i < favorite.size(); i++) {
                if (favorite.get(i).getIdObject().equals(arrayListLive.get(Callback.playPosLive).getStreamID())) {
                    find = i;
                    break;
                }
            }

            if (find > -1) {
                final Favorite finalFind = favorite.get(find);
                // The delete and the list update run on a background thread, while the icon and
                // the toast change at once; the adapter refresh is posted back to the UI thread.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        db.favoriteDao().deleteByIdObject(finalFind.getIdObject());
                        favorite.remove(finalFind);
                        adapter.setListFavorite(extractIds(favorite));
                        runOnUiThread(() -> adapter.notifyDataSetChanged());
                    }
                });
                iv_player_fav.setImageResource(R.drawable.ic_favorite_border);
                Toast.makeText(PlayerLiveActivityExo.this, getString(R.string.fav_remove_success), Toast.LENGTH_SHORT).show();
            } else {
                // Here the in-memory list and the adapter are updated before the row is inserted
                // into the database.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        Favorite newFavorite = new Favorite(arrayListLive.get(Callback.playPosLive).getStreamID(), "live");
                        favorite.add(newFavorite);
                        adapter.setListFavorite(extractIds(favorite));
                        runOnUiThread(() -> adapter.notifyDataSetChanged());
                        db.favoriteDao().insert(newFavorite);
                    }
                });
                iv_player_fav.setImageResource(R.drawable.ic_favorite);
                Toast.makeText(PlayerLiveActivityExo.this, getString(R.string.fav_success), Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.ll_multiple_screen).setOnClickListener(view -> {
            // With no channel listed, there is none to hand on.
            if (arrayListLive.isEmpty()) {
                return;
            }
            // The playing stream ID goes to MultipleScreenActivity, and this activity finishes,
            // which releases its player in onDestroy.
            Intent intent = new Intent(this, MultipleScreenActivity.class);
            intent.putExtra("is_player", true);
            intent.putExtra("stream_id", arrayListLive.get(Callback.playPosLive).getStreamID());
            startActivity(intent);
            finish();
        });

        findViewById(R.id.ll_user_add).setOnClickListener(view -> {
            // With no channel listed, there is no guide to show.
            if (arrayListLive.isEmpty()) {
                return;
            }
            // hasPopup stays true until the popup's callback clears it, so the controller is not
            // auto-hidden while the guide popup is open.
            hasPopup = true;
            new EpgPopUtil(PlayerLiveActivityExo.this, view, arrayListLive.get(Callback.playPosLive).getStreamID(), position -> hasPopup = false);
        });
    }

    /**
     * Fetches categories. On success with a non-empty result, it prepends Favourites (id 0) and
     * Recent (id -1) ahead of the server's categories and finds cat_index for cat_id before
     * building the strip. On failure or an empty result, the strip stays empty.
     */
    private void getDataCat() {
        GetCategory getCategory = new GetCategory(PlayerLiveActivityExo.this, 1, new GetCategoryListener() {
            @Override
            public void onStart() { }

            @Override
            public void onEnd(String success, ArrayList<Category> itemArray) {
                if (success.equals("1") && !itemArray.isEmpty()) {
                    arrayListCat.add(new Category(0, getString(R.string.favourite), 1, 0, ""));
                    arrayListCat.add(new Category(-1, getString(R.string.recent), 1, 0, ""));
                    arrayListCat.addAll(itemArray);

                    if (cat_id.equals("0")) {
                        is_fav = true;
                    }

                    // Ids are compared as strings; for example, cat_id "-1" selects index 1. With
                    // no match, cat_index stays 0, the Favourites entry.
                    for (int i = 0; i < arrayListCat.size(); i++) {
                        if (("" + arrayListCat.get(i).getCategory_id()).equals(cat_id)) {
                            cat_index = i;
                            break;
                        }
                    }
                    setAdapterToCatListview();
                }
            }
        });
        getCategory.execute();
    }

    /**
     * Builds the horizontal category strip with cat_index highlighted and scrolled into view.
     */
    public void setAdapterToCatListview() {
        adapter_category = new AdapterCapegoryPlayer(PlayerLiveActivityExo.this, cat_index, arrayListCat, new AdapterCapegoryPlayer.RecyclerItemClickListener() {
            @Override
            public void onClickListener(Category category, int position) {
                // Choosing a category resets the play position and paging, empties the shared list
                // and reloads page 1. With the adapter already present, that first page restarts
                // playback through setAdapterToListview.
                cat_id = "" + category.getCategory_id();
                is_fav = cat_id.equals("0");
                Callback.playPosLive = 0;
                page = 1;
                // A load still running for the category before is dropped.
                loadLive.cancel(false);
                arrayListLive.clear();
                // There is no adapter until a first page has loaded.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 0);
            }
        });

        rv_cat.scrollToPosition(cat_index);
        rv_cat.setAdapter(adapter_category);
    }

    /**
     * Returns the favourites' stream ids in list order, or an empty array for null or empty input;
     * the adapter and GetLive take the ids in this form.
     */
    public static String[] extractIds(ArrayList<Favorite> items) {
        if (items == null || items.isEmpty()) {
            return new String[0];
        }

        String[] ids = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            ids[i] = items.get(i).getIdObject();
        }
        return ids;
    }
    /**
     * Builds the ExoPlayer with an HTTP source that follows cross-protocol redirects, a track
     * selector capped by bitrate, short buffers and renderers from NextRenderersFactory. The
     * selector and load control are built only on the first call.
     */
    private void initializePlayer() {
        new DefaultBandwidthMeter.Builder(this).build();

        DefaultHttpDataSource.Factory httpDataSourceFactory =
                new DefaultHttpDataSource.Factory()
                        .setAllowCrossProtocolRedirects(true)
                        .setKeepPostFor302Redirects(true);


        // Scans 1500 TS packets of 188 bytes, 282000 bytes, when looking for timestamps in MPEG-TS
        // streams.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory().setTsExtractorTimestampSearchBytes(1500 * TsExtractor.TS_PACKET_SIZE);

        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(httpDataSourceFactory, extractorsFactory);


        // Installs the shared cookie store as the JVM default unless it is already installed, so
        // HttpURLConnection-based requests from the data source use it.
        java.net.CookieHandler currentHandler = java.net.CookieHandler.getDefault();
        if (currentHandler != DEFAULT_COOKIE_MANAGER) {
            java.net.CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        if (mTrackSelector == null) {
            mTrackSelector = new DefaultTrackSelector(this);
            mTrackSelector.setParameters(
                    mTrackSelector.buildUponParameters().setMaxVideoBitrate(5000000) // Max bitrate 5 Mbps
                            .build());
        }

        if (mLoadControl == null) {
            // Minimum buffer 9216 ms, maximum 10240 ms, 8192 ms buffered before playback starts
            // and 5120 ms after a rebuffer, so at most about ten seconds are held ahead.
            mLoadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(9 * 1024,
                            10 * 1024,
                            1024 * 8,
                            1024 * 5)
                    .build();
        }

        try {
            // A failing decoder query is only logged; player setup goes on either way.
            MediaCodecUtil.getDecoderInfo(MimeTypes.AUDIO_E_AC3, false,
                    false);
        } catch (MediaCodecUtil.DecoderQueryException e) {
            e.printStackTrace();
        }

        // Extension decoders from NextRenderersFactory are preferred over platform ones, and
        // decoder fallback lets another decoder be tried when one fails to initialise.
        DefaultRenderersFactory renderersFactory =
                new NextRenderersFactory(this)
                        .setEnableDecoderFallback(true)
                        .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);


        exoPlayer = new ExoPlayer.Builder(PlayerLiveActivityExo.this, renderersFactory)
                .setLoadControl(mLoadControl)
                .setTrackSelector(mTrackSelector)
                .setMediaSourceFactory(mediaSourceFactory)
                .build();
    }

    /**
     * Same as extractIds, for recents.
     */
    public static String[] extractIdsRecent(ArrayList<Recent> items) {
        if (items == null || items.isEmpty()) {
            return new String[0];
        }

        String[] ids = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            ids[i] = items.get(i).getIdObject();
        }
        return ids;
    }
    /**
     * Requests one page of channels for cat_id and appends it to arrayListLive. The current
     * favourite and recent ids go with the request. A newer request made on a category change
     * cancels this one through loadLive.
     */
    private void getData() {
        loadLive = new GetLive(PlayerLiveActivityExo.this, page, cat_id, extractIds(favorite), extractIdsRecent(recent), new GetLiveListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, ArrayList<ItemLive> arrayList) {
                if (success.equals("1")) {
                    arrayListLive.addAll(arrayList);
                    // Playback starts only with the first page, here while the list has no adapter
                    // and in setAdapterToListview once it has. page advances only on success, so
                    // a failed request leaves it unchanged. isLoading is cleared either way.
                    if (page == 1 && adapter == null) {
                        // Plays the first channel before setAdapterToListview creates the adapter;
                        // setAdapterToListview itself covers the case where the adapter already
                        // exists.
                        setMediaSource();
                    }
                    setAdapterToListview();
                    page++;
                }
                isLoading = false;
            }
        });
        loadLive.execute();
    }
    /**
     * On the first call, creates the vertical TV list and its adapter and selects the playing row.
     * Later calls only refresh the list and, on a category's first page, restart playback. In both
     * cases, the list takes focus after 100 ms if the controller is hidden.
     */
    public void setAdapterToListview() {
        if (adapter == null) {
            TvLinearLayoutManager mLayoutManager = new TvLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rv.setLayoutManager(mLayoutManager);
            rv.setHasFixedSize(true);

            // The adapter is bound to the shared arrayListLive itself, so pages added to it later
            // appear after notifyDataSetChanged.
            adapter = new AdapterLivePlayer(PlayerLiveActivityExo.this, arrayListLive, extractIds(favorite), rv, new AdapterLivePlayer.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemLive itemLive, int position) {
                    // A different row switches channel; tapping the row already playing closes the
                    // overlay and shows the controller.
                    if (Callback.playPosLive != position) {
                        Callback.playPosLive = position;
                        PlayerType = 0;
                        setMediaSource();
                    } else {
                        isOpenList = false;
                        ViewCompat.animate(rl_data)
                                .alpha(0.0f)
                                .setDuration(200)
                                .setListener(new ViewPropertyAnimatorListener() {
                                    public void onAnimationCancel(View view) {
                                    }

                                    public void onAnimationStart(View view) {
                                    }

                                    public void onAnimationEnd(View view) {
                                        rl_data.setVisibility(View.GONE);
                                    }
                                });
                        setUseController(true);
                    }


                }

                @Override
                public void onClickListenerPopup(ItemLive itemLive, int position, int type) {
                    // Type 0 toggles the tapped row's favourite state with the same steps as the
                    // player's favourite button.
                    if (type == 0) {
                        int find = -1;
                        for (int i = 0; i < favorite.size(); i++) {
                            if (favorite.get(i).getIdObject().equals(arrayListLive.get(position).getStreamID())) {
                                find = i;
                                break;
                            }
                        }

                        if (find > -1) {
                            Favorite finalFind = favorite.get(find);
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    db.favoriteDao().deleteByIdObject(arrayListLive.get(position).getStreamID());
                                    favorite.remove(finalFind);

                                    adapter.setListFavorite(extractIds(favorite));
                                    runOnUiThread(() -> adapter.notifyDataSetChanged());
                                }
                            });
                        } else {
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Favorite newFavorite = new Favorite(arrayListLive.get(position).getStreamID(), "live");

                                    favorite.add(newFavorite);
                                    adapter.setListFavorite(extractIds(favorite));
                                    runOnUiThread(() -> adapter.notifyDataSetChanged());
                                    db.favoriteDao().insert(newFavorite);
                                }
                            });

                        }
                    }
                }

                @Override
                public void OnFoused(int position) {
                    // Keeps the focused row on screen while the D-pad moves through the list.
                    rv.scrollToPosition(position);
                }

                @Override
                public void page(int position, int orin) {
                    nextpage(position, orin);
                }
            });

            rv.setHasFixedSize(true);
            rv.setAdapter(adapter);
            rv.scrollToPosition(Callback.playPosLive);
            adapter.select(Callback.playPosLive);
        } else {
            adapter.notifyDataSetChanged();
            // getData has not advanced page yet at this point, so 1 means the first page of a
            // newly chosen category.
            if (page == 1) {
                setMediaSource();
                rv.scrollToPosition(Callback.playPosLive);
                adapter.select(Callback.playPosLive);
            }
        }
        // Delayed so the new rows are laid out before the list asks for focus.
        new Handler().postDelayed(() -> {

            if (controller.getVisibility() == View.GONE) {
                rv.requestFocus();
            }
        }, 100);
    }
    /**
     * Only scrolls to the given position; the second argument is not read.
     */
    public void nextpage(int position, int orin) {
        rv.scrollToPosition(position);
    }

    int PlayerType = 0;


    /**
     * Starts the channel at Callback.playPosLive. It builds its URL, replaces the player's media
     * item, logs the channel as recent in two places and loads its guide. It does nothing beyond
     * clearing the guide views when the list is empty or the user is not logged in.
     */
    private void setMediaSource() {


        // The previous channel's guide rows are cleared first, even when the guard below stops the
        // rest.
        rv_epg.setVisibility(View.INVISIBLE);
        // Clear the shown EPG entries
        epgArrayListFiltred.clear();


        // Update the adapter
        adapterEpg.notifyDataSetChanged();

        if (!arrayListLive.isEmpty() && sharedPref.isLogged()) {

            if (btnTryAgain.getVisibility() == View.VISIBLE) {
                btnTryAgain.setVisibility(View.GONE);
            }

            if (adapter != null) {
                rv.scrollToPosition(Callback.playPosLive);
                // Callback.catId still holds the category of the last started channel, so the row
                // is highlighted only if that channel is in the list being shown; -1 highlights
                // none.
                if (Callback.catId.equals(cat_id)) {
                    adapter.select(Callback.playPosLive);
                } else {
                    adapter.select(-1);
                }
            }

            tv_player_title.setText(arrayListLive.get(Callback.playPosLive).getName());
            try {
                // Picasso rejects an empty path, so an empty icon is swapped for the string
                // "null"; the catch logs anything thrown while loading the logo or setting the
                // number.
                Picasso.get()
                        .load(arrayListLive.get(Callback.playPosLive).getStreamIcon().isEmpty() ? "null" : arrayListLive.get(Callback.playPosLive).getStreamIcon())
                        .resize(100, 100)
                        .centerInside()
                        .placeholder(R.drawable.logo)
                        .into(logo_channel);
                // The number is the 1-based position padded to three digits; for example, position
                // 4 shows "005".
                number.setText(formatNumber(Callback.playPosLive + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean find = false;
            for (int i = 0; i < favorite.size(); i++) {
                if (favorite.get(i).getIdObject().equals(arrayListLive.get(Callback.playPosLive).getStreamID())) {
                    find = true;
                    break;
                }
            }

            // A single-thread executor runs these jobs in submission order, so rapid channel
            // changes trim and insert recents one after another. At 10 or more live recents, the
            // row from getOldestRecent is deleted before the insert. For example, 10 rows become
            // 9, then 10 again.
            // The channel is taken now, as the task may run after the next zap.
            String streamId = arrayListLive.get(Callback.playPosLive).getStreamID();
            executorService.execute(() -> {
                if (db.recentDao().getRecentCount("live") >= 10) {
                    Recent oldestRecent = db.recentDao().getOldestRecent();
                    if (oldestRecent != null) {
                        db.recentDao().delete(oldestRecent);
                    }
                }
                db.recentDao().insert(new Recent(streamId, "live"));
            });

            iv_player_fav.setImageResource(find ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
            String url = "";

            // A stream's own URL wins when it is non-empty; otherwise the URL is built from the
            // account stored in sharedPref.
            if (Boolean.TRUE.equals(sharedPref.getIsXuiUser())) {
                if (arrayListLive.size() > 0) {
                    if (!arrayListLive.get(Callback.playPosLive).getStream_url().equals("")) {
                        url = arrayListLive.get(Callback.playPosLive).getStream_url();
                    } else {
                        // Joins server URL, user name, password, stream id and extension; for
                        // example, output format ts gives a path ending in ".ts". Nothing is added
                        // before the user name, so the stored server URL must carry its own
                        // trailing slash.
                        url = sharedPref.getServerURL() + sharedPref.getUserName() + "/" + sharedPref.getPassword() + "/" + arrayListLive.get(Callback.playPosLive).getStreamID() + getExtensionLive();
                    }
                }


            } else {
                if (arrayListLive.size() > 0) {
                    if (!arrayListLive.get(Callback.playPosLive).getStream_url().equals("")) {
                        url = arrayListLive.get(Callback.playPosLive).getStream_url();
                    } else {
                        // Same as the other branch, with "live/" inserted after the server URL.
                        url = sharedPref.getServerURL() + "live/" + sharedPref.getUserName() + "/" + sharedPref.getPassword() + "/" + arrayListLive.get(Callback.playPosLive).getStreamID() + getExtensionLive();
                    }
                }
            }
            Uri uri = Uri.parse(url);

            // Playback stops before the new item is set only when something is playing or loading.
            if (exoPlayer.isPlaying() || exoPlayer.isLoading()) {
                exoPlayer.stop();
            }

            new DefaultLivePlaybackSpeedControl.Builder().setFallbackMaxPlaybackSpeed(1.03f).build();


            // The live configuration targets playback 2000 ms behind the live edge.
            MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(uri)
                    .setLiveConfiguration(new MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(2000).build())
                    .build();

            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.setPlayWhenReady(true);

            // Seeks to the default position of the first window, which for a live stream follows
            // the live configuration, and prepares the player, which begins loading the stream.
            exoPlayer.seekToDefaultPosition(0);
            exoPlayer.prepare();

            iv_play.setImageResource(R.drawable.ic_pause);
            dbHelper.addToRecLive(arrayListLive.get(Callback.playPosLive));
            // Recorded after playback has started, so the next call's category test compares
            // against this channel's category.
            Callback.catId = cat_id;

            // The guide still on its way for the channel played before is dropped.
            if (loadEpg != null) {
                loadEpg.cancel(false);
            }
            // onStart hides the guide strip and empties the full guide list; onEnd refills it and
            // shows the current and next programme.
            loadEpg = new LoadEpg(PlayerLiveActivityExo.this, new EpgListener() {
                @Override
                public void onStart() {
                    epg_lin.setVisibility(View.GONE);
                    rv_epg.setVisibility(View.INVISIBLE);
                    epgArrayList.clear();


                }

                @Override
                public void onEnd(String success, ArrayList<ItemEpg> arrayListEpg) {
                    Log.d("stream", arrayListEpg.size() + "  " + success);

                    if (success.equals("1")) {
                        epgArrayList.addAll(arrayListEpg);
                        // Find the position of the current program

                        int findPosition = findCurrentProgramPosition();
                        if (findPosition > -1 ) {
                            // The now-playing programme's title and times go in epg_lin, and its progress bar starts.
                            epg_lin.setVisibility(View.VISIBLE);
                            // Guide timestamps are seconds, so they are multiplied by 1000; for
                            // example, 3600 becomes 3600000 ms.
                            epgView(Long.parseLong(epgArrayList.get(findPosition).getStartTimestamp()) * 1000, Long.parseLong(epgArrayList.get(findPosition).getStopTimestamp()) * 1000, findPosition);

                            // Add the current program
                            if (arrayListEpg.size() > 0 && findPosition < arrayListEpg.size()) {
                                // The current programme and, when there is one, the next one fill
                                // the two-column guide grid.
                                epgArrayListFiltred.add(arrayListEpg.get(findPosition));

                                // Add the next program if it exists
                                int nextPosition = findPosition + 1;
                                if (nextPosition < arrayListEpg.size()) {
                                    epgArrayListFiltred.add(arrayListEpg.get(nextPosition));
                                }
                            }

                            // Update the adapter and RecyclerView visibility
                            rv_epg.setVisibility(View.VISIBLE);
                            adapterEpg.notifyDataSetChanged();
                        } else {
                            rv_epg.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // On a failed guide load, the grid stays hidden and the progress ticker is
                        // removed and cleared, so the next successful load creates a new one.
                        rv_epg.setVisibility(View.INVISIBLE);
                        arrayListEpg.clear();
                        if (epgTicker != null) {
                            handler.removeCallbacks(epgTicker);
                            epgTicker = null;
                        }
                    }
                }
            }, helper.getAPIRequestID("get_simple_data_table", "stream_id", arrayListLive.get(Callback.playPosLive).getStreamID(), sharedPref.getUserName(), sharedPref.getPassword()));
            loadEpg.execute();
        }
    }

    /**
     * Reloads the current channel's stream after an error. It uses the same URL rules and player
     * calls as setMediaSource but skips list selection, the recents and the guide.
     */
    private void setMediaSourceRe() {
        if (!arrayListLive.isEmpty() && sharedPref.isLogged()) {
            String url = "";

            if (Boolean.TRUE.equals(sharedPref.getIsXuiUser())) {
                if (arrayListLive.size() > 0) {
                    if (!arrayListLive.get(Callback.playPosLive).getStream_url().equals("")) {
                        url = arrayListLive.get(Callback.playPosLive).getStream_url();
                    } else {
                        url = sharedPref.getServerURL() + sharedPref.getUserName() + "/" + sharedPref.getPassword() + "/" + arrayListLive.get(Callback.playPosLive).getStreamID() + getExtensionLive();
                    }
                }

            } else {
                if (arrayListLive.size() > 0) {
                    if (!arrayListLive.get(Callback.playPosLive).getStream_url().equals("")) {
                        url = arrayListLive.get(Callback.playPosLive).getStream_url();
                    } else {
                        url = sharedPref.getServerURL() + "live/" + sharedPref.getUserName() + "/" + sharedPref.getPassword() + "/" + arrayListLive.get(Callback.playPosLive).getStreamID() + getExtensionLive();
                    }
                }
            }

            Uri uri = Uri.parse(url);

            if (exoPlayer.isPlaying() || exoPlayer.isLoading()) {
                exoPlayer.stop();
            }

            new DefaultLivePlaybackSpeedControl.Builder().setFallbackMaxPlaybackSpeed(1.03f).build();


            MediaItem mediaItem = new MediaItem.Builder()
                    .setUri(uri)
                    .setLiveConfiguration(new MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(2000).build())
                    .build();

            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.setPlayWhenReady(true);

            exoPlayer.seekToDefaultPosition(0);
            exoPlayer.prepare();

            iv_play.setImageResource(R.drawable.ic_pause);
        }
    }


    /**
     * Pads numbers below 1000 to three digits; for example, 7 gives "007", 42 gives "042" and 1000
     * stays "1000".
     */
    @NonNull
    public static String formatNumber(int number) {
        if (number > 999) {
            return String.valueOf(number);
        } else {
            return String.format("%03d", number);
        }
    }

    // Finds the program flagged as now playing
    private int findCurrentProgramPosition() {
        for (int i = 0; i < epgArrayList.size(); i++) {
            // getNowPlaying must hold an integer string, or parseInt throws; the first entry whose
            // value is 1 is returned.
            if (Integer.parseInt(epgArrayList.get(i).getNowPlaying()) == 1) {
                return i;
            }
        }

        return -1; // Return -1 if no matching program is found
    }

    /**
     * Appends the stored output format as the file extension of built stream URLs.
     */
    private String getExtensionLive() {
        return "." + sharedPref.getOutputFormat();
    }


    /**
     * Sets the progress bar to the elapsed share of the programme, from 0 to 100. For example, a
     * programme from 10:00 to 11:00 at 10:15 gives 900000 * 100 / 3600000 = 25. end must differ
     * from start, since their difference is the divisor.
     */
    private void updateProgress(long start, long end) {
        long currentTime = System.currentTimeMillis();
        int progress = (int) ((currentTime - start) * 100 / (end - start));

        if (progress <= 100) {
            progress_title.setProgress(progress);

        } else {
            // Past 100 the programme is over, so each entry flagged as now playing is passed to
            // epgView, which replaces the times the ticker uses.
            for (int i = 0; i <= epgArrayList.size() - 1; i++) {
                if (Integer.parseInt(epgArrayList.get(i).getNowPlaying()) == 1) {
                    epg_lin.setVisibility(View.VISIBLE);
                    epgView(Long.parseLong(epgArrayList.get(i).getStartTimestamp()) * 1000L, Long.parseLong(epgArrayList.get(i).getStopTimestamp()) * 1000L, i);
                }
            }

        }
    }


    /**
     * Shows the programme title with its start and end times and stores the times the ticker
     * reads. The ticker is created only once; while it exists, later calls just replace
     * startGlobal and endGlobal, and the running ticker follows them.
     */
    private void epgView(Long startTimestamp, Long stopTimestamp, int i) {

        // Times are formatted as HH:mm in the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);

        // Format dates
        String startTime = dateFormat.format(startTimestamp);
        String endTime = dateFormat.format(stopTimestamp);

        // Guide titles arrive Base64-encoded and are decoded for display.
        String description = ApplicationUtil.decodeBase64(epgArrayList.get(i).getTitle()) + " " + startTime + " - " + endTime;
        epg_title.setText(description);


        this.startGlobal = startTimestamp;
        this.endGlobal = stopTimestamp;

        if (epgTicker == null) {
            epgTicker = new Runnable() {
                @Override
                public void run() {
                    updateProgress(startGlobal, endGlobal);
                    handler.postDelayed(this, 1000); // Update every second
                }
            };
            // The first run is posted on handlerEpg; from then on the ticker reposts itself on
            // handler every second.
            handlerEpg.postDelayed(epgTicker, 1000);
        }

    }


    private HlsDataSourceFactory dataSourceFactory;
    private LoadControl mLoadControl;
    private DefaultTrackSelector mTrackSelector;
    private DefaultBandwidthMeter BANDWIDTH_METER;

    private DataSource.Factory mediaDataSourceFactory;

    private MediaItem buildMediaSource(Uri uri) {
        return MediaItem.fromUri(uri);
    }

    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter defaultBandwidthMeter) {
        return new DefaultDataSourceFactory(this, defaultBandwidthMeter, buildHttpDataSourceFactory(defaultBandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter defaultBandwidthMeter) {
        return new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(this, "ExoPlayerDemo"))
                .setTransferListener(defaultBandwidthMeter)
                .setAllowCrossProtocolRedirects(true)
                .setKeepPostFor302Redirects(true);
    }


    /**
     * Cycles through the five resize modes and wraps around; for example, from 3 (fill) to 4
     * (zoom), then to 0 (fit). It shows the mode's label and does nothing while locked.
     */
    private void setResize() {
        if (!isLocked) {
            if (scaleType < resizeArray.length - 1) {
                scaleType++;
            } else {
                scaleType = 0;

            }
            playerView.setResizeMode(resizeArray[scaleType]);
            ApplicationUtil.showText(playerView, getString(resizeArrayString[scaleType]));
        }

    }

    /**
     * Toggles the channel list overlay unless the player is locked. Closing fades rl_data out and
     * shows the controller. Opening hides the controller, fades rl_data in and moves focus to the
     * playing channel's row.
     */
    private void playerList() {
        if (!isLocked) {
            if (isOpenList) {
                isOpenList = false;
                setUseController(true);
                ViewCompat.animate(rl_data)
                        .alpha(0.0f)
                        .setDuration(200)
                        .setListener(new ViewPropertyAnimatorListener() {
                            public void onAnimationCancel(View view) {
                            }

                            public void onAnimationStart(View view) {
                            }

                            public void onAnimationEnd(View view) {
                                rl_data.setVisibility(View.GONE);
                            }
                        });
            } else {
                isOpenList = true;
                setUseController(false);
                rl_data.setVisibility(View.VISIBLE);
                if (controller.getVisibility() == View.GONE) {
                    rv.requestFocus();
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ViewCompat.animate(rl_data)
                                .alpha(1.0f)
                                .setDuration(200)
                                .setListener(new ViewPropertyAnimatorListener() {
                                    public void onAnimationCancel(View view) {
                                    }

                                    public void onAnimationStart(View view) {
                                    }

                                    public void onAnimationEnd(View view) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        }, 200);

                                    }
                                });
                        if (!arrayListLive.isEmpty() && adapter != null) {
                            if (controller.getVisibility() == View.GONE) {
                                rv.requestFocus();
                            }
                            rv.scrollToPosition(Callback.playPosLive);
                            // Posted because the row's view holder exists only once the scroll
                            // above has been laid out; before that,
                            // findViewHolderForAdapterPosition returns null.
                            rv.post(new Runnable() {
                                @Override
                                public void run() {
                                    RecyclerView.ViewHolder viewHolder = rv.findViewHolderForAdapterPosition(Callback.playPosLive);
                                    if (viewHolder != null) {
                                        viewHolder.itemView.requestFocus();
                                    }
                                }
                            });
                            // The playing row is highlighted only when the list shows the playing
                            // channel's category; otherwise the first row is highlighted.
                            if (Callback.catId.equals(cat_id)) {
                                adapter.select(Callback.playPosLive);
                            } else {
                                adapter.select(0);

                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_player_live;
    }

    /**
     * onStop and onPause both pause playback by clearing playWhenReady.
     */
    @Override
    public void onStop() {
        super.onStop();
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

    /**
     * Playback resumes whenever the activity returns to the foreground, even if the user paused it
     * with iv_play.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            exoPlayer.getPlaybackState();
        }
    }

    /**
     * The player is stopped and released here, so it can't be used after the activity is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            exoPlayer.release();
        }
    }

    /**
     * Routes remote keys. Back goes through onBackPressed. Center toggles the list while the
     * controller is hidden. With the list closed, down plays the previous channel and up the next.
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {

        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            onBackPressed();
            return true;
        }
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            if (!isControleShow) {
                rl_data.setVisibility(View.VISIBLE);
                setUseController(false);
                playerList();
                return true;
            }
        }

        // Handle rv.isFocused() cases for up and down
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            // For example, at position 5, down plays position 4; at position 0, down changes
            // nothing and the key falls through.
            if (!isOpenList && Callback.playPosLive > 0) {
                Callback.playPosLive = Callback.playPosLive - 1;
                setMediaSource();
                setUseController(true);
                // Returning false leaves the key marked unhandled even though the channel changed.
                return false;
            } else if (rv.isFocused()) {
                // Allow normal behavior for RecyclerView navigation
                return false;
            }
        }

        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
            // Up stops at the last loaded channel; for example, with 20 channels, position 19
            // stays put.
            if (!isOpenList && Callback.playPosLive < arrayListLive.size() - 1) {
                Callback.playPosLive = Callback.playPosLive + 1;
                setMediaSource();
                setUseController(true);
            }
            if (rv.isFocused()) {
                // Allow normal behavior for RecyclerView navigation
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back closes the list if it is open and shows the controller. Otherwise it hides the
     * controller if shown, and only then leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (isOpenList) {
            isOpenList = false;
            ViewCompat.animate(rl_data)
                    .alpha(0.0f)
                    .setDuration(200)
                    .setListener(new ViewPropertyAnimatorListener() {
                        public void onAnimationCancel(View view) {
                        }

                        public void onAnimationStart(View view) {
                        }

                        public void onAnimationEnd(View view) {
                            rl_data.setVisibility(View.GONE);
                        }
                    });
            setUseController(true);
        } else {
            if (!isControleShow) {
                super.onBackPressed();
            } else {
                setUseController(false);
            }
        }
    }

    /**
     * Showing the controller moves focus to the channels button and restarts the 8-second
     * auto-hide; hiding it cancels any pending auto-hide.
     */
    public void setUseController(boolean show) {
        isControleShow = show;
        if (show) {
            controller.setVisibility(View.VISIBLE);
            ll_channels_list.requestFocus();
            handler.removeCallbacks(hideControllerRunnable);
            handler.postDelayed(hideControllerRunnable, 8000L);
        } else {
            handler.removeCallbacks(hideControllerRunnable);
            controller.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the auto-hide runnable and the touch handlers. Touches on the controller or on the
     * bare video toggle the list, and both listeners consume every event.
     */
    private void setupAutoHideController() {
        hideControllerRunnable = new Runnable() {
            @Override
            public void run() {
                // Check if there is an active popup
                if (!hasPopup) {
                    controller.setVisibility(View.GONE);
                    isControleShow = false;
                } else {
                    // If there is an active popup, reschedule the task to hide the controller later
                    handler.postDelayed(hideControllerRunnable, 8000L);
                }
            }
        };


        controller.setOnTouchListener((v, event) -> {
            long currentTime = System.currentTimeMillis();
            // Touch down and up usually come within 200 ms, so one tap toggles the list once; for
            // example, down at t and up at t+80 ms trigger only the first.
            if (currentTime - lastTouch > 200L) {
                playerList();
                lastTouch = currentTime;
            }
            return true;
        });
        playerView.setOnTouchListener((v, event) -> {

            // On the video surface, touches toggle the list only while the controller is hidden.
            if (controller.getVisibility() == View.GONE) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastTouch > 200L) {
                    playerList();
                    lastTouch = currentTime;
                }
            }

            return true;
        });


        // No-op focus listener for the controller buttons
        View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
        };

        iv_play.setOnFocusChangeListener(focusChangeListener);


        findViewById(R.id.ll_aspect_ratio).setOnFocusChangeListener(focusChangeListener);
        findViewById(R.id.ll_multiple_screen).setOnFocusChangeListener(focusChangeListener);
        findViewById(R.id.ll_channels_list).setOnFocusChangeListener(focusChangeListener);
        findViewById(R.id.iv_player_fav).setOnFocusChangeListener(focusChangeListener);


    }



}
