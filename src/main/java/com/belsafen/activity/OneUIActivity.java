package com.belsafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.adapter.AdapterCategoryCarousel;
import com.belsafen.asyncTask.GetCategory;
import com.belsafen.asyncTask.LoadLive;
import com.belsafen.asyncTask.LoadMovies;
import com.belsafen.asyncTask.LoadSeries;
import com.belsafen.callback.Callback;
import com.belsafen.database.Category;
import com.belsafen.dialog.ExitDialog;
import com.belsafen.dialog.LanguageDialog;
import com.belsafen.dialog.ListTypeDialog;
import com.belsafen.dialog.SwitchPlayer;
import com.belsafen.fragment.VodFavFragment;
import com.belsafen.ifSupported.IsRTL;
import com.belsafen.ifSupported.IsScreenshot;
import com.belsafen.ifSupported.IsStatusBar;
import com.belsafen.interfaces.GetCategoryListener;
import com.belsafen.interfaces.LiveListener;
import com.belsafen.interfaces.SuccessListener;

import java.util.ArrayList;

/**
 * The home of the one-UI login type: loads the catalogues whose stamp is empty, then shows the
 * live categories; a category opens the live player.
 */
public class OneUIActivity extends AppCompatActivity {

    /**
     * The live players: the three that SwitchPlayer cycles through (index 0 to 2), then the list
     * player.
     */
    private static final Class<?>[] LIVE_PLAYERS = {PlayerLiveActivity.class, PlayerLiveActivityExo.class,
            PlayerLiveActivityIjk.class, PlayerLiveActivityListeIjk.class};

    private SharedPref sharedPref;
    private View pb, ll_empty_try;
    private final ArrayList<Category> arrayListCat = new ArrayList<>();
    private AdapterCategoryCarousel adapter;
    private int loading = 0;
    private boolean failed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);
        findViewById(R.id.theme_bg).setBackgroundResource(ApplicationUtil.openThemeBg(this));
        sharedPref = new SharedPref(this);
        pb = findViewById(R.id.pb_loader);
        ll_empty_try = findViewById(R.id.ll_empty_try);

        RecyclerView rv = findViewById(R.id.rv_home_cat);
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter = new AdapterCategoryCarousel(this, arrayListCat, 0, (category, position) -> openLive(category));
        rv.setAdapter(adapter);

        findViewById(R.id.btn_try_again).setOnClickListener(view -> loadData());
        findViewById(R.id.userlist).setOnClickListener(view -> startActivity(new Intent(this, UsersListActivity.class)));
        findViewById(R.id.iv_search).setOnClickListener(view -> startActivity(new Intent(this, SearchActivity.class).putExtra("type", "0")));
        findViewById(R.id.select_fav).setOnClickListener(view -> showMovies(0));
        findViewById(R.id.select_rec).setOnClickListener(view -> showMovies(1));
        findViewById(R.id.epg).setOnClickListener(view -> startActivity(new Intent(this, EpgActivity.class).putExtra("cat_id", guideCategory())));
        findViewById(R.id.iv_grid).setOnClickListener(view -> new ListTypeDialog(this, () -> {
        }));
        findViewById(R.id.iv_filter).setOnClickListener(view -> startActivity(new Intent(this, OrderControlActivity.class)));
        findViewById(R.id.iv_lock_staus).setOnClickListener(view -> startActivity(new Intent(this, ParentalControlActivity.class)));
        findViewById(R.id.iv_profile).setOnClickListener(view -> startActivity(new Intent(this, ProfileActivity.class)));
        findViewById(R.id.notif).setOnClickListener(view -> startActivity(new Intent(this, NotificationsActivity.class)));
        findViewById(R.id.iv_setting).setOnClickListener(view -> new SwitchPlayer(this, setdefault -> {
            if (setdefault) {
                sharedPref.setLivePlayer((sharedPref.getLivePlayer() + 1) % 3);
            }
        }));
        findViewById(R.id.ll_user_add).setOnClickListener(view -> new LanguageDialog(this, () -> new Handler().postDelayed(() -> {
            Intent i = new Intent(this, SplashActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            Runtime.getRuntime().exit(0);
        }, 200)));
        loadData();
    }

    /**
     * Runs the load of each type whose stamp is empty (movies and series only for a panel profile,
     * an M3U list holding live channels alone), then shows the live categories.
     */
    private void loadData() {
        ll_empty_try.setVisibility(View.GONE);
        failed = false;
        boolean panel = !sharedPref.getUserName().isEmpty();
        if (sharedPref.getCurrent(Callback.TAG_TV).isEmpty()) {
            new LoadLive(this, new LoadListener(Callback.TAG_TV)).execute();
        }
        if (panel && sharedPref.getCurrent(Callback.TAG_MOVIE).isEmpty()) {
            new LoadMovies(this, new LoadListener(Callback.TAG_MOVIE)).execute();
        }
        if (panel && sharedPref.getCurrent(Callback.TAG_SERIES).isEmpty()) {
            new LoadSeries(this, new LoadListener(Callback.TAG_SERIES)).execute();
        }
        if (loading == 0) {
            getDataCat();
        }
    }

    /**
     * Counts a load as running, records its stamp when it answers "1", and once the last load
     * has answered shows the categories, with the error and its retry if one failed.
     */
    private class LoadListener implements LiveListener, SuccessListener {

        private final String tag;

        LoadListener(String tag) {
            this.tag = tag;
            loading++;
        }

        @Override
        public void onStart() {
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onEnd(String success) {
            if (success.equals("1")) {
                sharedPref.setCurrentDate(tag);
            } else {
                failed = true;
            }
            if (--loading == 0) {
                pb.setVisibility(View.GONE);
                ll_empty_try.setVisibility(failed ? View.VISIBLE : View.GONE);
                getDataCat();
            }
        }

        @Override
        public void onCancel(String message) {
        }
    }

    private void getDataCat() {
        new GetCategory(this, 1, new GetCategoryListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, ArrayList<Category> itemCat) {
                // As in the players: Favourite (id 0) and Recent (id -1) go in front of the
                // categories when there are any.
                arrayListCat.clear();
                if (success.equals("1") && !itemCat.isEmpty()) {
                    arrayListCat.add(new Category(0, getString(R.string.favourite), 1, 0, ""));
                    arrayListCat.add(new Category(-1, getString(R.string.recent), 1, 0, ""));
                    arrayListCat.addAll(itemCat);
                }
                adapter.notifyDataSetChanged();
            }
        }).execute();
    }

    /**
     * Shows the favourite movies (0) or the recent ones (1) below the categories.
     */
    private void showMovies(int index) {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, VodFavFragment.newInstance(index)).commit();
    }

    /**
     * The guide shows the category last opened, or the first of the panel's when that was the
     * favourites or the recents (or none yet).
     */
    private String guideCategory() {
        boolean ownList = Callback.catId.equals("0") || Callback.catId.equals("-1");
        return ownList && arrayListCat.size() > 2 ? String.valueOf(arrayListCat.get(2).getCategory_id()) : Callback.catId;
    }

    /**
     * Back from the settings, the categories show in their new order and without the locked ones.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getDataCat();
    }

    private void openLive(Category category) {
        Callback.catId = String.valueOf(category.getCategory_id());
        Callback.playPosLive = 0;
        startActivity(new Intent(this, LIVE_PLAYERS[livePlayer()]).putExtra("cat_id", Callback.catId));
    }

    /**
     * The index in LIVE_PLAYERS of the live player: the list player for the list type "list",
     * else the one SwitchPlayer chose.
     */
    private int livePlayer() {
        return JSHelper.getInstance(this).getTypeList() == 2 ? 3 : sharedPref.getLivePlayer();
    }

    @Override
    public void onBackPressed() {
        new ExitDialog(this);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_ui_one_ui;
    }

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }
}
