/*
 * Plays live TV channels full screen with a media3 ExoPlayer, beside a channel list that a
 * horizontal category strip filters, plus favourites, recents and a now and next programme guide.
 * onCreate builds the player and the views, then fetches the categories and the first page of
 * channels, and the first successful page load starts playback through setMediaSource. The static
 * arrayListLive and the index Callback.playPosLive pick the channel everywhere: list clicks, D-pad
 * up and down and the favourite, guide and multi-screen buttons all read or move that index before
 * setMediaSource rebuilds the stream URL, swaps the media source and reloads the guide.
 * Callback.catId records which category the playing channel came from, so the list highlights that
 * channel only while its category is shown. A controller overlay and the channel list take turns
 * on screen, toggled by touch, the centre key and back, and the controller hides itself after
 * eight seconds.
 */
package com.belsafen.activity;

import android.annotation.SuppressLint;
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
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.extractor.DefaultExtractorsFactory;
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

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Deprecation warnings are suppressed for the whole class, which uses AsyncTask,
 * DefaultDataSourceFactory, onPlayerStateChanged and onBackPressed.
 */
@SuppressWarnings("deprecation")
public class PlayerLiveActivity extends AppCompatActivity {

    /**
     * Built once in initializePlayer and released in onDestroy; every channel change reuses this
     * one player and only swaps its media source.
     */
    private ExoPlayer exoPlayer;
    SurfaceView surfaceView;
    /**
     * Position of the starting category in arrayListCat, counted after the favourite and recent
     * entries at 0 and 1; it stays 0 when cat_id matches no entry.
     */
    private int cat_index = 0;
    RecyclerView rv_epg;

    EpgCustomAdapterLive adapterEpg;

    ImageView iv_close_player_list;
    /**
     * Static, so the list outlives a single activity instance; Callback.playPosLive indexes into
     * it, and getData appends each new page at the end in order.
     */
    public static ArrayList<ItemLive> arrayListLive = new ArrayList<>();
    DefaultMediaSourceFactory mediaSourceFactory;
    private AdapterLivePlayer adapter;
    private AdapterCapegoryPlayer adapter_category;
    private TextView tv_player_title, number, epg_title;
    private DefaultTrackSelector mTrackSelector;
    private LoadControl mLoadControl;
    /**
     * Static, so every instance of this activity shares one manager; it keeps only cookies whose
     * domain matches the server that set them.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    private int pageSize = 1;
    private GetLive loadLive;
    private LoadEpg loadEpg;
    RelativeLayout rl_data, controller;
    private SharedPref sharedPref;
    private ImageView iv_play;
    private LinearLayout ll_channels_list, epg_lin;
    private ImageView btnTryAgain, iv_player_fav, logo_channel, video_size;
    private ProgressBar pb_player, progress_title;
    private AppDatabase db;
    private RecyclerView rv_cat;
    private SlowFocusRecyclerView rv;
    private TextView player_name, player_name2, morelist;
    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    CustomPlayerView playerView;
    /**
     * resizeArray and resizeArrayString run in parallel, so the index scaleType picks both the
     * resize mode and its on-screen label in setResize.
     */
    private int[] resizeArray = {AspectRatioFrameLayout.RESIZE_MODE_FIT, AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH, AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT, AspectRatioFrameLayout.RESIZE_MODE_FILL, AspectRatioFrameLayout.RESIZE_MODE_ZOOM};
    private int[] resizeArrayString = {R.string.video_resize_fit, R.string.video_resize_fixed_width, R.string.video_resize_fixed_height, R.string.video_resize_fixed_Fill, R.string.video_resize_zoom};
    int playerrender = 0;
    private Boolean is_play = false;
    private Handler handler = new Handler();
    /**
     * Time of the last touch that toggled the list; both touch listeners ignore touches that come
     * within 200 ms of it.
     */
    long lastTouch = System.currentTimeMillis();
    /**
     * Starts at 3, which is RESIZE_MODE_FILL in resizeArray; onCreate applies it to the player
     * view.
     */
    public int scaleType = 3;
    /**
     * True while the guide popup from ll_user_add is open; the auto-hide runnable keeps the
     * controller up until the popup's callback clears it.
     */
    private Boolean hasPopup = false;
    /**
     * Whether the channel list overlay rl_data is showing; D-pad up and down change the channel
     * only while this is false.
     */
    public boolean isOpenList = false;
    /**
     * When true, setResize and playerList do nothing; zapping and the other buttons still work.
     */
    private boolean isLocked = false;
    private ArrayList<Category> arrayListCat = new ArrayList<>();
    private ArrayList<Favorite> favorite = new ArrayList<>();
    private ArrayList<Recent> recent = new ArrayList<>();
    private Boolean is_fav = false;
    /**
     * The next page that getData requests; a category change resets it to 1, and each successful
     * load raises it by one.
     */
    private int page = 1;
    /**
     * Follows what setUseController last did, and the auto-hide runnable also sets it to false;
     * back and the centre key act on it.
     */
    private Boolean isControleShow = false;
    /**
     * "0" is the favourites entry and "-1" the recents entry, matching the pseudo categories that
     * getDataCat puts first.
     */
    private String cat_id = "0";
    private JSHelper jsHelper;
    private long mLastKeyDownTime = 0;

    /**
     * Refreshes the programme progress bar once a second; the first epgView call creates it, and a
     * failed guide load drops it.
     */
    private Runnable epgTicker;

    private DBHelper dbHelper;
    private Helper helper;
    /**
     * A single worker thread, so the recent-channel updates queued by successive zaps run one
     * after another.
     */
    private ExecutorService executorService;
    private HlsDataSourceFactory dataSourceFactory;
    private Boolean isOver = false, isScroll = false, isLoading = false;

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        // System bars come back briefly on an edge swipe and then hide again, so the player stays
        // full screen.
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());

        executorService = Executors.newSingleThreadExecutor();

        dataSourceFactory = new DefaultHlsDataSourceFactory(new DefaultDataSourceFactory(PlayerLiveActivity.this));
        jsHelper = new JSHelper(this);
        db = AppDatabase.getDatabase(this);
        // Favourite and recent live entries are read on a background thread into the lists that
        // getData, both favourite toggles and setMediaSource search by stream id.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                favorite.addAll(db.favoriteDao().getAllFavorites("live"));
                recent.addAll(db.recentDao().getAllRecents("live"));
            }
        });

        // Boolean.TRUE.equals treats a null Callback.isLandscape as false, which leaves the
        // orientation unchanged.
        if (Boolean.TRUE.equals(Callback.isLandscape)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);
        rv_epg = findViewById(R.id.rv_epg);
        // Two columns hold the current and the next programme from epgArrayListFiltred.
        rv_epg.setLayoutManager(new GridLayoutManager(PlayerLiveActivity.this, 2));
        rv_epg.setHasFixedSize(true);

        // setMediaSource and the guide callback change epgArrayListFiltred in place and then call
        // notifyDataSetChanged on this adapter.
        adapterEpg = new EpgCustomAdapterLive(PlayerLiveActivity.this, epgArrayListFiltred);
        rv_epg.setAdapter(adapterEpg);

        sharedPref = new SharedPref(PlayerLiveActivity.this);
        dbHelper = new DBHelper(PlayerLiveActivity.this);
        helper = new Helper(PlayerLiveActivity.this);
        rl_data = findViewById(R.id.rl_data);
        logo_channel = findViewById(R.id.logo_channel);
        number = findViewById(R.id.number);
        video_size = findViewById(R.id.video_size);
        epg_lin = findViewById(R.id.epg_lin);
        epg_title = findViewById(R.id.epg_title);
        progress_title = findViewById(R.id.progress_title);
        morelist = findViewById(R.id.morelist);
        ll_channels_list = findViewById(R.id.ll_channels_list);
        // The empty listener makes rl_data clickable, so taps on the list panel are consumed there
        // and do not fall through to the player behind it.
        rl_data.setOnClickListener(v -> {
        });
        tv_player_title = findViewById(R.id.tv_player_title);
        controller = findViewById(R.id.controller);
        controller.setVisibility(View.GONE);
        pb_player = findViewById(R.id.pb_player);
        btnTryAgain = findViewById(R.id.iv_reset);
        iv_play = findViewById(R.id.iv_play);
        iv_player_fav = findViewById(R.id.iv_player_fav);
        rv_cat = findViewById(R.id.rv_cat);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(PlayerLiveActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rv_cat.setLayoutManager(mLayoutManager);
        rv_cat.setItemAnimator(new DefaultItemAnimator());
        rv_cat.setHasFixedSize(true);
        // Posting with zero delay runs the category fetch on the main looper after onCreate
        // returns.
        new Handler().postDelayed(this::getDataCat, 0);
        // The player must exist before playerView.setPlayer and before the listener further down
        // is attached to it.
        initializePlayer();
        playerView = findViewById(R.id.nSoftsPlayerView);
        // setupAutoHideController attaches touch listeners to both controller and playerView, so
        // it runs only after both views have been found.
        setupAutoHideController();
        playerView.setPlayer(exoPlayer);
        // The activity's setUseController(false) hides the custom overlay and cancels any pending
        // hide; the media3 built-in controller is then switched off, so only the custom overlay
        // shows.
        setUseController(false);
        playerView.setUseController(false);
        playerView.setControllerHideOnTouch(false);
        playerView.setControllerAutoShow(false);
        playerView.setBrightnessControl(new BrightnessVolumeControl(this));
        playerView.setResizeMode(resizeArray[scaleType]);
        rv = findViewById(R.id.rv);
        // With no item animator, paging and category switches redraw the list without animation.
        rv.setItemAnimator(null);
        // The static list is emptied so that channels from an earlier launch are not shown under
        // the new category; the page-1 fetch then fills it again.
        arrayListLive.clear();
        // The shown category and the playing category both start as the intent's cat_id, so the
        // first channel is highlighted once the list loads.
        Callback.catId = cat_id = getIntent().getStringExtra("cat_id");

        if (!arrayListLive.isEmpty() && arrayListLive.size() > 0) {
            setAdapterToListview();
        } else {
            page = 1;
            new Handler().postDelayed(this::getData, 0);
        }
        // arrayListLive was just cleared and getData only runs after onCreate returns, so this
        // call only resets the guide views; playback starts from getData's onEnd.
        setMediaSource();

        // Types 0, 1 and 3 open the channel list at start; any other type shows the controller
        // instead.
        int playerType = jsHelper.getTypeList();
        if (playerType == 3 || playerType == 0 || playerType == 1) {
            playerList();
        } else {
            setUseController(true);
        }
        //Player Listener
        exoPlayer.addListener(new Player.Listener() {

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.Listener.super.onIsPlayingChanged(isPlaying);
                // The screen stays on only while frames are actually playing, not while the player
                // is paused or buffering.
                playerView.setKeepScreenOn(isPlaying);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
                // Reaching STATE_READY marks that playback has succeeded, which switches the next
                // error to an automatic reload.
                if (playbackState == Player.STATE_READY) {
                    iv_play.setImageResource(R.drawable.ic_pause);
                    pb_player.setVisibility(View.GONE);
                    is_play = true;
                } else if (playbackState == Player.STATE_BUFFERING) {
                    pb_player.setVisibility(View.VISIBLE);
                }

                // When playback ends, the same channel at Callback.playPosLive is reloaded after
                // one second through the full setMediaSource path, guide included.
                if (playbackState == Player.STATE_ENDED) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Toast.makeText(PlayerLiveActivity.this, "play again", Toast.LENGTH_SHORT).show();
                            setMediaSource();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                // Both width and height must reach a tier. For example, 1920x800 misses 1080
                // because 800 < 1080, but it meets 720 because 1920 >= 1280 and 800 >= 720, so the
                // 720 badge shows; anything below 1280x720, 0x0 included, gets the 480 badge.
                int width = videoSize.width;
                int height = videoSize.height;

                if (width >= 7680 && height >= 4320) {
                    video_size.setImageDrawable(getDrawable(R.drawable.s_8k));

                } else if (width >= 3840 && height >= 2160) {
                    video_size.setImageDrawable(getDrawable(R.drawable.s_4k));
                } else if (width >= 1920 && height >= 1080) {
                    video_size.setImageDrawable(getDrawable(R.drawable.s_1080));
                } else if (width >= 1280 && height >= 720) {
                    video_size.setImageDrawable(getDrawable(R.drawable.s_720));
                } else {
                    video_size.setImageDrawable(getDrawable(R.drawable.s_480));
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // is_play is set at STATE_READY and cleared by the reload it allows, so a stream
                // that fails again before it plays shows the retry button.
                if (Boolean.TRUE.equals(is_play)) {
                    is_play = false;
                    // setMediaSourceRe loads the same URL again without touching the guide, the
                    // recents or the list highlight.
                    setMediaSourceRe();
                } else {
                    // After the stop the player stays idle, and the retry button is the way to run
                    // setMediaSource again.
                    exoPlayer.stop();
                    btnTryAgain.setVisibility(View.VISIBLE);
                    pb_player.setVisibility(View.GONE);
                    iv_play.setImageResource(R.drawable.ic_play);
                    iv_play.setVisibility(View.GONE);
                }
                // The error toast shows in both branches.
                Toast.makeText(PlayerLiveActivity.this, getResources().getString(R.string.err_server_error), Toast.LENGTH_SHORT).show();
                Player.Listener.super.onPlayerError(error);
            }
        });

        // Retry goes through the full setMediaSource, so the guide and the recents are refreshed
        // as well.
        btnTryAgain.setOnClickListener(v -> {
            btnTryAgain.setVisibility(View.GONE);
            pb_player.setVisibility(View.VISIBLE);
            setMediaSource();
        });

        ImageView iv_lock_player = findViewById(R.id.iv_lock_player);
        iv_lock_player.setOnClickListener(v -> {
            isLocked = !isLocked;
            iv_lock_player.setImageResource(isLocked ? R.drawable.ic_player_unlock : R.drawable.ic_player_lock);
        });

        findViewById(R.id.ll_channels_list).setOnClickListener(v -> playerList());

        iv_close_player_list = findViewById(R.id.iv_close_player_list);
        iv_close_player_list.setOnClickListener(v -> playerList());

        findViewById(R.id.ll_aspect_ratio).setOnClickListener(v -> setResize());

        findViewById(R.id.iv_back_player).setOnClickListener(v -> PlayerLiveActivity.this.finish());

        iv_play.setOnClickListener(v -> {
            // Toggling playWhenReady pauses or resumes the stream without unloading it, and the
            // icon then follows the new state.
            exoPlayer.setPlayWhenReady(!exoPlayer.getPlayWhenReady());
            iv_play.setImageResource(Boolean.TRUE.equals(exoPlayer.getPlayWhenReady()) ? R.drawable.ic_pause : R.drawable.ic_play);
        });

        iv_player_fav.setOnClickListener(v -> {
            // With no channel listed, there is none to add or remove.
            if (arrayListLive.isEmpty()) {
                return;
            }
            // A linear search by the playing channel's stream id; find stays -1 when that channel
            // is not a favourite.
            int find = -1;
            for (int i = 0; i < favorite.size(); i++) {
                if (favorite.get(i).getIdObject().equals(arrayListLive.get(Callback.playPosLive).getStreamID())) {
                    find = i;
                    break;
                }
            }

            if (find > -1) {
                Favorite finalFind = favorite.get(find);
                // The database delete and the list update run on a background thread, and the list
                // adapter is then refreshed on the UI thread; the icon and toast change at once,
                // without waiting for that work.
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
                Toast.makeText(this, getString(R.string.fav_remove_success), Toast.LENGTH_SHORT).show();
            } else {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The new favourite goes into the list and the adapter before it is stored
                        // in the database.
                        Favorite newFavorite = new Favorite(arrayListLive.get(Callback.playPosLive).getStreamID(), "live");
                        favorite.add(newFavorite);
                        adapter.setListFavorite(extractIds(favorite));
                        runOnUiThread(() -> adapter.notifyDataSetChanged());
                        db.favoriteDao().insert(newFavorite);
                    }
                });
                iv_player_fav.setImageResource(R.drawable.ic_favorite);
                Toast.makeText(this, getString(R.string.fav_success), Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.ll_multiple_screen).setOnClickListener(v -> {
            // With no channel listed, there is none to hand on.
            if (arrayListLive.isEmpty()) {
                return;
            }
            // MultipleScreenActivity gets the playing stream id, and this player is finished, so
            // onDestroy releases its ExoPlayer.
            Intent intent = new Intent(PlayerLiveActivity.this, MultipleScreenActivity.class);
            intent.putExtra("is_player", true);
            intent.putExtra("stream_id", arrayListLive.get(Callback.playPosLive).getStreamID());
            PlayerLiveActivity.this.startActivity(intent);
            PlayerLiveActivity.this.finish();
        });

        findViewById(R.id.ll_user_add).setOnClickListener(v -> {
            // With no channel listed, there is no guide to show.
            if (arrayListLive.isEmpty()) {
                return;
            }
            hasPopup = true;
            // EpgPopUtil gets the tapped view and the playing stream id; its callback clears
            // hasPopup whatever result it reports.
            new EpgPopUtil(this, v, arrayListLive.get(Callback.playPosLive).getStreamID(), success -> {
                hasPopup = false;
            });
        });

    }

    private void getDataCat() {
        GetCategory getCategory = new GetCategory(PlayerLiveActivity.this, 1, new GetCategoryListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, ArrayList<Category> itemCat) {
                // The strip is filled only for a "1" result with at least one server category; in
                // any other case no category adapter is set.
                if (success.equals("1")) {
                    if (!itemCat.isEmpty()) {
                        // Two pseudo categories come first, id 0 for favourites and id -1 for
                        // recents, so cat_id "0" maps to index 0 and "-1" maps to index 1.
                        arrayListCat.add(new Category(0, getString(R.string.favourite), 1, 0, ""));
                        arrayListCat.add(new Category(-1, getString(R.string.recent), 1, 0, ""));
                        arrayListCat.addAll(itemCat);
                        if (cat_id.equals("0")) {
                            is_fav = true;
                        }
                        // cat_index becomes the first category whose id, as text, equals cat_id.
                        // For example, cat_id "-1" stops at index 1, while an id that is not in
                        // the list leaves cat_index at 0.
                        for (int i = 0; i < arrayListCat.size(); i++) {
                            if (("" + arrayListCat.get(i).getCategory_id()).equals(cat_id)) {
                                cat_index = i;
                                break;
                            }
                        }
                        setAdapterToCatListview();
                    }
                }
            }
        });
        getCategory.execute();
    }

    public void setAdapterToCatListview() {
        adapter_category = new AdapterCapegoryPlayer(PlayerLiveActivity.this, cat_index, arrayListCat, new AdapterCapegoryPlayer.RecyclerItemClickListener() {
            @Override
            public void onClickListener(Category category, int position) {
                // is_fav follows whether the favourites entry, id 0, was picked.
                cat_id = category.getCategory_id() + "";
                if (cat_id.equals("0")) {
                    is_fav = true;
                } else {
                    is_fav = false;
                }
                // The new category's list starts from its first channel and from page 1.
                Callback.playPosLive = 0;
                page = 1;
                // A load still running for the category before is dropped.
                loadLive.cancel(false);
                arrayListLive.clear();
                // There is no adapter until a first page has loaded.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // getData runs after this click handler returns and stores a fresh GetLive in
                // loadLive.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getData();
                    }
                }, 0);
            }
        });
        // Scrolls the strip so the starting category is in view.
        rv_cat.scrollToPosition(cat_index);
        rv_cat.setAdapter(adapter_category);
    }


    /**
     * Copies each favourite's idObject in list order; a null or empty list gives a zero-length
     * array, never null.
     */
    public static String[] extractIds(ArrayList<Favorite> items) {
        if (items == null || items.isEmpty()) {
            return new String[0];
        }
        String[] result = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            result[i] = items.get(i).getIdObject();
        }
        return result;
    }

    private void initializePlayer() {

        new DefaultBandwidthMeter.Builder(this).build();
        // The player's media source factory, which setMediaSourceRe's setMediaItem relies on: it
        // follows redirects between http and https, keeps POST on a 302, and lets the TS extractor
        // scan 282,000 bytes (2820 x 100) for timestamps.
        mediaSourceFactory = new DefaultMediaSourceFactory(new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true)
                .setKeepPostFor302Redirects(true), new DefaultExtractorsFactory().setTsExtractorTimestampSearchBytes(2820 * 100));

        // The cookie handler is process-wide; since the manager is static, opening this activity
        // again finds it already installed and leaves it in place.
        if (CookieHandler.getDefault() != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        // The track selector is created only once, and it skips video tracks above 5,000,000 bits
        // per second.
        if (mTrackSelector == null) {
            mTrackSelector = new DefaultTrackSelector(this);
            DefaultTrackSelector.Parameters trackSelectionParameters = mTrackSelector.buildUponParameters()
                    .setMaxVideoBitrate(5000000) // Set your desired max bitrate here
                    .build();
            mTrackSelector.setParameters(trackSelectionParameters);
        }

        if (mLoadControl == null) {
            // Buffer sizes in ms: at least 2048 buffered, at most 10240, 1024 needed before
            // playback starts, and 1024 needed to resume after a rebuffer. Small values give a
            // short wait when a channel starts, but little slack against network stalls.
            mLoadControl = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(2 * 1024, 10 * 1024, 1 * 1024, 1024)
                    .build();
        }

        // Use the extension renderers directly when an E-AC3 decoder is available
        int rendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER;

        // If the decoder query fails, the exception is printed and the mode stays PREFER.
        try {
            if (MediaCodecUtil.getDecoderInfo(MimeTypes.AUDIO_E_AC3, false, false) != null) {
                rendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
            }
        } catch (MediaCodecUtil.DecoderQueryException e) {
            e.printStackTrace();
        }

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this).setExtensionRendererMode(rendererMode);
        // One player for the activity's whole life, sharing the load control, track selector and
        // media source factory built above.
        exoPlayer = new ExoPlayer.Builder(this, renderersFactory)
                .setLoadControl(mLoadControl)
                .setTrackSelector(mTrackSelector)
                .setMediaSourceFactory(mediaSourceFactory)
                .build();
    }

    /**
     * Works like extractIds, but for Recent entries: ids in list order, and a zero-length array
     * for null or empty input.
     */
    public static String[] extractIdsRecent(ArrayList<Recent> items) {
        if (items == null || items.isEmpty()) {
            return new String[0];
        }
        String[] result = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            result[i] = items.get(i).getIdObject();
        }
        return result;
    }

    private void getData() {
        // Each request sends the page, the current category and the favourite and recent stream
        // ids; the task is kept in loadLive so that a category switch can cancel it.
        loadLive = new GetLive(PlayerLiveActivity.this, page, cat_id, extractIds(favorite), extractIdsRecent(recent), new GetLiveListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, ArrayList<ItemLive> listLive) {
                // On any result other than "1" the list and page stay as they are, and only
                // isLoading is reset.
                if (success.equals("1")) {
                    arrayListLive.addAll(listLive);
                    // With the adapter there, setAdapterToListview plays the first page itself.
                    if (page == 1 && adapter == null) {
                        setMediaSource();
                    }
                    setAdapterToListview();
                    // page is raised only after setAdapterToListview has run, because its page ==
                    // 1 branch starts playback for a category that was loaded again.
                    page = page + 1;
                }
                isLoading = false;
            }
        });
        loadLive.execute();
    }

    public void setAdapterToListview() {

        // The first call builds the layout manager and the adapter over arrayListLive; later calls
        // only refresh the list, and on page 1 of a new category they also start playback at
        // Callback.playPosLive.
        if (adapter == null) {

            RecyclerView.LayoutManager mLayoutManager = new TvLinearLayoutManager(PlayerLiveActivity.this, LinearLayoutManager.VERTICAL, false);

            rv.setLayoutManager(mLayoutManager);
            rv.setHasFixedSize(true);

            adapter = new AdapterLivePlayer(PlayerLiveActivity.this, arrayListLive, extractIds(favorite), rv, new AdapterLivePlayer.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemLive itemLive, int position) {
                    // Tapping a different channel switches to it; tapping the one already playing
                    // fades the list out and shows the controller.
                    if (Callback.playPosLive != position) {
                        Callback.playPosLive = position;
                        PlayerType = 0;
                        setMediaSource();
                    } else {
                        isOpenList = false;
                        ViewCompat.animate(rl_data).alpha(0).setDuration(200).setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(View view) {
                            }

                            @Override
                            public void onAnimationEnd(View view) {
                                rl_data.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(View view) {
                            }
                        });
                        setUseController(true);
                    }
                }

                @Override
                public void onClickListenerPopup(ItemLive itemLive, int position, int type) {
                    // Type 0 toggles the tapped row's favourite, the same as the player's
                    // favourite button but keyed by list position; other types do nothing.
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
                                    // Deleted by the tapped row's stream id, which equals
                                    // finalFind's idObject because of the search above.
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
                    // Keeps the focused row in view as D-pad focus moves through the list.
                    rv.scrollToPosition(position);
                }

                @Override
                public void page(int position, int orin) {
                    nextpage(position, orin);
                }
            });
            rv.setHasFixedSize(true);
            rv.setAdapter(adapter);
            // The list opens scrolled to, and highlighting, the playing channel.
            rv.scrollToPosition(Callback.playPosLive);
            adapter.select(Callback.playPosLive);
        } else {
            adapter.notifyDataSetChanged();
            if (page == 1) {
                setMediaSource();
                rv.scrollToPosition(Callback.playPosLive);
                adapter.select(Callback.playPosLive);
            }
        }
        // After 100 ms, if the controller is hidden, the list takes focus so the D-pad moves
        // through its rows.
        new Handler().postDelayed(() -> {
            if (controller.getVisibility() == View.GONE) {
                rv.requestFocus();
            }
        }, 100);
    }

    public void nextpage(int posi, int orit) {
        rv.scrollToPosition(posi);
    }

    /**
     * The current and next programmes shown in rv_epg: two at most, and cleared at every
     * setMediaSource call.
     */
    ArrayList<ItemEpg> epgArrayListFiltred = new ArrayList<>();

    private void setMediaSource() {
        rv_epg.setVisibility(View.INVISIBLE);
        epgArrayListFiltred.clear();
        adapterEpg.notifyDataSetChanged();
        // Nothing plays when there are no channels or no logged-in account; by this point only the
        // guide has been cleared.
        if (!arrayListLive.isEmpty() && sharedPref.isLogged()) {
            if (btnTryAgain.getVisibility() == View.VISIBLE) {
                btnTryAgain.setVisibility(View.GONE);
            }
            if (adapter != null) {
                rv.scrollToPosition(Callback.playPosLive);
                // Callback.catId still holds the category of the previous playback here, since it
                // is only updated further down; when the shown category differs, no row is
                // highlighted (-1).
                if (Callback.catId.equals(cat_id)) {
                    adapter.select(Callback.playPosLive);
                } else {
                    adapter.select(-1);
                }
            }


            tv_player_title.setText(arrayListLive.get(Callback.playPosLive).getName());

            try {
                // An empty icon path is replaced by a non-empty string because Picasso rejects an
                // empty path; when that load fails, the logo placeholder stays.
                Picasso.get().load(arrayListLive.get(Callback.playPosLive).getStreamIcon().isEmpty() ? "null" : arrayListLive.get(Callback.playPosLive).getStreamIcon()).resize(100, 100).centerInside().placeholder(R.drawable.logo).into(logo_channel);
                // The number is shown 1-based, so position 0 reads "001".
                number.setText(formatNumber(Callback.playPosLive + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // find becomes 1 when the playing channel's stream id is among the favourites, and
            // that choice picks the filled or the outlined heart below.
            int find = 0;
            for (int i = 0; i < favorite.size(); i++) {
                if (favorite.get(i).getIdObject().equals(arrayListLive.get(Callback.playPosLive).getStreamID())) {
                    find = 1;
                    break;
                }
            }

            // Keeps at most ten live recents. At a count of 10 the oldest is deleted (9) and the
            // new one inserted (10). The single-thread executor runs these steps one task at a
            // time, in submission order.
            // The channel is taken now, as the task may run after the next zap.
            String streamId = arrayListLive.get(Callback.playPosLive).getStreamID();
            executorService.execute(() -> {
                if (db.recentDao().getRecentCount("live") >= 10) {
                    Recent recent = db.recentDao().getOldestRecent();
                    if (recent != null) {
                        db.recentDao().delete(recent);
                    }
                }
                db.recentDao().insert(new Recent(streamId, "live"));
            });

            iv_player_fav.setImageResource(find != 0 ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);

            String channelUrl = "";
            // Boolean.TRUE.equals treats a null XUI flag as false. A non-empty stream_url on the
            // item is used as it is. Otherwise, with output format ts and stream id 42, the
            // non-XUI URL is server + "live/" + user + "/" + password + "/42.ts", and the XUI form
            // is the same without the "live/" part.
            if (Boolean.TRUE.equals(sharedPref.getIsXuiUser())) {
                if (arrayListLive.size() > 0) {
                    if (!arrayListLive.get(Callback.playPosLive).getStream_url().equals("")) {
                        channelUrl = arrayListLive.get(Callback.playPosLive).getStream_url();
                    } else {
                        channelUrl = sharedPref.getServerURL() + sharedPref.getUserName() + "/" + sharedPref.getPassword() + "/" + arrayListLive.get(Callback.playPosLive).getStreamID() + getExtensionLive();
                    }
                }
            } else {
                if (arrayListLive.size() > 0) {
                    if (!arrayListLive.get(Callback.playPosLive).getStream_url().equals("")) {
                        channelUrl = arrayListLive.get(Callback.playPosLive).getStream_url();
                    } else {
                        channelUrl = sharedPref.getServerURL() + "live/" + sharedPref.getUserName() + "/" + sharedPref.getPassword() + "/" + arrayListLive.get(Callback.playPosLive).getStreamID() + getExtensionLive();
                    }
                }
            }
            // The URL carries the account credentials, so only the stream id is logged
            Log.d("channelUrl", "stream_id=" + arrayListLive.get(Callback.playPosLive).getStreamID());
            Uri uri = Uri.parse(channelUrl);
            // The old channel is stopped first, before the new source replaces it.
            if (exoPlayer.isPlaying() || exoPlayer.isLoading()) {
                exoPlayer.stop();
            }
            // Media item for live playback
            new DefaultLivePlaybackSpeedControl.Builder().setFallbackMaxPlaybackSpeed(1.03f).build();
            // Asks the player to hold about 2000 ms behind the live edge.
            MediaItem.LiveConfiguration liveConfiguration = new MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(2000).build();
            MediaItem mediaItem = new MediaItem.Builder().setUri(uri).setLiveConfiguration(liveConfiguration).build();

            DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent("Mozilla/5.0");
            // HLS or progressive is chosen from the configured output format, not from the URL:
            // ".m3u8" uses HlsMediaSource, and any other format, such as ".ts", uses
            // ProgressiveMediaSource.
            if (getExtensionLive().equals(".m3u8")) {
                HlsMediaSource mediaSource = (new HlsMediaSource.Factory(dataSourceFactory)).createMediaSource(mediaItem);
                exoPlayer.setMediaSource(mediaSource);
            } else {
                ProgressiveMediaSource mediaSource = (new ProgressiveMediaSource.Factory(dataSourceFactory)).createMediaSource(mediaItem);
                exoPlayer.setMediaSource(mediaSource);
            }
            // The order matters: playWhenReady is set first, then a seek to the default position of
            // item 0 (a live stream's live edge), then prepare, so the new channel starts as soon as
            // it is ready.
            exoPlayer.setPlayWhenReady(true);
            exoPlayer.seekToDefaultPosition(0);
            exoPlayer.prepare();
            iv_play.setImageResource(R.drawable.ic_pause);
            dbHelper.addToRecLive(arrayListLive.get(Callback.playPosLive));
            // Only now does Callback.catId move to the shown category, after the highlight check
            // above has used the old value.
            Callback.catId = cat_id;
            // The guide still on its way for the channel played before is dropped.
            if (loadEpg != null) {
                loadEpg.cancel(false);
            }
            // The request id comes from helper.getAPIRequestID with "get_simple_data_table", the
            // playing stream id and the account name and password.
            loadEpg = new LoadEpg(this, new EpgListener() {
                @Override
                public void onStart() {
                    epg_lin.setVisibility(View.GONE);
                    rv_epg.setVisibility(View.INVISIBLE);
                    // epgArrayList is emptied at the start of each load, so programmes from the
                    // previous channel do not mix in.
                    epgArrayList.clear();
                }

                @Override
                public void onEnd(String success, ArrayList<ItemEpg> epgItem) {
                    Log.d("stream", epgItem.size() + "  " + success);
                    if (success.equals("1")) {
                        epgArrayList.addAll(epgItem);
                        // i is the first programme flagged as now playing, or -1 when none is
                        // flagged.
                        int i = findCurrentProgramPosition();
                        if (i > -1) {
                            // The now-playing programme's title and times go in epg_lin, and its progress bar starts.
                            epg_lin.setVisibility(View.VISIBLE);
                            // The start and stop timestamps are treated as seconds and multiplied
                            // by 1000 to give the millisecond times that epgView formats and the
                            // ticker measures.
                            epgView(Long.parseLong(epgArrayList.get(i).getStartTimestamp()) * 1000, Long.parseLong(epgArrayList.get(i).getStopTimestamp()) * 1000, i);
                            // Show the current programme and the one after it
                            if (epgItem.size() > 0 && i < epgItem.size()) {
                                epgArrayListFiltred.add(epgItem.get(i));
                                // For example, with 5 entries and the current programme at index
                                // 4, nextIndex 5 is out of range, so only one card shows.
                                int nextIndex = i + 1;
                                if (nextIndex < epgItem.size()) {
                                    epgArrayListFiltred.add(epgItem.get(nextIndex));
                                }
                            }
                            rv_epg.setVisibility(View.VISIBLE);
                            adapterEpg.notifyDataSetChanged();
                        } else {
                            rv_epg.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        rv_epg.setVisibility(View.INVISIBLE);
                        epgItem.clear();
                        // A failed guide load also stops the ticker, so the progress bar stops
                        // updating the old programme.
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

    private void setMediaSourceRe() {
        // Builds the same URL as setMediaSource for the channel at Callback.playPosLive and
        // restarts it, but skips the guide, recents, favourite icon and list highlight; the error
        // listener calls it for the automatic retry after a stream has played.
        if (!arrayListLive.isEmpty() && sharedPref.isLogged()) {
            String channelUrl = "";
            if (Boolean.TRUE.equals(sharedPref.getIsXuiUser())) {
                if (arrayListLive.size() > 0) {
                    if (!arrayListLive.get(Callback.playPosLive).getStream_url().equals("")) {
                        channelUrl = arrayListLive.get(Callback.playPosLive).getStream_url();
                    } else {
                        channelUrl = sharedPref.getServerURL() + sharedPref.getUserName() + "/" + sharedPref.getPassword() + "/" + arrayListLive.get(Callback.playPosLive).getStreamID() + getExtensionLive();
                    }
                }
            } else {
                if (arrayListLive.size() > 0) {
                    if (!arrayListLive.get(Callback.playPosLive).getStream_url().equals("")) {
                        channelUrl = arrayListLive.get(Callback.playPosLive).getStream_url();
                    } else {
                        channelUrl = sharedPref.getServerURL() + "live/" + sharedPref.getUserName() + "/" + sharedPref.getPassword() + "/" + arrayListLive.get(Callback.playPosLive).getStreamID() + getExtensionLive();
                    }
                }
            }
            // The URL carries the account credentials, so only the stream id is logged
            Log.d("channelUrl", "stream_id=" + arrayListLive.get(Callback.playPosLive).getStreamID());
            Uri uri = Uri.parse(channelUrl);
            if (exoPlayer.isPlaying() || exoPlayer.isLoading()) {
                exoPlayer.stop();
            }
            // Media item for live playback
            new DefaultLivePlaybackSpeedControl.Builder().setFallbackMaxPlaybackSpeed(1.03f).build();
            MediaItem.LiveConfiguration liveConfiguration = new MediaItem.LiveConfiguration.Builder().setTargetOffsetMs(2000).build();

            MediaItem mediaItem = new MediaItem.Builder().setUri(uri).setLiveConfiguration(liveConfiguration).build();


            // setMediaItem lets the player's mediaSourceFactory from initializePlayer work out the
            // source type from the URI, unlike the explicit HLS or progressive choice in
            // setMediaSource.
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.setPlayWhenReady(true);
            exoPlayer.seekToDefaultPosition(0);
            exoPlayer.prepare();
            iv_play.setImageResource(R.drawable.ic_pause);
        }
    }

    public static String formatNumber(int number) {
        // Pads to three digits below 1000: 7 gives "007", 42 gives "042" and 1000 gives "1000".
        if (number > 999) {
            return String.valueOf(number);
        } else {
            return String.format("%03d", number);
        }
    }

    private int findCurrentProgramPosition() {
        // Returns the first index whose nowPlaying text parses to 1, or -1 when none does or when
        // the list is empty.
        for (int i = 0; i < epgArrayList.size(); i++) {
            if (Integer.parseInt(epgArrayList.get(i).getNowPlaying()) == 1) {
                return i;
            }
        }

        return -1;
    }

    private Handler handlerEpg = new Handler();
    /**
     * Start and end, in ms, of the programme the ticker measures; epgView updates them, so a
     * running ticker follows the new programme without being restarted.
     */
    Long startGlobal, endGlobal;

    private Runnable updateSeekbar;
    ArrayList<ItemEpg> epgArrayList = new ArrayList<>();

    private String getExtensionLive() {
        // For example, output format "m3u8" gives ".m3u8", which setMediaSource plays as HLS.
        return "." + sharedPref.getOutputFormat();
    }

    private void updateProgress(long from, long till) {
        long currentDuration = System.currentTimeMillis();
        // Percent of the programme elapsed, using integer arithmetic. For example, from = 1000,
        // till = 5000 and now = 3000 gives (2000 * 100) / 4000 = 50.
        int percentageNow = (int) ((currentDuration - from) * 100 / (till - from));

        if (percentageNow <= 100) {
            progress_title.setProgress(percentageNow);
        } else {

            // Past 100 percent the programme is over, so every entry flagged as now playing is
            // passed to epgView again, and the last match sets the title and the bounds the ticker
            // reads.
            for (int i = 0; i < epgArrayList.size(); i++) {
                if (Integer.parseInt(epgArrayList.get(i).getNowPlaying()) == 1) {
                    epg_lin.setVisibility(View.VISIBLE);
                    epgView(Long.parseLong(epgArrayList.get(i).getStartTimestamp()) * 1000, Long.parseLong(epgArrayList.get(i).getStopTimestamp()) * 1000, i);
                }
            }
        }
    }

    private void epgView(Long fromS, Long toS, int j) {
        // Times are formatted as 24-hour HH:mm in the device's default time zone; the title text
        // goes through ApplicationUtil.decodeBase64 before the times are appended.
        DateFormat simple = new SimpleDateFormat("HH:mm", Locale.US);
        String from = simple.format(fromS);
        String to = simple.format(toS);
        String title = ApplicationUtil.decodeBase64(epgArrayList.get(j).getTitle()) + " " + from + " - " + to;
        epg_title.setText(title);
        startGlobal = fromS;
        endGlobal = toS;
        // The ticker is created only once; later calls only move startGlobal and endGlobal, which
        // its next run reads.
        if (epgTicker == null) {
            epgTicker = new Runnable() {
                @Override
                public void run() {
                    updateProgress(startGlobal, endGlobal);
                    handler.postDelayed(this, 1000); // Refresh the progress every second
                }
            };
            handlerEpg.postDelayed(epgTicker, 1000);
        }
    }

    int PlayerType = 0;

    private MediaItem buildMediaSource(Uri uri) {
        return MediaItem.fromUri(uri);
    }

    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    private DefaultBandwidthMeter BANDWIDTH_METER;


    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSource.Factory()
                .setUserAgent(Util.getUserAgent(this, "ExoPlayerDemo"))
                .setTransferListener(bandwidthMeter)
                .setAllowCrossProtocolRedirects(true)
                .setKeepPostFor302Redirects(true);
    }

    private void setResize() {
        // Each call moves to the next resize mode and wraps around at the end: from the starting 3
        // (FILL) it goes to 4 (ZOOM), then 0 (FIT), then 1. Nothing changes while the lock is on.
        if (!isLocked) {
            if (scaleType < resizeArray.length - 1) {
                scaleType = scaleType + 1;
            } else {
                scaleType = 0;
            }
            playerView.setResizeMode(resizeArray[scaleType]);
            ApplicationUtil.showText(playerView, getString(resizeArrayString[scaleType]));
        }
    }


    private void playerList() {
        if (!isLocked) {
            // Closing fades rl_data to alpha 0 over 200 ms, sets it to GONE when the fade ends,
            // and shows the controller again.
            if (isOpenList) {
                isOpenList = false;
                setUseController(true);
                ViewCompat.animate(rl_data).alpha(0).setDuration(200).setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        rl_data.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                    }
                });

            } else {
                // Opening hides the controller, makes rl_data visible at its current alpha, and
                // then fades it in to 1.
                isOpenList = true;
                setUseController(false);
                rl_data.setVisibility(View.VISIBLE);
                if (controller.getVisibility() == View.GONE) {
                    rv.requestFocus();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewCompat.animate(rl_data).alpha(1).setDuration(200).setListener(new ViewPropertyAnimatorListener() {
                            @Override
                            public void onAnimationStart(View view) {
                            }

                            @Override
                            public void onAnimationEnd(View view) {
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {

                                    }

                                }, 200);

                            }

                            @Override
                            public void onAnimationCancel(View view) {
                            }
                        });

                        // Once channels and the adapter exist, the playing row is scrolled into
                        // view, and after layout its view holder takes focus;
                        // findViewHolderForAdapterPosition returns null when that row is not laid
                        // out, and then nothing is focused.
                        if (!arrayListLive.isEmpty() && adapter != null) {
                            if (PlayerLiveActivity.this.controller.getVisibility() == View.GONE) {
                                rv.requestFocus();
                            }
                            rv.scrollToPosition(Callback.playPosLive);
                            rv.post(new Runnable() {
                                @Override
                                public void run() {
                                    RecyclerView.ViewHolder viewHolder = rv.findViewHolderForAdapterPosition(Callback.playPosLive);
                                    if (viewHolder != null) {
                                        viewHolder.itemView.requestFocus();
                                    }
                                }
                            });

                            // When the shown category is not the one playing, the first row is
                            // highlighted instead of the playing position.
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
    public int setLayoutResourceId() {
        return R.layout.activity_player_live;
    }

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (exoPlayer != null && Boolean.TRUE.equals(exoPlayer.getPlayWhenReady())) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.getPlaybackState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (exoPlayer != null && Boolean.TRUE.equals(exoPlayer.getPlayWhenReady())) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.getPlaybackState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            exoPlayer.getPlaybackState();
        }
    }

    @Override
    public void onDestroy() {
        // The player is released here and must not be used after this point.
        super.onDestroy();
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            exoPlayer.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back on the remote goes through onBackPressed, so the list and the controller close
        // before the activity does.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            onBackPressed();
            return true;
        } else if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && (!isControleShow)) {
            rl_data.setVisibility(View.VISIBLE);
            setUseController(false);
            playerList();
            return true;
        } else if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)) {
            // DPAD_DOWN moves to the previous channel while the list is closed; at position 0
            // nothing changes, and the key falls through to the list checks.
            if (!isOpenList && Callback.playPosLive > 0) {
                Callback.playPosLive--;
                setMediaSource();
                setUseController(true);
                return false;
            }
            if (rv.isFocused()) {
                return false;
            }
        } else if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_UP)) {
            if (!isOpenList) {
                // DPAD_UP moves to the next loaded channel while the list is closed; with 50
                // channels loaded, position 49 stays where it is.
                if (Callback.playPosLive < arrayListLive.size() - 1) {
                    Callback.playPosLive++;
                    setMediaSource();
                    setUseController(true);
                }
            }

            if (rv.isFocused()) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open list, then exits when the controller is hidden, and otherwise
        // only hides the controller.
        if (isOpenList) {
            isOpenList = false;
            ViewCompat.animate(rl_data).alpha(0).setDuration(200).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                }

                @Override
                public void onAnimationEnd(View view) {
                    rl_data.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(View view) {
                }
            });
            setUseController(true);
        } else if (!isControleShow) {
            super.onBackPressed();
        } else {
            setUseController(false);
        }
    }

    public void setUseController(boolean useController) {
        // Showing the controller moves focus to the channel-list button and schedules a hide after
        // 8000 ms; hiding it cancels that pending hide.
        isControleShow = useController;
        if (useController) {
            controller.setVisibility(View.VISIBLE);
            ll_channels_list.requestFocus();

            // The old callback is removed before posting, so repeated calls restart the 8-second
            // countdown instead of stacking hides.
            handler.removeCallbacks(hideControllerRunnable);
            handler.postDelayed(hideControllerRunnable, 8000);
        } else {
            handler.removeCallbacks(hideControllerRunnable);
            controller.setVisibility(View.GONE);
        }
    }

    private Runnable hideControllerRunnable;

    private void setupAutoHideController() {
        // Hide the controller unless a popup is open, in which case retry later
        hideControllerRunnable = new Runnable() {
            @Override
            public void run() {
                if (!hasPopup) {
                    controller.setVisibility(View.GONE);
                    isControleShow = false;
                } else {
                    // The runnable posts itself again and checks every 8 seconds until the popup
                    // closes.
                    handler.postDelayed(hideControllerRunnable, 8000);
                }
            }
        };

        // Toggle the channel list on touch, ignoring touches within 200 ms of the last one
        controller.setOnTouchListener((v, event) -> {
            long newTime = System.currentTimeMillis();
            // A single touch delivers several events (down, move, up), so the 200 ms window makes
            // one gesture toggle the list only once.
            if (newTime - lastTouch > 200) {
                playerList();
                lastTouch = newTime;
            }
            return true;
        });

        playerView.setOnTouchListener((v, event) -> {
            // The player surface opens or closes the list only while the controller is hidden; it
            // still consumes every touch.
            if (controller.getVisibility() == View.GONE) {
                long newTime = System.currentTimeMillis();
                if (newTime - lastTouch > 200) {
                    playerList();
                    lastTouch = newTime;
                }
            }
            return true;
        });

        View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
        };

        iv_play.setOnFocusChangeListener(focusChangeListener);
        findViewById(R.id.ll_aspect_ratio).setOnFocusChangeListener(focusChangeListener);
        findViewById(R.id.ll_multiple_screen).setOnFocusChangeListener(focusChangeListener);
        findViewById(R.id.ll_channels_list).setOnFocusChangeListener(focusChangeListener);
        findViewById(R.id.iv_player_fav).setOnFocusChangeListener(focusChangeListener);
    }
}
