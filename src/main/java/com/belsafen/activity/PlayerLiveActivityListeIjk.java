/*
 * Plays live TV channels full screen through NSTPlayer, with overlays for a channel list, a
 * category list, a two-row programme guide and an auto-hiding controller. Categories arrive first,
 * with favourites and recents put in front of the server's categories. The channels of the chosen
 * category then load into the shared static arrayListLive. setMediaSource plays the entry at
 * Callback.playPosLive, records it as recent, marks the favourite icons and loads its guide, whose
 * progress bar a one-second ticker advances. Callback.playPosLive and Callback.catId are shared
 * with the adapters and other screens. The in-memory favourite and recent lists mirror the Room
 * tables and feed the channel adapter. Touch, D-pad keys, typed search and voice search all drive
 * the same list and playback methods.
 */
package com.belsafen.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skyfishjy.library.RippleBackground;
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
import com.belsafen.adapter.EpgCustomAdapterLive;
import com.belsafen.adapter.player.AdapterCapegoryPlayerList;
import com.belsafen.adapter.player.AdapterLivePlayerList;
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
import com.belsafen.nsplayer.NSTPlayer;
import com.belsafen.view.CustomRecyclerView;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Implements RecognitionListener so the speech recogniser built in onCreate reports straight to
 * this activity. The voice result is fed into the same search path as typed text.
 */
public class PlayerLiveActivityListeIjk extends AppCompatActivity implements RecognitionListener {
    /**
     * Built while the activity is constructed on the main thread, so it posts to the main looper.
     * It carries the controller auto-hide runnable and, from the second tick on, the guide
     * progress ticker.
     */
    private Handler handler = new Handler();
    private ImageView btnTryAgain;
    private Runnable hideControllerRunnable;
    /**
     * Time of the last accepted tap. Both the player surface listener and the controller touch
     * listener read and write it, so they share one 200 ms debounce window.
     */
    long lastTouch = System.currentTimeMillis();
    SurfaceView surfaceView;
    ImageView ivMic;
    EditText text_search;
    RippleBackground rippleBackground;
    RecyclerView rv_epg;
    RecyclerView rv_epg2;
    /**
     * Channels currently shown, and the list that Callback.playPosLive indexes into. It is static
     * and public, is handed to the channel adapter, and is cleared and refilled in place by
     * getData, searchFn and category taps. Each clear is therefore followed by a notify on the
     * adapter.
     */
    public static ArrayList<ItemLive> arrayListLive = new ArrayList<>();
    EpgCustomAdapterLive adapterEpg;
    private SlowFocusRecyclerView rv_cat;
    private AdapterCapegoryPlayerList adapter_category;
    private LinearLayout epg_lin;
    private TextView epg_title;
    private ProgressBar progress_title;
    private TextView morelist;
    private LinearLayout ll_channels_list;
    /**
     * Position of cat_id inside arrayListCat, found by string comparison in getDataCat. It is
     * handed to the category adapter and used to scroll the category list.
     */
    private int cat_index = 0;
    private ImageView iv_play;
    ImageView iv_close_player_list;
    private ExecutorService executorService;

    /**
     * Start and stop of the programme now on air, in milliseconds. epgView sets them, and the
     * progress ticker reads them each second.
     */
    Long  startGlobal, endGlobal;
    /**
     * Scale names are passed to player.setScaleType in this order, and setResize steps through
     * them cyclically. The toast text array is indexed by the value setScaleType returns, not by
     * scaleTypeIndex.
     */
    private String[] resizeArray = {"fitParent", "fillParent", "wrapContent", "fitXY", "16:9"};
    private int[] resizeArrayString = {R.string.video_resize_fit, R.string.video_resize_fixed_width, R.string.video_resize_fixed_height, R.string.video_resize_fixed_Fill, R.string.video_resize_zoom, R.string.video_resize_crop, R.string.video_resize_crop,};
    /**
     * True while the left and bottom panes and the controller are hidden by toggleFullScreen.
     */
    Boolean isFullScreen = false;
    private Boolean is_play = false;
    private TextView text_title;
    private ImageView iv_player_fav2,video_size,video_size2;
    private ImageView logo_channel,logo_channel2;
    private TextView player_name,player_name2;
    private TextView number,number2;
    private RelativeLayout rl_data;
    RelativeLayout bottomplayer;

    RelativeLayout controller;
    private SharedPref sharedPref;
    private Helper helper;
    public int scaleTypeIndex;
    /**
     * The guide progress ticker. It is null when no ticker has been created, and epgView only
     * creates one while it is null, so repeated guide loads reuse a single runnable.
     */
    private Runnable epgTicker;
    private Handler handlerEpg = new Handler();
    NSTPlayer player;
    private TextView tv_player_title,tv_player_title2;
    private ProgressBar pb_player;
    RelativeLayout leftplayer;
    private ImageView iv_player_fav;
    public String scaleType = "";
    private Runnable updateSeekbar;
    private Boolean hasPopup = false;

    /**
     * True while the channel overlay rl_data is shown or fading in. playerList, a second tap on
     * the playing row, and back handling flip it.
     */
    public boolean isOpenList = false;
    /**
     * While set, playerList and setResize return without doing anything, so the list cannot be
     * opened and the scale cannot be changed.
     */
    private boolean isLocked=false;
    private AdapterLivePlayerList adapter;
    private ArrayList<Category> arrayListCat = new ArrayList<>();
    /**
     * In-memory mirrors of the favourite and recent rows of type "live", filled in the background
     * at start. Entries are matched to channels by comparing getIdObject with the channel's stream
     * id.
     */
    private ArrayList<Favorite> favorite = new ArrayList<>();
    private ArrayList<Recent> recent = new ArrayList<>();
    private Boolean asyncLive = false;
    private GetLive loadLive;
    private LoadEpg loadEPG;
    /**
     * The page number handed to GetLive. It is reset to 1 before every fresh load and advanced
     * only after a successful one. Page 1 is also the cue for setAdapterToListview to start
     * playback.
     */
    private int page = 1, pageSize = 1;
    private Boolean is_fav = false;
    /**
     * Mirrors the controller's visibility as set by setUseController and the auto-hide runnable.
     * Key and back handling branch on it.
     */
    private Boolean isControleShow = false;
    private CustomRecyclerView rv;
    /**
     * The category whose channels are listed. It stays null until categories arrive, and then
     * getDataCat sets it to the first server category. The value "0" marks favourites and turns on
     * is_fav.
     */
    private String cat_id = null;
    private long mLastKeyDownTime = 0;
    ImageView iv_back_page;
    private DBHelper dbHelper;
    private AppDatabase db;
    private Boolean isOver = false;
    private Boolean isScroll = false;
    private Boolean isLoading = false;
    /**
     * Holds at most the current and the next programme. One adapter over this list feeds both
     * guide RecyclerViews.
     */
    ArrayList<ItemEpg> epgArrayListFiltred = new ArrayList<>();
    private String[] permissions = {Manifest.permission.RECORD_AUDIO};
    private SpeechRecognizer speech = null;
    private Intent recognizerIntent;
    private static final int REQUEST_RECORD_PERMISSION = 100;
    int PlayerType = 0;
    JSHelper jsHelper;
    /**
     * A cookie manager whose policy accepts cookies only from the server that set them. It is
     * built once for the class in the static block.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_player_live_list_ijk;
    }

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status and navigation bars. A swipe shows them only briefly because of the
        // transient behaviour.
        final WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
        jsHelper=new JSHelper(this);
        // Single-thread executor for database work, so the category counts and the recent-channel
        // writes run one at a time in submission order.
        executorService = Executors.newSingleThreadExecutor();
        // Player callbacks arrive here. They pick the resolution badge, open the list on taps,
        // retry or show the try-again button on errors, and toggle the spinner while buffering.
        player = new NSTPlayer(this,new NSTPlayer.VideoPlayerListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {

            }

            @Override
            public void setVideosize(int width , int height) {
                if (width>=7680 && height >=4320)    {
                    video_size.setImageDrawable(getDrawable(R.drawable.s_8k));
                }
                else if (width>=3840 && height >=2160){
                    video_size.setImageDrawable(getDrawable(R.drawable.s_4k));
                }
                else if (width>=1920 && height >=1080){
                    video_size.setImageDrawable(getDrawable(R.drawable.s_1080));
                }
                else if (width>=1280 && height >=720){
                    video_size.setImageDrawable(getDrawable(R.drawable.s_720));
                }else{
                    video_size.setImageDrawable(getDrawable(R.drawable.s_480));
                }

            }

            @Override
            public void touchEvent(MotionEvent motionEvent) {
                // Taps on the video only open or close the channel list while the controller is
                // hidden. A second tap within 200 ms of the last accepted one is ignored.
                if (controller.getVisibility() == View.GONE){
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastTouch > 200) { // 200 ms debounce
                        playerList();
                        lastTouch = currentTime;
                    }
                }
            }

            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {

            }

            @Override
            public void onError(String message) {
                if (is_play.equals(true)){
                    setMediaSourceRe();
                }
              else {
                    player.stop();
                    btnTryAgain.setVisibility(View.VISIBLE);
                    pb_player.setVisibility(View.GONE);
                    iv_play.setImageResource(R.drawable.ic_play);
                    iv_play.setVisibility(View.GONE);
                }
                Toast.makeText(PlayerLiveActivityListeIjk.this,  getResources().getString(R.string.err_server_error), Toast.LENGTH_SHORT).show();

            }
            @Override
            public void onBufferingUpdate(Boolean isBuffering) {
                if(isBuffering)   {
                    pb_player.setVisibility(View.VISIBLE);
                } else {
                    pb_player.setVisibility(View.GONE);
                }
            }

        });
        // scaleType is still empty here, so the player starts with "fillParent". It retries after
        // 5000 and is held in full-screen mode.
        player.hideSystemUi();
        player.setDefaultRetryTime(5000);
        player.setFullScreenOnly(true);
        player.showAll();
        player.setScaleType(TextUtils.isEmpty(scaleType) ? "fillParent" : scaleType);

        leftplayer = findViewById(R.id.leftplayer);
        text_title=findViewById(R.id.text_title);
        text_search=findViewById(R.id.text_search);
        ivMic = findViewById(R.id.ivSpeak);
        // The mic button only asks for RECORD_AUDIO. Listening starts in
        // onRequestPermissionsResult once the permission is granted.
        ivMic.setOnClickListener(view -> ActivityCompat.requestPermissions(PlayerLiveActivityListeIjk.this,
                new String[]{Manifest.permission.RECORD_AUDIO},
                REQUEST_RECORD_PERMISSION));
        text_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled, and it runs searchFn only for at
                // least three characters. The action is consumed either way, so a shorter query
                // leaves the keyboard open and does nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (text_search.getText().toString().length() >= 3){
                        searchFn();
                        text_search.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(text_search.getWindowToken(), 0);
                    }
                    return true;

                }
                return false;
            }
        });
        bottomplayer=findViewById(R.id.bottomplayer);
        // The recogniser asks for English, free-form speech and up to three candidates. onResults
        // uses only the first of them.
        speech = SpeechRecognizer.createSpeechRecognizer(this);
        recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        recognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        speech.setRecognitionListener(PlayerLiveActivityListeIjk.this);
        rippleBackground = findViewById(R.id.content);

        iv_back_page=findViewById(R.id.iv_back_page);
        // Opens search mode by swapping the title for the text field and the back arrow, and
        // putting focus in the field.
        findViewById(R.id.ivSearch).setOnClickListener(view -> {
            text_search.setVisibility(View.VISIBLE);
            iv_back_page.setVisibility(View.VISIBLE);
            text_title.setVisibility(View.GONE);
            text_search.requestFocus();
        });
        // Leaves search mode by restoring the title and the category list. It then reloads page 1
        // of cat_id, posted so that it runs after this click returns.
        iv_back_page.setOnClickListener(view -> {
            text_search.setVisibility(View.GONE);
            iv_back_page.setVisibility(View.GONE);
                rv_cat.setVisibility(View.VISIBLE);
            text_title.setVisibility(View.VISIBLE);
            page = 1;
            new Handler().postDelayed(this::getData, 0);
        });
        db=AppDatabase.getDatabase(PlayerLiveActivityListeIjk.this);
        // Loads the saved favourites and recents off the main thread. Their ids are later passed
        // to GetLive and to the channel adapter.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                favorite.addAll(db.favoriteDao().getAllFavorites("live"));
                recent.addAll(db.recentDao().getAllRecents("live"));
            }
        });
        // The landscape lock is applied only when Callback.isLandscape is exactly TRUE. A null
        // value leaves the orientation unchanged.
        if (Boolean.TRUE.equals(Callback.isLandscape))    {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        IsScreenshot.ifSupported(PlayerLiveActivityListeIjk.this);
        IsRTL.ifSupported(this);
        rv_epg = findViewById(R.id.rv_epg);
        // The two guide lists show the same rows from one adapter, as a two-column grid and as a
        // single column, for the two overlay layouts.
        rv_epg.setLayoutManager(new GridLayoutManager(PlayerLiveActivityListeIjk.this, 2));
        rv_epg.setHasFixedSize(true);
        rv_epg2 = findViewById(R.id.rv_epg2);
        rv_epg2.setLayoutManager(new GridLayoutManager(this, 1));
        rv_epg2.setHasFixedSize(true);
         adapterEpg = new EpgCustomAdapterLive(PlayerLiveActivityListeIjk.this, epgArrayListFiltred);
        rv_epg.setAdapter(adapterEpg);
        rv_epg2.setAdapter(adapterEpg);
        sharedPref = new SharedPref(PlayerLiveActivityListeIjk.this);
        dbHelper = new DBHelper(PlayerLiveActivityListeIjk.this);
        helper = new Helper(PlayerLiveActivityListeIjk.this);
        rl_data = findViewById(R.id.rl_data);
        logo_channel = findViewById(R.id.logo_channel);
        logo_channel2 = findViewById(R.id.logo_channel2);
        number = findViewById(R.id.number);
        number2 = findViewById(R.id.number2);
        video_size = findViewById(R.id.video_size);
        video_size2 = findViewById(R.id.video_size2);
        epg_lin = findViewById(R.id.epg_lin);
        epg_title = findViewById(R.id.epg_title);
        progress_title = findViewById(R.id.progress_title);
        morelist = findViewById(R.id.morelist);
        ll_channels_list = findViewById(R.id.ll_channels_list);
        // An empty click listener still makes the overlay clickable, so taps on it are consumed
        // and do not reach the player beneath.
        rl_data.setOnClickListener(view -> {
        });
        tv_player_title=findViewById(R.id.tv_player_title);
        tv_player_title2=findViewById(R.id.tv_player_title2);
        controller=findViewById(R.id.controller);
        // The controller starts hidden, and setUseController(false) further down also cancels any
        // pending auto-hide.
        controller.setVisibility(View.GONE);
        pb_player=findViewById(R.id.pb_player);
        btnTryAgain = findViewById(R.id.iv_reset);
        iv_play=findViewById(R.id.iv_play);
        iv_player_fav = findViewById(R.id.iv_player_fav);
        iv_player_fav2 = findViewById(R.id.iv_player_fav2);
        rv_cat = findViewById(R.id.rv_cat);
        rv_cat.setLayoutManager(new LinearLayoutManager(PlayerLiveActivityListeIjk.this, LinearLayoutManager.VERTICAL, false));
        rv_cat.setHasFixedSize(true);
        // Categories are requested after onCreate returns. Their arrival picks cat_id, loads
        // channels, opens the list and starts playback.
        new Handler().postDelayed(this::getDataCat, 0);

        initializePlayer();
        setupAutoHideController();
        setUseController(false);
        rv = findViewById(R.id.rv);
        rv.setItemAnimator(null);
        // The channel list is seeded from Callback.arrayListLive. Callback.catId is set to "0" so
        // that the later category comparison in setMediaSource starts from a known value.
        arrayListLive.clear();
        arrayListLive.addAll(Callback.arrayListLive);
        Callback.catId="0";
        // Channels that were passed in are shown at once. With none, the playing position is reset
        // to 0 and page 1 of cat_id is fetched, posted to run after onCreate.
        if (!arrayListLive.isEmpty() && arrayListLive.size() > 0) {
            setAdapterToListview();
        } else {
            Callback.playPosLive=0;
            this.page = 1;

            new Handler().postDelayed(this::getData, 0);
        }
        findViewById(R.id.iv_fullscreen).setOnClickListener(view -> {
            toggleFullScreen();
        });
        findViewById(R.id.iv_fullscreen2).setOnClickListener(view -> {
            toggleFullScreen();
        });
        // Try again hides itself, shows the spinner and replays the channel at
        // Callback.playPosLive with the guide reload.
        btnTryAgain.setOnClickListener(view -> {
            btnTryAgain.setVisibility(View.GONE);
            pb_player.setVisibility(View.VISIBLE);
            setMediaSource();
        });
        ImageView buttonLock = findViewById(R.id.iv_lock_player);
        // Lock flips isLocked. While it is locked the button shows the unlock drawable.
        buttonLock.setOnClickListener(view -> {
            isLocked = !isLocked;
            buttonLock.setImageResource(isLocked ? R.drawable.ic_player_unlock : R.drawable.ic_player_lock);
        });
        findViewById(R.id.ll_channels_list).setOnClickListener(v -> {
            playerList();
        });
        iv_close_player_list=findViewById(R.id.iv_close_player_list);
        iv_close_player_list.setOnClickListener(v -> {
            playerList();
        });
        findViewById(R.id.ll_aspect_ratio).setOnClickListener(v -> {
            setResize();
        });
        findViewById(R.id.iv_back_player).setOnClickListener(v -> {
            finish();
        });
        // Play and pause share one button. togglePause returning true shows the play icon,
        // otherwise the pause icon.
        iv_play.setOnClickListener(v -> iv_play.setImageResource(player.togglePause() ? R.drawable.ic_play : R.drawable.ic_pause));
        iv_player_fav.setOnClickListener(v -> {
            // Toggles the favourite state of the playing channel by stream id. The database change
            // runs in the background, while the icons and toast update at once. Both favourite
            // buttons share this logic and both icons are set so they stay in sync. Nothing
            // happens while the list shown (an empty category, a search) lacks the playing position.
            if (Callback.playPosLive >= arrayListLive.size()) {
                return;
            }
            int find = -1;
            for (int t = 0; t < favorite.size(); t++) {
                if (favorite.get(t).getIdObject().equals(arrayListLive.get(Callback.playPosLive).getStreamID())) {
                    find = t;
                    break;
                }
            }
            if (find > -1) {
                final int finalFind = find;
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        db.favoriteDao().deleteByIdObject(arrayListLive.get(Callback.playPosLive).getStreamID());
                        favorite.remove(finalFind);
                        adapter.setListFavorite(extractIds(favorite));
                        runOnUiThread(()->{
                            adapter.notifyDataSetChanged();
                        });
                    }
                });
                iv_player_fav.setImageResource(R.drawable.ic_favorite_border);
                iv_player_fav2.setImageResource(R.drawable.ic_favorite_border);
                Toast.makeText(PlayerLiveActivityListeIjk.this, getString(R.string.fav_remove_success), Toast.LENGTH_SHORT).show();
            } else {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        Favorite favorite1 = new Favorite(arrayListLive.get(Callback.playPosLive).getStreamID(), "live");
                        favorite.add(favorite1);
                        adapter.setListFavorite(extractIds(favorite));
                        runOnUiThread(()->{
                            adapter.notifyDataSetChanged();
                        });
                        db.favoriteDao().insert(favorite1);
                    }
                });
                iv_player_fav.setImageResource(R.drawable.ic_favorite);
                iv_player_fav2.setImageResource(R.drawable.ic_favorite);
                Toast.makeText(PlayerLiveActivityListeIjk.this, getString(R.string.fav_success), Toast.LENGTH_SHORT).show();
            }
        });
        // Same toggle as iv_player_fav, so either button can change the playing channel's
        // favourite state and both icons follow.
        iv_player_fav2.setOnClickListener(v -> {
            if (Callback.playPosLive >= arrayListLive.size()) {
                return;
            }
            int find = -1;
            for (int t = 0; t < favorite.size(); t++) {
                if (favorite.get(t).getIdObject().equals(arrayListLive.get(Callback.playPosLive).getStreamID())) {
                    find = t;
                    break;
                }
            }
            if (find > -1) {
                final int finalFind = find;
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        db.favoriteDao().deleteByIdObject(arrayListLive.get(Callback.playPosLive).getStreamID());
                        favorite.remove(finalFind);
                        adapter.setListFavorite(extractIds(favorite));
                        runOnUiThread(()->{
                            adapter.notifyDataSetChanged();
                        });
                    }
                });
                iv_player_fav.setImageResource(R.drawable.ic_favorite_border);
                iv_player_fav2.setImageResource(R.drawable.ic_favorite_border);
                Toast.makeText(PlayerLiveActivityListeIjk.this, getString(R.string.fav_remove_success), Toast.LENGTH_SHORT).show();
            } else {
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        Favorite favorite1 = new Favorite(arrayListLive.get(Callback.playPosLive).getStreamID(), "live");
                        favorite.add(favorite1);
                        adapter.setListFavorite(extractIds(favorite));
                        runOnUiThread(()->{
                            adapter.notifyDataSetChanged();
                        });
                        db.favoriteDao().insert(favorite1);
                    }
                });
                iv_player_fav.setImageResource(R.drawable.ic_favorite);
                iv_player_fav2.setImageResource(R.drawable.ic_favorite);
                Toast.makeText(PlayerLiveActivityListeIjk.this, getString(R.string.fav_success), Toast.LENGTH_SHORT).show();
            }
        });
        // Opens the multi-screen view with the playing stream id and finishes this activity.
        // Nothing happens when the position is outside the shown list.
        findViewById(R.id.ll_multiple_screen).setOnClickListener(v -> {
            if (Callback.playPosLive >= arrayListLive.size()) {
                return;
            }
            Intent intent = new Intent(PlayerLiveActivityListeIjk.this, MultipleScreenActivity.class);
            intent.putExtra("is_player", true);
            intent.putExtra("stream_id", arrayListLive.get(Callback.playPosLive).getStreamID());
            startActivity(intent);
            finish();
        });
        // Opens the guide popup for the playing stream. hasPopup keeps the controller from
        // auto-hiding until the popup's callback clears it.
        findViewById(R.id.ll_user_add).setOnClickListener(v -> {
            if (Callback.playPosLive >= arrayListLive.size()) {
                return;
            }
            hasPopup = true;
            new EpgPopUtil(PlayerLiveActivityListeIjk.this, v, arrayListLive.get(Callback.playPosLive).getStreamID(), aBoolean -> hasPopup = false);
        });
    }

    /**
     * Collapses runs of whitespace into single spaces and trims the ends, so "  Sport   One "
     * becomes "Sport One". A null input returns null.
     */
    public static String normalizeString(String input) {
        if (input == null) return null;
        return input.replaceAll("\\s+", " ").trim();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECORD_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                speech.startListening(recognizerIntent);
            } else {
                Toast.makeText(PlayerLiveActivityListeIjk.this, "Permission Denied!", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Searches across all live channels rather than only the current category. The list and
     * categories are hidden, every stream is fetched through jsHelper.getLive, and names are
     * matched case-insensitively after whitespace is normalised. A query of "  news  24" becomes
     * "news 24" and matches "World News 24". The matches are then posted back to the main thread.
     * An exception ends the scan, and whatever matched so far is still shown.
     */
    private void searchFn() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        arrayListLive.clear();
        adapter.notifyDataSetChanged();
        rv_cat.setVisibility(View.GONE);
        executor.execute(() -> {
            ArrayList<ItemLive> liveStreams = new ArrayList<>();
            ArrayList<ItemLive> found = new ArrayList<>();
            try {
                liveStreams.addAll(jsHelper.getLive("", false, 0));
                String query =normalizeString(text_search.getText().toString()).toLowerCase();
                for (int i =0;i<liveStreams.size();i++){
                    if (normalizeString(liveStreams.get(i).getName()).toLowerCase().contains(query)){
                        found.add(liveStreams.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.post(() -> {
                arrayListLive.addAll(found);
                setAdapterToListview();
                asyncLive=true;
                if (arrayListLive.size() > 0) {

                }
            });
        });
        // The thread ends once the search has run.
        executor.shutdown();
    }
    /**
     * Leaving full screen shows the panes and the controller and then calls playerList, which
     * toggles the channel list. Entering full screen only hides the three views.
     */
    private void toggleFullScreen() {
        if (isFullScreen) {
            leftplayer.setVisibility(View.VISIBLE);
            bottomplayer.setVisibility(View.VISIBLE);
            controller.setVisibility(View.VISIBLE);
            isFullScreen = false;
            playerList();
        } else {
            leftplayer.setVisibility(View.GONE);
            bottomplayer.setVisibility(View.GONE);
            controller.setVisibility(View.GONE);
            isFullScreen = true;
        }
    }
    /**
     * Builds the category list after GetCategory returns. Favourites and recents are placed first
     * with their row counts read on the database executor, then the server's categories follow. On
     * the first load the first server category, at index 2, becomes cat_id and its page 1 is
     * fetched.
     */
    private void getDataCat() {
        GetCategory getCategory = new GetCategory(this, 1, new GetCategoryListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(String success, ArrayList<Category> itemCat) {
                // A reply other than "1", or an empty category list, leaves the category list and
                // playback untouched.
                if (success.equals("1")) {
                    if (!itemCat.isEmpty()) {
                        Category fav = new Category(0, getString(R.string.favourite), 1, 0,"");
                        Category rec = new Category(-1, getString(R.string.recent), 1, 0,"");
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                int recentSize = db.recentDao().getRecentCount("live");
                                int favSize = db.favoriteDao().getFavCount("live");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fav.setSize(favSize);
                                        rec.setSize(recentSize);
                                        arrayListCat.add(fav);
                                        arrayListCat.add(rec);
                                        arrayListCat.addAll(itemCat);
                                        // cat_id is null only on the first arrival, so only then
                                        // is the list reset and a load queued. Callback.catId is
                                        // set to the same value, so setMediaSource later treats
                                        // the shown category as the playing one.
                                        if (cat_id==null){
                                            cat_id=""+arrayListCat.get(2).getCategory_id();
                                            Callback.catId=cat_id;
                                            Callback.playPosLive=0;
                                            page = 1;
                                            arrayListLive.clear();
                                            if (adapter!= null){
                                                adapter.notifyDataSetChanged();
                                            }
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getData();
                                                }
                                            }, 0);
                                        }
                                        if (cat_id.equals("0")) {
                                            is_fav = true;
                                        }
                                        // Finds where cat_id sits in the combined list, so the
                                        // category adapter highlights it and rv_cat scrolls to it.
                                        // Without a match cat_index keeps its earlier value.
                                        for (int t = 0; t < arrayListCat.size(); t++) {
                                            String c_id = "" + arrayListCat.get(t).getCategory_id();
                                            if (c_id.equals(cat_id)) {
                                                cat_index = t;
                                                break;
                                            }
                                        }
                                        // The category list must be bound before playerList opens
                                        // the overlay. setMediaSource then plays whatever position
                                        // is current in arrayListLive, and it plays nothing while
                                        // that list is still empty.
                                        setAdapterToCatListview();
                                        playerList();
                                        setMediaSource();
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
        getCategory.execute();
    }

    /**
     * A new category adapter is made on every call, starting from cat_index. Tapping a category
     * resets the playing position to 0 and page to 1, empties the shown list and queues getData.
     * The channel already on air keeps playing until a new one is chosen.
     */
    public void setAdapterToCatListview() {
        adapter_category = new AdapterCapegoryPlayerList(PlayerLiveActivityListeIjk.this, cat_index, rv_cat, arrayListCat, new AdapterCapegoryPlayerList.RecyclerItemClickListener() {
            @Override
            public void onClickListener(Category category, int position) {
                cat_id = "" + category.getCategory_id();
                if (cat_id.equals("0")) {
                    is_fav = true;
                } else {
                    is_fav = false;
                }
                Callback.playPosLive=0;
                page = 1;
                arrayListLive.clear();
                if (adapter!= null){
                    adapter.notifyDataSetChanged();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 0);

            }

            @Override
            public void onKeyUp() {
                findViewById(R.id.ivSearch).requestFocus();

            }
        });
        rv_cat.scrollToPosition(cat_index);
        rv_cat.setAdapter(adapter_category);
    }
    /**
     * Copies each favourite's object id into an array in list order. A null or empty list gives an
     * empty array.
     */
    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})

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
     * Same as extractIds, but for recent rows.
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
     * The list is cleared before each load, so a page replaces the shown channels rather than
     * adding to them. isLoading is reset whether or not the load succeeds. A load still pending is
     * cancelled, so its rows never join those of the new one.
     */
    private void getData() {
        arrayListLive.clear();
        if (loadLive != null) {
            loadLive.cancel(false);
        }
        // Each request carries the page, the category and the current favourite and recent ids,
        // taken when the request is made.
        loadLive = new GetLive(this, page, cat_id, extractIds(favorite),extractIdsRecent(recent), new GetLiveListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, ArrayList<ItemLive> listLive) {
                if (success.equals("1")) {
                    arrayListLive.addAll(listLive);
                    // Only the first page starts playback, and page is advanced only on success.
                    // Once the adapter exists, setAdapterToListview starts it.
                    if (page == 1 && adapter == null) {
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
     * The first call builds the channel adapter and its TV layout manager. Later calls only
     * refresh, and on page 1 they also start playback and select the playing row. Focus moves to
     * the list 100 ms later in both cases.
     */
    @SuppressLint("NotifyDataSetChanged")

    public void setAdapterToListview() {
        if (adapter == null) {
            TvLinearLayoutManager layoutManager = new TvLinearLayoutManager(PlayerLiveActivityListeIjk.this, LinearLayoutManager.VERTICAL, false);
            rv.setLayoutManager(layoutManager);
            rv.setHasFixedSize(true);
            adapter = new AdapterLivePlayerList(PlayerLiveActivityListeIjk.this, arrayListLive, extractIds(favorite), rv, new AdapterLivePlayerList.RecyclerItemClickListener() {
                @Override
                @SuppressLint("NotifyDataSetChanged")
                public void onClickListener(ItemLive itemLive, int position) {
                    // Tapping a different row plays it. Tapping the row already playing fades the
                    // list out over 200 ms and then either enters full screen or, if already
                    // there, shows the controller.
                    if (Callback.playPosLive != position) {
                        Callback.playPosLive = position;
                        PlayerType=0;
                        setMediaSource();
                    } else {
                        isOpenList=false;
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
                        if (!isFullScreen){
                          toggleFullScreen();
                        }else{
                        setUseController(true);}

                    }
                }

                @Override
                @SuppressLint("NotifyDataSetChanged")

                public void onClickListenerPopup(ItemLive itemLive, int position, int type) {
                    // Type 0 is the row's favourite toggle, using the same find, delete or insert
                    // steps as the player buttons but keyed by the tapped row. Other types do
                    // nothing here.
                    if (type == 0) {
                        int find = -1;
                        for (int t = 0; t < favorite.size(); t++) {
                            if (favorite.get(t).getIdObject().equals(arrayListLive.get(position).getStreamID())) {
                                find = t;
                                break;
                            }
                        }
                        if (find > -1) {
                            final int finalFind = find;
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    db.favoriteDao().deleteByIdObject(arrayListLive.get(position).getStreamID());
                                    favorite.remove(finalFind);
                                    adapter.setListFavorite(extractIds(favorite));
                                    runOnUiThread(()->{
                                        adapter.notifyDataSetChanged();
                                    });
                                }
                            });
                        } else {
                            AsyncTask.execute(new Runnable() {
                                @Override
                                public void run() {
                                    Favorite favorite1 = new Favorite(arrayListLive.get(position).getStreamID(), "live");
                                    favorite.add(favorite1);
                                    adapter.setListFavorite(extractIds(favorite));
                                    runOnUiThread(()->{
                                        adapter.notifyDataSetChanged();
                                    });
                                    db.favoriteDao().insert(favorite1);
                                }
                            });
                        }
                    }
                }

                @Override
                public void OnFoused(int direction) {
                    // Left (0) moves focus to the categories. Right moves it to the fullscreen
                    // button, but only when not in fullscreen.
                    if (direction==0){
                        rv_cat.requestFocus();
                    } else {
                        if (!isFullScreen) {
                            findViewById(R.id.iv_fullscreen2).requestFocus();
                        }
                    }
                }

                @Override
                public void page(int position, int orentaion) {
                    nextpage(position , orentaion);
                }
            });
            rv.setHasFixedSize(true);
            rv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            if (page == 1) {
                setMediaSource();
                adapter.select(Callback.playPosLive);
            }
        }
        // Delayed so the list has laid out and is not displaced by focus changes made during the
        // same pass.
        new Handler().postDelayed(() -> {
            rv.requestFocus();
        }, 100);

    }
    /**
     * Scrolls the channel list so the given adapter position is visible.
     */
    public void nextpage(int position, int orentaion) {
        rv.scrollToPosition(position);
    }
    /**
     * Plays the channel at Callback.playPosLive. It clears the old guide, syncs the list
     * selection, title, logo and number, records the channel as recent, sets the favourite icons,
     * builds the stream URL and requests the new guide.
     */
    @SuppressLint("SetTextI18n")
    private void setMediaSource() {
        rv_epg.setVisibility(View.INVISIBLE);
        rv_epg2.setVisibility(View.INVISIBLE);
        epgArrayListFiltred.clear();
        adapterEpg.notifyDataSetChanged();
        // Nothing plays unless the channel list holds Callback.playPosLive and the user is logged
        // in. A list shown after a search may be shorter than the one the position was taken from.
        if (Callback.playPosLive < arrayListLive.size() && sharedPref.isLogged()) {
            // A successful channel switch hides any try-again button left from an earlier error.
            if (btnTryAgain.getVisibility() == View.VISIBLE) btnTryAgain.setVisibility(View.GONE);
            if (adapter != null) {
                rv.scrollToPosition(Callback.playPosLive);
                // The row is highlighted only if the playing position came from the category now
                // listed. Otherwise -1 clears the highlight, since that index belongs to another
                // list.
                if (Callback.catId.equals(cat_id)) {
                    adapter.select(Callback.playPosLive);
                } else {
                    adapter.select(-1);
                }
            }
            tv_player_title.setText(arrayListLive.get(Callback.playPosLive).getName());
            tv_player_title2.setText(arrayListLive.get(Callback.playPosLive).getName());
            try {
                // Picasso refuses an empty path, so an empty icon is swapped for a non-empty one
                // and the logo placeholder stands in. Any exception here is caught, so the title
                // and playback still go ahead.
                Picasso.get().load(arrayListLive.get(Callback.playPosLive).getStreamIcon().isEmpty() ? "null" : arrayListLive.get(Callback.playPosLive).getStreamIcon()).resize(100,100).centerInside().placeholder(R.drawable.logo).into(logo_channel);
                Picasso.get().load(arrayListLive.get(Callback.playPosLive).getStreamIcon().isEmpty() ? "null" : arrayListLive.get(Callback.playPosLive).getStreamIcon()).resize(100,100).centerInside().placeholder(R.drawable.logo).into(logo_channel2);
                // Channel numbers are the one-based position in the shown list, so position 4
                // shows as "005".
                number.setText(formatNumber(Callback.playPosLive + 1));
                number2.setText(formatNumber(Callback.playPosLive + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // find becomes 1 when the playing stream id is among the in-memory favourites, and
            // that picks the filled heart for both buttons.
            int find = 0;
            for (int t = 0; t < favorite.size(); t++) {
                if (favorite.get(t).getIdObject().equals(arrayListLive.get(Callback.playPosLive).getStreamID())) {
                    find = 1;
                    break;
                }
            }
            // This runs on the single-thread executor, so the count check, the delete and the
            // insert of successive channel changes never interleave. Deleting the oldest entry at
            // 10 keeps about ten recents. The row is made here, as a category tap or a search may
            // empty the list before the task runs.
            Recent recentLive = new Recent(arrayListLive.get(Callback.playPosLive).getStreamID(), "live");
            executorService.execute(() -> {
                int recentSize = db.recentDao().getRecentCount("live");
                if (recentSize >= 10) {
                    Recent oldestRecent = db.recentDao().getOldestRecent();
                    if (oldestRecent != null) {
                        db.recentDao().delete(oldestRecent);
                    }
                }
                db.recentDao().insert(recentLive);

            });
            if (find != 0) {
                iv_player_fav.setImageResource(R.drawable.ic_favorite);
                iv_player_fav2.setImageResource(R.drawable.ic_favorite);
            } else {
                iv_player_fav.setImageResource(R.drawable.ic_favorite_border);
                iv_player_fav2.setImageResource(R.drawable.ic_favorite_border);
            }
                // A stream URL given with the channel wins. Otherwise the URL is built from the
                // server, user name, password and stream id plus the output format; non-XUI
                // accounts get an extra "live/" segment. With id 42 and format "ts", that ends in
                // "live/<user>/<password>/42.ts".
                String playerUrl = "";
                if (Boolean.TRUE.equals(sharedPref.getIsXuiUser())) {
                    if (arrayListLive.size() > 0) {
                        if (!arrayListLive.get(Callback.playPosLive).getStream_url().equals("")) {
                            playerUrl = arrayListLive.get(Callback.playPosLive).getStream_url();
                        } else {
                            playerUrl = sharedPref.getServerURL() + sharedPref.getUserName() + "/" + sharedPref.getPassword() + "/" + arrayListLive.get(Callback.playPosLive).getStreamID() + getExtensionLive();
                        }
                    }
                } else {
                    if (arrayListLive.size() > 0) {
                        if (!arrayListLive.get(Callback.playPosLive).getStream_url().equals("")) {
                            playerUrl = arrayListLive.get(Callback.playPosLive).getStream_url();
                        } else {
                            playerUrl = sharedPref.getServerURL() + "live/" + sharedPref.getUserName() + "/" + sharedPref.getPassword() + "/" + arrayListLive.get(Callback.playPosLive).getStreamID() + getExtensionLive();
                        }
                    }
                }

            // The pause icon is shown straight away, because play was just issued.
            player.play(playerUrl);
            iv_play.setImageResource(R.drawable.ic_pause);
            // The channel is also stored through DBHelper, apart from the Room recent row queued
            // above.
            dbHelper.addToRecLive(arrayListLive.get(Callback.playPosLive));
            // Marks the shown category as the one playing, which later select calls in
            // setMediaSource and playerList compare against.
            Callback.catId = cat_id;

                // The guide request of the channel before is cancelled, so its late reply adds no
                // rows.
                if (loadEPG != null) {
                    loadEPG.cancel(false);
                }
                loadEPG = new LoadEpg(PlayerLiveActivityListeIjk.this, new EpgListener() {
                    @Override
                    public void onStart() {
                        epg_lin.setVisibility(View.GONE);
                        rv_epg.setVisibility(View.INVISIBLE);
                        rv_epg2.setVisibility(View.INVISIBLE);
                        epgArrayList.clear();
                    }


                    @Override
                    public void onEnd(String success, ArrayList<ItemEpg> epgArrayList) {
                        Log.d("stream", epgArrayList.size()+"  "+success);
                        // On success the guide shows the entry flagged as now playing plus the
                        // entry after it, and epgView starts the progress ticker for it. On failure
                        // the progress ticker posted through handler is removed.
                        if (success.equals("1")) {
                            PlayerLiveActivityListeIjk.this.epgArrayList.addAll(epgArrayList);
                            int currentProgramIndex = findCurrentProgramPosition();
                            if (currentProgramIndex > -1) {
                                // The now-playing programme's title and times go in epg_lin, and its progress bar starts.
                                epg_lin.setVisibility(View.VISIBLE);
                                // Guide timestamps are in seconds and are multiplied by 1000 into
                                // milliseconds for epgView and the ticker.
                                epgView(Long.parseLong(epgArrayList.get(currentProgramIndex).getStartTimestamp()) * 1000, Long.parseLong(epgArrayList.get(currentProgramIndex).getStopTimestamp()) * 1000, currentProgramIndex);
                                if (epgArrayList.size() > 1 && currentProgramIndex < epgArrayList.size()) {
                                    epgArrayListFiltred.add(epgArrayList.get(currentProgramIndex));
                                    if (currentProgramIndex + 1 < epgArrayList.size()) {
                                        epgArrayListFiltred.add(epgArrayList.get(currentProgramIndex + 1));
                                    }
                                }
                                rv_epg.setVisibility(View.VISIBLE);
                                rv_epg2.setVisibility(View.VISIBLE);
                                adapterEpg.notifyDataSetChanged();
                            } else {
                                rv_epg.setVisibility(View.INVISIBLE);
                                rv_epg2.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            rv_epg.setVisibility(View.INVISIBLE);
                            rv_epg2.setVisibility(View.INVISIBLE);
                            epgArrayList.clear();
                            if (epgTicker != null) {
                                handler.removeCallbacks(epgTicker);
                                epgTicker = null;
                            }
                        }
                    }
                }, helper.getAPIRequestID("get_simple_data_table", "stream_id", arrayListLive.get(Callback.playPosLive).getStreamID(), sharedPref.getUserName(), sharedPref.getPassword()));
                loadEPG.execute();
        }
    }
    /**
     * Replays the channel at Callback.playPosLive with the same URL rules as setMediaSource. The
     * guide, recents, icons and selection are left as they are, so an error retry only restarts
     * the stream.
     */
    @SuppressLint("SetTextI18n")
    private void setMediaSourceRe() {
        if (!arrayListLive.isEmpty() && sharedPref.isLogged()) {
            String playerUrl="";
            if (Boolean.TRUE.equals(sharedPref.getIsXuiUser())) {
                if (arrayListLive.size() > 0) {
                    if (!arrayListLive.get(Callback.playPosLive).getStream_url().equals("")) {
                        playerUrl = arrayListLive.get(Callback.playPosLive).getStream_url();
                    } else {
                        playerUrl = sharedPref.getServerURL() + sharedPref.getUserName() + "/" + sharedPref.getPassword() + "/" + arrayListLive.get(Callback.playPosLive).getStreamID() + getExtensionLive();
                    }
                }
            } else {
                if (arrayListLive.size() > 0) {
                    if (!arrayListLive.get(Callback.playPosLive).getStream_url().equals("")) {
                        playerUrl = arrayListLive.get(Callback.playPosLive).getStream_url();
                    } else {
                        playerUrl = sharedPref.getServerURL() + "live/" + sharedPref.getUserName() + "/" + sharedPref.getPassword() + "/" + arrayListLive.get(Callback.playPosLive).getStreamID() + getExtensionLive();
                    }
                }
            }
            player.play(playerUrl);
            iv_play.setImageResource(R.drawable.ic_pause);
        }
    }

    /**
     * Pads to three digits below 1000, so 7 becomes "007" and 42 becomes "042". From 1000 up the
     * plain number is returned, such as "1234".
     */
    public static String formatNumber(int number) {
        if (number > 999) {
            return String.valueOf(number);
        } else {
            return String.format("%03d", number);
        }
    }

    /**
     * Returns the index of the first guide entry whose now-playing field parses to 1, or -1 when
     * none does. A non-numeric field throws from parseInt.
     */
    private int findCurrentProgramPosition() {
        for (int i = 0; i < epgArrayList.size(); i++) {
            if (Integer.parseInt(epgArrayList.get(i).getNowPlaying())== 1) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The full guide of the playing channel, filled in LoadEpg.onEnd. Both
     * findCurrentProgramPosition and updateProgress search it.
     */
    ArrayList<ItemEpg> epgArrayList = new ArrayList<>();
    /**
     * Builds the file extension from the saved output format, for example "ts" gives ".ts".
     */
    @SuppressLint("SimpleDateFormat")

    private String getExtensionLive() {
        return "." + sharedPref.getOutputFormat();
    }

    /**
     * Progress is the elapsed share of the programme in whole percent. A programme from 20:00 to
     * 21:00, checked at 20:15, gives 900000 * 100 / 3600000 = 25. Past 100 the guide is searched
     * again for the now-playing entry, and epgView refreshes the title and the stored times.
     */
    private void updateProgress(long startTime, long endTime) {
        long currentTime = System.currentTimeMillis();
        long totalDuration = endTime - startTime;
        long elapsedTime = currentTime - startTime;
        int progress = (int) ((elapsedTime * 100) / totalDuration);
        if (progress <= 100) {
            progress_title.setProgress(progress);
        } else {
            for (int i = 0; i < epgArrayList.size(); i++) {
                if (Integer.parseInt(epgArrayList.get(i).getNowPlaying())== 1) {
                    epg_lin.setVisibility(View.VISIBLE);
                    epgView(Long.parseLong(epgArrayList.get(i).getStartTimestamp()) * 1000, Long.parseLong(epgArrayList.get(i).getStopTimestamp()) * 1000, i);
                }
            }
        }
    }

    /**
     * Shows the programme's Base64-decoded title with its start and end as HH:mm in the device
     * time zone, and stores the times for the ticker. The ticker is built and first posted only
     * when none exists, so later calls just replace the times it reads.
     */
    @SuppressLint("SetTextI18n")

    private void epgView(Long startTime, Long stopTime, int i) {
        @SuppressLint("SimpleDateFormat") DateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        String startAtDate = sdf.format(startTime);
        String stopAtDate = sdf.format(stopTime);
        String time = ApplicationUtil.decodeBase64(epgArrayList.get(i).getTitle()) + " " + startAtDate + " - " + stopAtDate;
        epg_title.setText(time);
        startGlobal = startTime;
        endGlobal = stopTime;
        if (epgTicker == null) {
            epgTicker = new Runnable() {
                @Override
                public void run() {
                    updateProgress(startGlobal, endGlobal);
                    handler.postDelayed(this, 1000);
                }
            };
            handlerEpg.postDelayed(epgTicker, 1000);
        }
    }
    /**
     * Steps to the next scale name, wrapping from "16:9" back to "fitParent", and shows the toast
     * for the index the player reports. The first press after launch moves from index 0 to
     * "fillParent".
     */
    private void setResize() {
        if(!isLocked) {
            if (scaleTypeIndex < resizeArray.length - 1) {
                scaleTypeIndex++;
            } else {
                scaleTypeIndex = 0;
            }
            int scaleIndex = player.setScaleType(resizeArray[scaleTypeIndex]);
            Toast.makeText(PlayerLiveActivityListeIjk.this, getString(resizeArrayString[scaleIndex]), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Toggles the channel overlay. Closing fades it out over 200 ms, hides it at the end and shows
     * the controller. Opening hides the controller, makes the overlay visible and fades it in,
     * then scrolls to and focuses the playing row. The lock blocks both directions.
     */
    private void playerList(){
        if(!isLocked) {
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
                isOpenList = true;
                setUseController(false);
                rl_data.setVisibility(View.VISIBLE);
                rv.requestFocus();
                // Already on the main thread here, so runOnUiThread runs the block at once rather
                // than queuing it.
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
                                    @Override
                                    public void run() {

                                    }
                                }, 200);
                            }

                            @Override
                            public void onAnimationCancel(View view) {

                            }
                        });
                        if (!arrayListLive.isEmpty()) {
                            if (adapter != null) {
                                rv.requestFocus();
                                rv.scrollToPosition(Callback.playPosLive);
                                // Posted so the scroll has laid the row out before its view holder
                                // is looked up. A row that is still off screen gives null and
                                // keeps focus on the list.
                                rv.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RecyclerView.ViewHolder viewHolder = rv.findViewHolderForAdapterPosition(Callback.playPosLive);
                                        if (viewHolder != null) {
                                            viewHolder.itemView.requestFocus();
                                        }
                                    }
                                });
                                // The playing row is highlighted only when the list shows the
                                // playing category. Otherwise the first row is selected.
                                if (Callback.catId.equals(cat_id)) {
                                    adapter.select(Callback.playPosLive);
                                } else {
                                    adapter.select(0);
                                }
                            }
                        }
                    }
                });
            }
        }}

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.hideSystemUi();
            player.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.onDestroy();
        }
        if (speech != null) {
            speech.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                if (e.getAction() == KeyEvent.ACTION_DOWN) {
                    onBackPressed();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Center acts only while the controller is hidden. It makes the overlay visible
                // before playerList, which then toggles isOpenList.
                if (e.getAction() == KeyEvent.ACTION_DOWN && !isControleShow) {
                    rl_data.setVisibility(View.VISIBLE);
                    setUseController(false);
                    playerList();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down with the list closed moves to the previous channel, stopping at position 0.
                // Returning false after the zap skips the default key handling.
                if (e.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isOpenList) {
                        if (rv.isFocused()) {
                            return false;
                        }
                    } else {
                        if (Callback.playPosLive > 0) {
                            Callback.playPosLive--;
                           setMediaSource();
                            setUseController(true);
                            return false;
                        } else {
                            if (rv.isFocused()) {
                                return false;
                            }
                        }

                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up with the list closed moves to the next channel, stopping at the last index.
                // Unlike down, it then falls through to the default key handling unless the list
                // has focus.
                if (e.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isOpenList) {
                        if (rv.isFocused()) {
                            return false;
                        }
                    } else {
                        if (Callback.playPosLive < arrayListLive.size() - 1) {
                            Callback.playPosLive++;
                           setMediaSource();
                            setUseController(true);
                        }
                        if (rv.isFocused()) {
                            return false;
                        }

                    }
                }
                break;

            // Digit keys are listed but have no handling of their own, so they reach the default
            // handling like any other key.
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_NUMPAD_1:
            case KeyEvent.KEYCODE_NUMPAD_2:
            case KeyEvent.KEYCODE_NUMPAD_3:
            case KeyEvent.KEYCODE_NUMPAD_4:
            case KeyEvent.KEYCODE_NUMPAD_5:
            case KeyEvent.KEYCODE_NUMPAD_6:
            case KeyEvent.KEYCODE_NUMPAD_7:
            case KeyEvent.KEYCODE_NUMPAD_8:
            case KeyEvent.KEYCODE_NUMPAD_9:
            default:
                break;
        }
        return super.onKeyDown(keycode, e);
    }
    @Override
    public void onBackPressed() {
        if (iv_back_page.getVisibility() == View.VISIBLE) {
            text_search.setVisibility(View.GONE);
            iv_back_page.setVisibility(View.GONE);
            text_title.setVisibility(View.VISIBLE);
            rv_cat.setVisibility(View.VISIBLE);
            page = 1;
            new Handler().postDelayed(this::getData, 0);
        } else {
            if (!isFullScreen) {
                super.onBackPressed();
            }
            if (isOpenList) {
                if (isFullScreen) {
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
                    if (isFullScreen) {
                        setUseController(true);
                    }
                }
            } else if (!isControleShow) {
                if (isFullScreen) {
                    toggleFullScreen();
                } else {
                    super.onBackPressed();
                }
            } else {
                if (isFullScreen) {
                    toggleFullScreen();
                } else {
                    setUseController(false);
                }
            }
        }
    }

    /**
     * Showing the controller focuses the channel-list button and restarts the 8-second auto-hide.
     * Hiding it cancels the pending hide so a stale one cannot fire later.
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
     * The auto-hide runnable hides the controller unless a popup is open, in which case it checks
     * again 8 seconds later. Touches on the controller are always consumed, but they open or close
     * the list only in full screen and only outside the 200 ms debounce.
     */
    private void setupAutoHideController() {
        hideControllerRunnable = new Runnable() {
            @Override
            public void run() {
                if (!hasPopup) {
                    controller.setVisibility(View.GONE);
                    isControleShow = false;
                } else {
                    handler.postDelayed(hideControllerRunnable, 8000L);
                }
            }
        };
        controller.setOnTouchListener((v, event) -> {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastTouch > 200) { // 200 ms debounce
                    if (isFullScreen){
                        playerList();
                    }
                    lastTouch = currentTime;
                }
                return true;
            });
        // One listener with an empty body is shared by the controller buttons, so focus changes on
        // them cause no extra work.
        View.OnFocusChangeListener focusListener = (v, hasFocus) -> {
        };
        iv_play.setOnFocusChangeListener(focusListener);
        findViewById(R.id.ll_aspect_ratio).setOnFocusChangeListener(focusListener);
        findViewById(R.id.ll_multiple_screen).setOnFocusChangeListener(focusListener);
        findViewById(R.id.ll_channels_list).setOnFocusChangeListener(focusListener);
        findViewById(R.id.iv_player_fav).setOnFocusChangeListener(focusListener);
        findViewById(R.id.iv_player_fav2).setOnFocusChangeListener(focusListener);
    }


    @Override
    public void onBeginningOfSpeech() {
        rippleBackground.startRippleAnimation();
    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {
        rippleBackground.stopRippleAnimation();
    }

    @Override
    public void onError(int errorCode) {
        Toast.makeText(PlayerLiveActivityListeIjk.this, getErrorText(errorCode), Toast.LENGTH_SHORT).show();
        rippleBackground.stopRippleAnimation();
    }

    /**
     * Maps SpeechRecognizer error codes to short English messages. Any code not listed gets the
     * generic retry message.
     */
    public static String getErrorText(int errorCode) {
        String message;
        switch (errorCode) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                message = "Network timeout";
                break;
            case SpeechRecognizer.ERROR_NETWORK:
                message = "Network error";
                break;
            case SpeechRecognizer.ERROR_AUDIO:
                message = "Audio recording error";
                break;
            case SpeechRecognizer.ERROR_SERVER:
                message = "error from server";
                break;
            case SpeechRecognizer.ERROR_CLIENT:
                message = "Client side error";
                break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                message = "No speech input";
                break;
            case SpeechRecognizer.ERROR_NO_MATCH:
                message = "No match";
                break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                message = "RecognitionService busy";
                break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                message = "Insufficient permissions";
                break;
            default:
                message = "Didn't understand, please try again.";
                break;
        }
        return message;
    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    @Override
    public void onPartialResults(Bundle partialResults) {

    }

    @Override
    public void onReadyForSpeech(Bundle params) {

    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> matches = results
                .getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        text_search.setVisibility(View.VISIBLE);
        text_title.setVisibility(View.GONE);
        iv_back_page.setVisibility(View.VISIBLE);
        text_search.setText(matches.get(0));

        rippleBackground.stopRippleAnimation();
        searchFn();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        Log.i("LOG_TAG", "onRmsChanged: " + (int) rmsdB);
    }
    private void initializePlayer() {
    }
}
