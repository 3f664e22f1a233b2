/*
 * Plays live TV channels full screen, with a category strip and a channel list laid over the
 * video. Channels load page by page into the static arrayListLive. The shared index
 * Callback.playPosLive chooses the row that setMediaSource plays through NSTPlayer; the same call
 * records the channel as recent and fetches its guide data. A category tap clears the list and
 * reloads it through getData, and the first page of every successful load starts playback again.
 * The controller bar and the list overlay rl_data take turns on screen, switched by touches, D-pad
 * keys and an 8-second auto-hide timer.
 */
package com.belsafen.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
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
import com.belsafen.nsplayer.NSTPlayer;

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
 * Every button gets its own lambda in onCreate, so the click handling lives there rather than in
 * onClick at the end of the class. The layout id and compat value come from the
 * setLayoutResourceId and setAppCompat overrides further down.
 */
public class PlayerLiveActivityIjk extends AppCompatActivity implements View.OnClickListener {
    NSTPlayer player;
    /**
     * The player starts in this scale type when it is set and non-empty, and in fillParent
     * otherwise.
     */
    public String scaleType;
    /**
     * Index into resizeArray. setResize advances it and wraps it back to 0 after the last mode.
     */
    public int scaleTypeIndex;
    SurfaceView surfaceView;
    RelativeLayout controller;
    private SlowFocusRecyclerView rv;
    private JSHelper jsHelper;
    private ImageView btnTryAgain, video_size;
    private DBHelper dbHelper;
    /**
     * Static, so the list is shared across instances of this activity. onCreate clears it.
     * Callback.playPosLive indexes into it from every handler in this class, so any code that
     * shrinks the list must also keep that index in range.
     */
    public static ArrayList<ItemLive> arrayListLive = new ArrayList<>();
    private AdapterLivePlayer adapter;
    private GetLive loadLive;
    private LoadEpg loadEpg;
    private ProgressBar pb_player;
    private TextView tv_player_title;
    /**
     * Position in arrayListCat of the row whose id matches cat_id. It is used to preselect and
     * scroll the category strip, and stays 0 when nothing matches.
     */
    private int cat_index = 0;
    private int pageSize = 1;
    private ImageView iv_play;
    /**
     * The five modes handed to player.setScaleType, in the order that setResize cycles through
     * them.
     */
    private String[] resizeArray = new String[]{"fitParent", "fillParent", "wrapContent", "fitXY", "16:9"};
    /**
     * Toast labels are chosen by the int that player.setScaleType returns, not by scaleTypeIndex.
     * This array therefore follows that return value and holds six labels against five modes.
     */
    private int[] resizeArrayString = new int[]{R.string.video_resize_fit, R.string.video_resize_fixed_width, R.string.video_resize_fixed_height, R.string.video_resize_fixed_Fill, R.string.video_resize_zoom, R.string.video_resize_crop};
    /**
     * Read only in onError. When it is true, a failed stream is replayed through setMediaSourceRe
     * instead of stopping and showing the retry button.
     */
    private Boolean is_play = false;
    private Handler handler = new Handler();
    /**
     * Time of the last accepted tap. Both touch handlers drop taps that come within 200 ms of it,
     * so one gesture cannot open and close the list in quick succession.
     */
    long lastTouch = System.currentTimeMillis();
    /**
     * True while the EPG popup from ll_user_add is open. The auto-hide runnable then reschedules
     * itself instead of hiding the controller.
     */
    private Boolean hasPopup = false;
    /**
     * Whether the list overlay rl_data is open. It changes D-pad up and down from switching
     * channel to moving through the list, and changes back from closing the activity to closing
     * the list.
     */
    public boolean isOpenList = false;
    ImageView iv_close_player_list;
    private Runnable hideControllerRunnable;
    /**
     * While true, setResize and playerList return at once. iv_lock_player flips it.
     */
    private boolean isLocked = false;
    private LinearLayout ll_channels_list;
    private RecyclerView rv_cat;
    private AdapterCapegoryPlayer adapter_category;
    /**
     * Starts with the local Favourite and Recent rows, followed by the categories from the server,
     * in the order getDataCat adds them.
     */
    private ArrayList<Category> arrayListCat = new ArrayList<>();
    /**
     * Filled from the database off the main thread in onCreate and kept in step with it by the
     * favourite toggles. Its ids go to GetLive and to the adapter for the heart icons.
     */
    private ArrayList<Favorite> favorite = new ArrayList<>();
    /**
     * The "live" recents read at start-up. Their ids are sent along with every GetLive request.
     */
    private ArrayList<Recent> recent = new ArrayList<>();

    private Boolean is_fav = false;
    private AppDatabase db;
    /**
     * Next page for getData to ask for. A category tap sets it back to 1, and it rises only after
     * a successful load.
     */
    private int page = 1;
    /**
     * Mirrors whether the controller is on screen. setUseController sets it and the auto-hide
     * runnable clears it. Back and D-pad centre branch on it.
     */
    private Boolean isControleShow = false;
    /**
     * The category the list currently holds, as text. "0" marks the Favourite row. Callback.catId
     * records the category of the channel that last started, and comparing the two decides which
     * row gets highlighted.
     */
    private String cat_id = "0";
    private long mLastKeyDownTime = 0;
    private TextView number;
    private SharedPref sharedPref;
    private ImageView iv_player_fav;
    private Boolean isOver = false, isScroll = false, isLoading = false;
    /**
     * A single thread, so each trim-and-insert of the recent table finishes before the next one
     * starts, in the order the channels were played.
     */
    private ExecutorService executorService;
    private LinearLayout epg_lin;
    private TextView player_name;
    private TextView player_name2;
    private TextView epg_title;
    private ProgressBar progress_title;
    private TextView morelist;
    /**
     * Repeating task that refreshes the programme progress bar every second. epgView creates it
     * once, and it is dropped when a guide load fails.
     */
    private Runnable epgTicker;
    private Runnable updateSeekbar;
    /**
     * Start and stop of the programme on screen, in epoch milliseconds. epgTicker reads them on
     * each tick, so epgView can retarget a ticker that is already running.
     */
    Long startGlobal, endGlobal;

    RecyclerView rv_epg;
    EpgCustomAdapterLive adapterEpg;
    /**
     * Filled with the current programme and, when there is one, the next. rv_epg shows them in its
     * two columns.
     */
    ArrayList<ItemEpg> epgArrayListFiltred = new ArrayList<>();
    private Handler handlerEpg = new Handler();
    /**
     * The whole guide for the channel playing. It is searched for the entry flagged as now
     * playing.
     */
    ArrayList<ItemEpg> epgArrayList = new ArrayList<>();
    private ImageView logo_channel;
    private RelativeLayout rl_data;
    int PlayerType = 0;

    private static final CookieManager DEFAULT_COOKIE_MANAGER;

    static {
        // ACCEPT_ORIGINAL_SERVER accepts a cookie only when its domain matches the host that sent
        // the response.
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every view lookup below needs the layout, which is why it waits for super.onCreate.
        // Later steps also depend on order: adapterEpg, sharedPref and the views must exist before
        // setMediaSource, and setupAutoHideController must run before anything shows the
        // controller.
        super.onCreate(savedInstanceState);

        // Initialize WindowCompat controller for immersive mode
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());

        // Created before any setMediaSource call, because each call hands its recent-table work to
        // this executor.
        executorService = Executors.newSingleThreadExecutor();
        jsHelper = new JSHelper(this);

        // NSTPlayer reports errors, buffering, video size and raw touches back through this
        // listener, and each callback works on views of this activity.
        player = new NSTPlayer(this, new NSTPlayer.VideoPlayerListener() {

            @Override
            public void onError(String error) {
                // With is_play set, the same channel is restarted. Otherwise playback stops and
                // btnTryAgain takes the place of the spinner and the play button. The error toast
                // below shows in both cases.
                if (Boolean.TRUE.equals(is_play)) {
                    setMediaSourceRe();
                } else {
                    player.stop();
                    btnTryAgain.setVisibility(View.VISIBLE);
                    pb_player.setVisibility(View.GONE);
                    iv_play.setImageResource(R.drawable.ic_play);
                    iv_play.setVisibility(View.GONE);

                }
                Toast.makeText(PlayerLiveActivityIjk.this, getResources().getString(R.string.err_server_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompletion(IMediaPlayer mp) {
            }

            @Override
            public void onPrepared(IMediaPlayer mp) {
            }

            @Override
            public void onBufferingUpdate(Boolean isBuffering) {
                // The spinner follows the player's buffering state directly, with no delay or
                // debounce.
                if (isBuffering) {
                    pb_player.setVisibility(View.VISIBLE);
                } else {
                    pb_player.setVisibility(View.GONE);
                }
            }

            @Override
            public void setVideosize(int w, int h) {
                // The badge is the highest tier whose width and height both reach the threshold.
                // For example, 1920x800 fails the 1080 test on height, passes 1280x720, and gets
                // the 720 badge.
                if (w >= 7680 && h >= 4320) {// 8K
                    video_size.setImageDrawable(getDrawable(R.drawable.s_8k));
                } else if (w >= 3840 && h >= 2160) {// 4K
                    video_size.setImageDrawable(getDrawable(R.drawable.s_4k));
                } else if (w >= 1920 && h >= 1080) {// 1080
                    video_size.setImageDrawable(getDrawable(R.drawable.s_1080));
                } else if (w >= 1280 && h >= 720) {// 720
                    video_size.setImageDrawable(getDrawable(R.drawable.s_720));
                } else {// 480.
                    video_size.setImageDrawable(getDrawable(R.drawable.s_480));
                }
            }

            @Override
            public void touchEvent(MotionEvent event) {
                // Taps on the video toggle the list only while the controller is hidden. While it
                // is shown, its own touch listener in setupAutoHideController takes the tap.
                if (controller.getVisibility() == View.GONE) {
                    long now = System.currentTimeMillis();
                    if (now - lastTouch > 200) {
                        playerList();
                        lastTouch = now;
                    }

                }

            }
        });

        player.setDefaultRetryTime(5000);
        // TextUtils.isEmpty also treats null as empty, so an unset scaleType falls back to
        // fillParent.
        player.setScaleType(TextUtils.isEmpty(scaleType) ? "fillParent" : scaleType);

        db = AppDatabase.getDatabase(PlayerLiveActivityIjk.this);
        // Nothing waits for this task. getData and the adapter read whatever favorite and recent
        // hold at the moment they run.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                    // Background work here
                    favorite.addAll(db.favoriteDao().getAllFavorites("live"));
                    recent.addAll(db.recentDao().getAllRecents("live"));


            }
        });

        // Orientation follows the app-wide Callback.isLandscape flag. When the flag is off, the
        // orientation is left alone.
        if (Boolean.TRUE.equals(Callback.isLandscape)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        IsScreenshot.ifSupported(PlayerLiveActivityIjk.this);
        IsRTL.ifSupported(this);

        rv_epg = findViewById(R.id.rv_epg);

        // Set up the RecyclerView with a layout manager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        rv_epg.setLayoutManager(gridLayoutManager);

        rv_epg.setHasFixedSize(true);

        // Initialize and set the adapter
        adapterEpg = new EpgCustomAdapterLive(PlayerLiveActivityIjk.this, epgArrayListFiltred);
        rv_epg.setAdapter(adapterEpg);
        sharedPref = new SharedPref(this);
        dbHelper = new DBHelper(this);
        helper = new Helper(this);
        rl_data = findViewById(R.id.rl_data);
        logo_channel = findViewById(R.id.logo_channel);
        number = findViewById(R.id.number);
        video_size = findViewById(R.id.video_size);
        epg_lin = findViewById(R.id.epg_lin);
        epg_title = findViewById(R.id.epg_title);
        progress_title = findViewById(R.id.progress_title);
        morelist = findViewById(R.id.morelist);
        ll_channels_list = findViewById(R.id.ll_channels_list);
        // An empty listener still makes rl_data clickable. Taps on the overlay are consumed there
        // and never reach the video or controller underneath.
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
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(PlayerLiveActivityIjk.this, LinearLayoutManager.HORIZONTAL, false);
        rv_cat.setLayoutManager(mLayoutManager);
        rv_cat.setItemAnimator(new DefaultItemAnimator());
        rv_cat.setHasFixedSize(true);
        // Posted rather than called, so the category request starts after onCreate has returned.
        new Handler().postDelayed(this::getDataCat, 0);
        initializePlayer();
        // This creates hideControllerRunnable, which setUseController(true) posts. It therefore
        // has to come before any call that shows the controller.
        setupAutoHideController();
        setUseController(false);
        rv = findViewById(R.id.rv);
        // With no item animator, the many notifyDataSetChanged calls redraw rows without change
        // animations.
        rv.setItemAnimator(null);
        arrayListLive.clear();
        // Callback.playPosLive is not reset here. The position chosen before launch is the one
        // played once the first page arrives, and it must lie within that page.
        cat_id = getIntent().getStringExtra("cat_id");
        // Making the two category ids equal means setMediaSource and playerList highlight the
        // playing row of this list.
        Callback.catId = cat_id;

        // The list was emptied just above, so loading begins at page 1 through a posted getData
        // that runs after onCreate returns.
        if (arrayListLive.isEmpty() || arrayListLive.size() <= 0) {
            page = 1;
            new Handler().postDelayed(this::getData, 0);
        } else {
            setAdapterToListview();
        }

        // With the list still empty, this call only clears the guide rows and hides rv_epg.
        // Playback starts later, from getData.
        setMediaSource();

        int type = jsHelper.getTypeList();
        // List types 0, 1 and 3 open with the channel list showing. Any other type opens with the
        // controller bar instead.
        if (type == 3 || type == 0 || type == 1) {
            playerList();
        } else {
            setUseController(true);
        }

        // A retry swaps the button for the spinner and rebuilds the current channel's source from
        // scratch.
        btnTryAgain.setOnClickListener(v -> {
            btnTryAgain.setVisibility(View.GONE);
            pb_player.setVisibility(View.VISIBLE);
            setMediaSource();
        });
        ImageView iv_lock_player = findViewById(R.id.iv_lock_player);
        // While locked, aspect-ratio and list toggles are ignored. The icon switches to
        // ic_player_unlock while the lock is on.
        iv_lock_player.setOnClickListener(view -> {
            isLocked = !isLocked;
            iv_lock_player.setImageResource(isLocked ? R.drawable.ic_player_unlock : R.drawable.ic_player_lock);
        });

        findViewById(R.id.ll_channels_list).setOnClickListener(v -> playerList());
        iv_close_player_list = findViewById(R.id.iv_close_player_list);
        iv_close_player_list.setOnClickListener(v -> playerList());
        findViewById(R.id.ll_aspect_ratio).setOnClickListener(v -> setResize());
        findViewById(R.id.iv_back_player).setOnClickListener(v -> finish());
        // togglePause's returned boolean picks the icon, so the image follows the player's state
        // rather than a flag kept here.
        iv_play.setOnClickListener(v -> iv_play.setImageResource(player.togglePause() ? R.drawable.ic_play : R.drawable.ic_pause));

        // Toggles the favourite of the channel playing. The icon and toast change at once.
        // Removing from or adding to favorite, updating the database and setting the adapter's ids
        // happen on a background task, and the adapter redraw is posted back to the UI thread.
        iv_player_fav.setOnClickListener(view -> {
            // Nothing happens while the list shown (an empty category) lacks the playing position.
            if (Callback.playPosLive >= arrayListLive.size()) {
                return;
            }
            // find becomes the index in favorite whose id equals the playing stream id, or stays
            // -1. The index is captured as finalFind for the background removal.
            int find = -1;
            for (int i = 0; i < favorite.size(); i++) {
                if (favorite.get(i).getIdObject().equals(arrayListLive.get(Callback.playPosLive).getStreamID())) {
                    find = i;
                    break;
                }

            }
            if (find > -1) {
                int finalFind = find;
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
                Toast.makeText(PlayerLiveActivityIjk.this, getString(R.string.fav_remove_success), Toast.LENGTH_SHORT).show();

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
                Toast.makeText(PlayerLiveActivityIjk.this, getString(R.string.fav_success), Toast.LENGTH_SHORT).show();

            }
        });

        // Passes the playing stream id to MultipleScreenActivity with is_player set, then finishes
        // this player.
        findViewById(R.id.ll_multiple_screen).setOnClickListener(
                view -> {
                    if (Callback.playPosLive >= arrayListLive.size()) {
                        return;
                    }
                    Intent intent = new Intent(PlayerLiveActivityIjk.this, MultipleScreenActivity.class);
                    intent.putExtra("is_player", true);
                    intent.putExtra("stream_id", arrayListLive.get(Callback.playPosLive).getStreamID());
                    startActivity(intent);
                    finish();
                });
        // The guard keeps the stream id lookup in range. hasPopup holds the controller on screen
        // until the popup's callback clears it.
        findViewById(R.id.ll_user_add).setOnClickListener(view -> {
            if (Callback.playPosLive >= arrayListLive.size()) {
                return;
            }
            hasPopup = true;
            new EpgPopUtil(this, view, arrayListLive.get(Callback.playPosLive).getStreamID(), id ->
                    hasPopup = false // re-enable auto-hide after popup closes
            );
        });
    }


    /**
     * Steps through resizeArray, wrapping from the last index (4) back to 0. For example, index 1
     * (fillParent) becomes 2 (wrapContent). The toast then names the mode the player reports it
     * applied. Nothing happens while the screen is locked.
     */
    private void setResize() {
        if (!isLocked) {
            if (scaleTypeIndex >= resizeArray.length - 1) {
                scaleTypeIndex = 0;
            } else {
                scaleTypeIndex++;
            }
            int scaleIndex = player.setScaleType(resizeArray[scaleTypeIndex]);
            Toast.makeText(this, getString(resizeArrayString[scaleIndex]), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Requests the categories. On a "1" result with at least one category, it puts the Favourite
     * and Recent rows first, sets is_fav when cat_id is "0", finds cat_index and builds the strip.
     * A failed or empty result leaves the strip with no adapter.
     */
    private void getDataCat() {
        GetCategory getCat = new GetCategory(this, 1, new GetCategoryListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(String success, ArrayList<Category> arrCat) {
                if (success.equals("1")) {
                    if (!arrCat.isEmpty()) {
                        arrayListCat.add(new Category(0, getString(R.string.favourite), 1, 0, ""));
                        arrayListCat.add(new Category(-1, getString(R.string.recent), 1, 0, ""));
                        arrayListCat.addAll(arrCat);
                        if (cat_id.equals("0")) {
                            is_fav = true;
                        }
                        for (int i = 0; i < arrayListCat.size(); i++) {
                            // Ids are compared as text because cat_id is a string. For example, id
                            // 12 matches cat_id "12". The first match wins.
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
        getCat.execute();

    }

    /**
     * Builds the category strip with cat_index preselected. A tap switches cat_id, sets is_fav
     * only for "0", moves playback to row 0, resets page, empties the list and posts getData. The
     * old stream keeps playing until the new first page arrives and setMediaSource starts its row
     * 0.
     */
    public void setAdapterToCatListview() {
        adapter_category = new AdapterCapegoryPlayer(this, cat_index, arrayListCat, new AdapterCapegoryPlayer.RecyclerItemClickListener() {
            @Override
            public void onClickListener(Category category, int position) {
                cat_id = "" + category.getCategory_id();
                if (cat_id.equals("0")) {
                    is_fav=true;
                } else {
                    is_fav=false;
                }
                Callback.playPosLive=0;
                page = 1;
                arrayListLive.clear();
                // The adapter holds the same static list, so it is told right away that the list
                // is now empty.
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
     * Returns the favourites' ids in list order as a new array. A null or empty list gives an
     * empty array.
     */
    public static String[] extractIds(ArrayList<Favorite> favoriteList) {
        if (favoriteList == null || favoriteList.isEmpty()) {
            return new String[0];
        }

        String[] ids = new String[favoriteList.size()];

        for (int i = 0; i < favoriteList.size(); i++) {
            ids[i] = favoriteList.get(i).getIdObject();
        }

        return ids;
    }

    /**
     * Same as extractIds, for recent rows.
     */
    public static String[] extractIdsRecent(ArrayList<Recent> recentListList) {
        if (recentListList == null || recentListList.isEmpty()) {
            return new String[0];
        }

        String[] ids = new String[recentListList.size()];

        for (int i = 0; i < recentListList.size(); i++) {
            ids[i] = recentListList.get(i).getIdObject();
        }

        return ids;
    }

    /**
     * Loads one page of channels for cat_id, passing the favourite and recent ids along. On a "1"
     * result the rows are appended. Page 1 also starts playback, and page goes up only on success.
     * isLoading is cleared whatever the result. A load still pending is cancelled first, so its
     * rows never join those of the category asked for now.
     */
    private void getData() {
        if (loadLive != null) {
            loadLive.cancel(false);
        }
        // The favourite and recent ids are copied into arrays when the request is built. Later
        // toggles do not change a request already in flight.
        loadLive = new GetLive(this, page, cat_id, extractIds(favorite), extractIdsRecent(recent), new GetLiveListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd(String success, ArrayList<ItemLive> arrayListLiveNew) {
                if (success.equals("1")) {
                    // Pages accumulate. Only a category tap, or onCreate, empties the list.
                    arrayListLive.addAll(arrayListLiveNew);
                    // Once the adapter exists, setAdapterToListview starts page 1 itself.
                    if (page == 1 && adapter == null) {
                        setMediaSource();
                    }
                    setAdapterToListview();
                    page = page + 1;
                }
                isLoading = false;
            }
        });
        loadLive.execute();

    }

    private Helper helper;

    /**
     * The first call builds the adapter, with click, favourite-popup, focus and paging callbacks,
     * and selects the playing row. Later calls only refresh it, and on page 1 they also restart
     * playback and reselect the row. In both cases the list takes focus 100 ms later if the
     * controller is hidden.
     */
    public void setAdapterToListview() {
        if (adapter == null) {
            TvLinearLayoutManager mLayoutManager = new TvLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rv.setLayoutManager(mLayoutManager);
            rv.setHasFixedSize(true);

            adapter = new AdapterLivePlayer(PlayerLiveActivityIjk.this, arrayListLive, extractIds(favorite), rv, new AdapterLivePlayer.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemLive itemLive, int position) {
                    // Tapping a different row plays it. Tapping the row already playing closes the
                    // list and brings the controller back.
                    if (Callback.playPosLive != position) {
                        Callback.playPosLive = position;
                        PlayerType=0;
                        setMediaSource();

                    } else {

                        isOpenList = false;
                        ViewCompat.animate(rl_data)
                                .alpha(0.0f)
                                .setDuration(200)
                                .setListener(new ViewPropertyAnimatorListener() {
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
                    // Type 0 toggles the favourite of the tapped row, using the same background
                    // steps as the player's heart button. Other types are ignored.
                    if (type == 0) {
                        int find = -1;
                        for (int i = 0; i < favorite.size(); i++) {
                            if (favorite.get(i).getIdObject().equals(arrayListLive.get(position).getStreamID())) {
                                find = i;
                                break;
                            }

                        }
                        if (find > -1) {
                            int finalFind = find;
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
                public void OnFoused(int pos) {
                    // Keeps the focused row in view as D-pad focus moves through the list.
                    rv.scrollToPosition(pos);

                }

                @Override
                public void page(int pos, int orin) {
                    nextpage(pos, orin);


                }
            });
            rv.setHasFixedSize(true);
            rv.setAdapter(adapter);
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
        new Handler().postDelayed(() -> {
            if (controller.getVisibility() == View.GONE) {
                rv.requestFocus();
            }
        }, 100);
    }

    /**
     * Scrolls rv so that the position sent by the adapter's page callback is in view.
     */
    public void nextpage(int position, int lastVisiblePosition) {
        rv.scrollToPosition(position);
    }


    /**
     * Starts the channel at Callback.playPosLive. It clears the old guide rows and, when the list
     * has rows and the user is logged in, updates the title, logo, number and heart, records a
     * recent, builds the URL, plays it and requests the guide. The caller must keep playPosLive
     * below arrayListLive.size(). With an empty list or no login, only the guide views are reset.
     */
    private void setMediaSource() {
        rv_epg.setVisibility(View.INVISIBLE);
        epgArrayListFiltred.clear();
        adapterEpg.notifyDataSetChanged();
        if (!arrayListLive.isEmpty() && sharedPref.isLogged()) {
            if (btnTryAgain.getVisibility() == View.VISIBLE) {
                btnTryAgain.setVisibility(View.GONE);
            }
            if (adapter != null) {
                rv.scrollToPosition(Callback.playPosLive);
                // The playing row is highlighted only when the list shown belongs to the category
                // of the last started channel. Otherwise select(-1) clears the highlight.
                if (Callback.catId.equals(cat_id)) {
                    adapter.select(Callback.playPosLive);
                } else {
                    adapter.select(-1);
                }
            }


            tv_player_title.setText(arrayListLive.get(Callback.playPosLive).getName());

            try {
                // An empty icon URL is replaced with the text "null", so Picasso is never given an
                // empty path, which it rejects. The placeholder logo shows meanwhile.
                Picasso.get()
                        .load(arrayListLive.get(Callback.playPosLive).getStreamIcon().isEmpty() ? "null" : arrayListLive.get(Callback.playPosLive).getStreamIcon())
                        .resize(100, 100)
                        .centerInside()
                        .placeholder(R.drawable.logo)
                        .into(logo_channel);
                // Numbers count from one, so position 0 shows "001".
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
            // The row is made here, as a category tap may empty the list before the task runs.
            Recent recentLive = new Recent(arrayListLive.get(Callback.playPosLive).getStreamID(), "live");
            // When the DAO counts ten or more "live" recents, the row getOldestRecent returns is
            // deleted first, then the new one is inserted. Both steps run off the main thread.
            executorService.execute(() -> {
                if (db.recentDao().getRecentCount("live") >= 10) {
                    Recent oldest = db.recentDao().getOldestRecent();
                    if (oldest != null) {
                        db.recentDao().delete(oldest);
                    }
                }

                db.recentDao().insert(recentLive);
            });


            iv_player_fav.setImageResource(find ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
            String channelUrl = "";
            // A non-empty stream_url is played as given. Otherwise the URL is built from the
            // server URL, user name, password, stream id and output-format extension. Non-XUI
            // accounts get an extra "live/" segment, so stream 1234 with format ts ends in
            // live/<user>/<pass>/1234.ts.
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

            player.play(channelUrl);

            iv_play.setImageResource(R.drawable.ic_pause);
            // Besides the Room recent table, the channel is also passed to dbHelper.addToRecLive.
            dbHelper.addToRecLive(arrayListLive.get(Callback.playPosLive));
            // From here on, highlight checks treat the playing channel as belonging to cat_id.
            Callback.catId = cat_id;

            // The EPG request keys on the stream id of the channel that has just started. The
            // request of the channel before is cancelled, so its late reply adds no rows.
            if (loadEpg != null) {
                loadEpg.cancel(false);
            }
            loadEpg = new LoadEpg(this, new EpgListener() {
                @Override
                public void onStart() {
                    // Until the reply arrives, the now-playing line and the two-column strip stay
                    // hidden, and the previous channel's full guide is dropped.
                    epg_lin.setVisibility(View.GONE);
                    rv_epg.setVisibility(View.INVISIBLE);
                    epgArrayList.clear();

                }

                @Override
                public void onEnd(String success, ArrayList<ItemEpg> arrayListEpg) {
                    Log.d("stream", arrayListEpg.size() + "  " + success);
                    if (success.equals("1")) {

    epgArrayList.addAll(arrayListEpg);
                        int current = findCurrentProgramPosition();
                        if (current > -1) {
                            // The now-playing programme's title and times go in epg_lin, and its progress bar starts.
                            epg_lin.setVisibility(View.VISIBLE);
                            // Guide timestamps are seconds stored as text. Multiplying by 1000
                            // gives the milliseconds that SimpleDateFormat and currentTimeMillis
                            // use; for example "600" becomes 600000.
                            epgView(Long.parseLong(epgArrayList.get(current).getStartTimestamp()) * 1000, Long.parseLong(epgArrayList.get(current).getStopTimestamp()) * 1000, current);
                            // A guide with a single entry adds nothing to the strip, but the
                            // now-playing line above still shows.
                            if (arrayListEpg.size()>1){
                                if (current < arrayListEpg.size()) {
                                    epgArrayListFiltred.add(arrayListEpg.get(current));
                                    if ((current + 1) < arrayListEpg.size()) {
                                        epgArrayListFiltred.add(arrayListEpg.get(current + 1));
                                    }
                                }
                            }

                            rv_epg.setVisibility(View.VISIBLE);
                            adapterEpg.notifyDataSetChanged();
                        } else {
                            rv_epg.setVisibility(View.INVISIBLE);
                        }

                    } else {
                   // On failure the guide is emptied and the ticker reference dropped, so the next
                   // successful load has epgView build and post a new one.
                   rv_epg.setVisibility(View.INVISIBLE);
                        epgArrayList.clear();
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
     * Replays the channel at Callback.playPosLive after a player error. It uses the same URL rules
     * as setMediaSource but leaves the title, heart, recents, list selection and guide untouched.
     */
    private void setMediaSourceRe() {
        if (!arrayListLive.isEmpty() && sharedPref.isLogged()) {
            String channelUrl = "";
            if (Boolean.TRUE.equals(sharedPref.getIsXuiUser())) {
                if (arrayListLive.size() > 0) {
                    if (!arrayListLive.get(Callback.playPosLive).getStream_url().equals("")) {
                        channelUrl = arrayListLive.get(Callback.playPosLive).getStream_url();
                    } else {
                        channelUrl = sharedPref.getServerURL() + sharedPref.getUserName() + "/" + sharedPref.getPassword() + "/" + arrayListLive.get(Callback.playPosLive).getStreamID()  + getExtensionLive();
                    }

                }
            } else {
                if (arrayListLive.size() > 0) {
                    if (!arrayListLive.get(Callback.playPosLive).getStream_url().equals("")) {
                        channelUrl = arrayListLive.get(Callback.playPosLive).getStream_url();
                    } else {
                        channelUrl = sharedPref.getServerURL() + "live/" + sharedPref.getUserName() + "/" + sharedPref.getPassword() + "/" + arrayListLive.get(Callback.playPosLive).getStreamID()  + getExtensionLive();
                    }

                }
            }

            player.play(channelUrl);


            iv_play.setImageResource(R.drawable.ic_pause);

        }
    }

    /**
     * Pads to three digits up to 999, so 7 gives "007" and 42 gives "042". From 1000 up the plain
     * digits come back, so 1234 stays "1234".
     */
    public static String formatNumber(int number) {
        if (number > 999) {
            return String.valueOf(number);
        } else {
            return String.format("%03d", number);
        }
    }


    /**
     * Returns the index of the first entry whose now-playing field parses to 1, or -1 when none
     * does. A field that is not numeric makes Integer.parseInt throw NumberFormatException.
     */
    private int findCurrentProgramPosition() {

        for (int i = 0; i < epgArrayList.size(); i++) {

            if (Integer.parseInt(epgArrayList.get(i).getNowPlaying()) == 1) {
                return i; // Current program index
            }

        }

        return -1;
    }

    private String getExtensionLive() {
        // Builds the extension from the saved output format, for example ".ts" for "ts".
        return "." + sharedPref.getOutputFormat();
    }

    /**
     * Percent elapsed is (now - start) * 100 / (end - start) in long arithmetic, truncated. For
     * example, start 0, end 3600000 and now 900000 give 25. Past 100 the programme is over, so
     * each entry still flagged as now playing is sent to epgView again.
     */
    private void updateProgress(long start, long end) {

        long currentTime = System.currentTimeMillis();
        int progress = (int) ((currentTime - start) * 100 / (end - start));

        // Update the progress bar
        if (progress <= 100) {
            progress_title.setProgress(progress);
        } else {


            for (int i = 0; i < epgArrayList.size(); i++) {

                if (Integer.parseInt(epgArrayList.get(i).getNowPlaying()) == 1) {
                    epg_lin.setVisibility(View.VISIBLE);

                    epgView(Long.parseLong(epgArrayList.get(i).getStartTimestamp()) * 1000, Long.parseLong(epgArrayList.get(i).getStopTimestamp()) * 1000, i);
                }

            }
        }

    }

    /**
     * Shows the Base64-decoded title with start and stop as HH:mm in the device time zone, and
     * stores both bounds for the ticker. The ticker is built and posted only when none exists.
     * Later calls just move startGlobal and endGlobal, which the running ticker reads on its next
     * pass.
     */
    private void epgView(Long start, Long stop, int i) {
        DateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);

        String startTime = sdf.format(start);
        String endTime = sdf.format(stop);
        String time = ApplicationUtil.decodeBase64(epgArrayList.get(i).getTitle()) + " " + startTime + " - " + endTime;

        epg_title.setText(time);
        startGlobal = start;
        endGlobal = stop;

        if (epgTicker == null) {
            epgTicker = new Runnable() {
                @Override
                public void run() {

                    updateProgress(startGlobal, endGlobal);


                    // Reposts itself, so the bar keeps updating once a second until the ticker is
                    // removed.
                    handler.postDelayed(this, 1000);
                }
            };

            handlerEpg.postDelayed(epgTicker, 1000);
        }
    }


    /**
     * Toggles the list overlay unless the screen is locked. Closing shows the controller, fades
     * rl_data out over 200 ms and hides it when the fade ends. Opening hides the controller, shows
     * rl_data and fades it in, then focuses and scrolls to the playing row.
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



                        // Focus is given to the row after layout has run, through rv.post.
                        // findViewHolderForAdapterPosition returns null for a row that has not
                        // been laid out yet.
                        if (!arrayListLive.isEmpty() && adapter != null) {
                            if (controller.getVisibility() == View.GONE) {
                                rv.requestFocus();
                            }
                            rv.scrollToPosition(Callback.playPosLive);
                            rv.post(new Runnable() {
                                @Override
                                public void run() {
                                    RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(Callback.playPosLive);
                                    if (vh != null) {
                                        vh.itemView.requestFocus();
                                    }
                                }
                            });
                            // When the list holds a category other than the playing channel's, row
                            // 0 is highlighted instead of the playing position.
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
    public void onStop() {
        // Stopping releases the player through player.onDestroy instead of only pausing it.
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
            // The system bars are hidden again before playback resumes.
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
    }

    /**
     * Back goes through onBackPressed. Centre opens the list while the controller is hidden. With
     * the list closed, down plays the previous channel and up the next, each showing the
     * controller. The down path returns false after switching, while the up path goes on to the
     * checks below and to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            if (!isControleShow) {
                rl_data.setVisibility(View.VISIBLE);
                setUseController(false);
                playerList();
                return true;
            }
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // At position 0, down does not switch, and at the last loaded row up does not switch.
            // So the ends of the loaded list are hard stops with no wrap-around.
            if (!isOpenList && Callback.playPosLive > 0) {
                Callback.playPosLive--;
                setMediaSource();
                setUseController(true);
                return false;
            }
            // With the list focused, false is returned, so this method does not mark the event as
            // handled.
            if (rv.isFocused()) {

                return false;
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (!isOpenList && Callback.playPosLive < arrayListLive.size() - 1) {
                Callback.playPosLive++;
                setMediaSource();
                setUseController(true);
            }
            if (rv.isFocused()) {

                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back closes things in layers: an open list first, then a shown controller. Only when
        // both are gone does the activity close.
        if (isOpenList) {
            isOpenList = false;
            ViewCompat.animate(rl_data)
                    .alpha(0.0f)
                    .setDuration(200)
                    .setListener(new ViewPropertyAnimatorListener() {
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
        } else {
            if (!isControleShow) {
                super.onBackPressed();
            } else {
                setUseController(false);
            }

        }
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_player_live_ijk;
    }

    /**
     * Showing moves focus to ll_channels_list and restarts the 8-second hide timer. Removing
     * before posting leaves only one hide pending. Hiding cancels the timer.
     */
    public void setUseController(boolean show) {


        this.isControleShow = show;
        if (show) {
            controller.setVisibility(View.VISIBLE);
            ll_channels_list.requestFocus();
            handler.removeCallbacks(hideControllerRunnable);
            handler.postDelayed(hideControllerRunnable, 8000);
        } else {
            handler.removeCallbacks(hideControllerRunnable);
            controller.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the hide runnable, then makes any touch on the controller toggle the list, using the
     * same 200 ms guard as the video's touch callback.
     */
    private void setupAutoHideController() {
        hideControllerRunnable = new Runnable() {
            @Override
            public void run() {
                if (!hasPopup) {
                    controller.setVisibility(View.GONE);
                    isControleShow = false;
                } else {
                    // Re-schedule if popup still open
                    handler.postDelayed(hideControllerRunnable, 8000);
                }
            }
        };

        controller.setOnTouchListener((v, event) -> {
            long now = System.currentTimeMillis();
            if (now - lastTouch > 200) {
                playerList();
                lastTouch = now;
            }
            // Returning true consumes the touch, so taps on the controller never reach the video
            // beneath it.
            return true;
        });


        View.OnFocusChangeListener focusListener = (view, hasFocus) -> {
        };
        iv_play.setOnFocusChangeListener(focusListener);// Add listeners for all focusable elements

        findViewById(R.id.ll_aspect_ratio).setOnFocusChangeListener(focusListener);
        findViewById(R.id.ll_multiple_screen).setOnFocusChangeListener(focusListener);
        findViewById(R.id.ll_channels_list).setOnFocusChangeListener(focusListener);
        findViewById(R.id.iv_player_fav).setOnFocusChangeListener(focusListener);
        findViewById(R.id.iv_player_fav).setOnFocusChangeListener(focusListener);
    }

    private void initializePlayer() {
    }

    @Override
    public void onClick(View view) {

    }


}
