/*
 * Searches live channels, movies and series by name and shows the matches in up to three
 * RecyclerViews. The "type" extra picks the kinds searched: "0" searches all three in horizontal
 * rows, and "1", "2" or "3" searches one kind in a grid. A "text" extra of at least three
 * characters, or the keyboard's search action, runs searchFn, which resets the shared lists and
 * flags and starts one background worker per selected kind. Each worker loads the whole catalogue
 * through JSHelper, keeps names that contain the normalized, lowercased query, and posts its
 * matches to the main thread. There they fill the kind's list, adapter and section visibility, and
 * verifItems decides whether to show the empty-result view.
 */
package com.belsafen.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.DBHelper;
import com.belsafen.Util.helper.Helper;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.Util.view.SmoothProgressBar;
import com.belsafen.adapter.AdapterLiveTV;
import com.belsafen.adapter.AdapterMovieSearch;
import com.belsafen.adapter.AdapterSeriesSearch;
import com.belsafen.asyncTask.GetLive;
import com.belsafen.callback.Callback;
import com.belsafen.ifSupported.IsRTL;
import com.belsafen.ifSupported.IsScreenshot;
import com.belsafen.ifSupported.IsStatusBar;
import com.belsafen.interfaces.GetLiveListener;
import com.belsafen.item.ItemSeries;
import com.belsafen.item.live.ItemLive;
import com.belsafen.item.movie.ItemMovies;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchActivity extends AppCompatActivity {

    /**
     * Each adapter is created when the first result of its kind arrives and is then only notified,
     * so it stays bound to the final result list it was built over.
     */
    private AdapterLiveTV adapter;
    private AdapterMovieSearch adapterMovie;
    private AdapterSeriesSearch adapterSerie;
    private SharedPref sharedPref;
    private SmoothProgressBar progressBar;
    RecyclerView recycle_serie, recycle_vod, recycle_live;
    LinearLayout list_serie, list_vod, list_live;
    /**
     * Result lists for live, movie and series matches. They are final and are only cleared and
     * refilled, never replaced, which the adapters built over them depend on.
     */
    private final ArrayList<ItemLive> arrayList = new ArrayList<>();
    private final ArrayList<ItemMovies> arrayListMovie = new ArrayList<>();
    private final ArrayList<ItemSeries> arrayListSerie = new ArrayList<>();
    EditText text_search;
    private DBHelper dbHelper;
    private Helper helper;
    private JSHelper jsHelper;
    /**
     * Selects the kinds searched and the layout: "0" for all three, "1" live, "2" movies, "3"
     * series. Any other value runs no worker and sets no layout manager, so the progress bar is
     * never hidden.
     */
    String contenttype = "0";
    private FrameLayout frameLayout;
    private ImageView background;

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.TRUE.equals treats a null flag as false instead of throwing on unboxing.
        if (Boolean.TRUE.equals(Callback.isLandscape)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);
        jsHelper = new JSHelper(this);

        if (getIntent().hasExtra("type")) {
            contenttype = getIntent().getStringExtra("type");
        }

        findViewById(R.id.iv_back_page).setOnClickListener(v -> onBackPressed());

        sharedPref = new SharedPref(this);
        text_search = findViewById(R.id.text_search);
        progressBar = findViewById(R.id.pb);
        frameLayout = findViewById(R.id.fl_empty);

        // A preset query shorter than three characters is shown but not searched, the same
        // threshold as the keyboard action. Results posted by this early search run only after
        // onCreate returns, so the layout managers set below are already in place when the
        // adapters are built.
        if (getIntent().hasExtra("text")) {
            text_search.setText(getIntent().getStringExtra("text"));
            if (text_search.getText().toString().length() >= 3) {
                searchFn();
            }
        }

        Callback.isAppOpen = true;
        findViewById(R.id.theme_bg).setBackgroundResource(ApplicationUtil.openThemeBg(SearchActivity.this));


        background = findViewById(R.id.background);
        recycle_live = findViewById(R.id.recycle_live);
        recycle_vod = findViewById(R.id.recycle_vod);
        recycle_serie = findViewById(R.id.recycle_serie);
        list_live = findViewById(R.id.list_live);
        list_vod = findViewById(R.id.list_vod);
        list_serie = findViewById(R.id.list_serie);
        // In mode "0" the three kinds share the screen as horizontal rows. In modes "1" to "3"
        // only the searched kind's view gets a grid, with five columns for live and six for movies
        // and series.
        if(contenttype.equals("0")){
            final LinearLayoutManager mLayoutManagerl = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.HORIZONTAL, false);
            recycle_live.setLayoutManager(mLayoutManagerl);
            recycle_live.setItemAnimator(new DefaultItemAnimator());
            recycle_live.setHasFixedSize(true);
            final LinearLayoutManager mLayoutManagerv = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.HORIZONTAL, false);
            recycle_vod.setLayoutManager(mLayoutManagerv);
            recycle_vod.setItemAnimator(new DefaultItemAnimator());
            recycle_vod.setHasFixedSize(true);
            final LinearLayoutManager mLayoutManagers = new LinearLayoutManager(SearchActivity.this, LinearLayoutManager.HORIZONTAL, false);
            recycle_serie.setLayoutManager(mLayoutManagers);
            recycle_serie.setItemAnimator(new DefaultItemAnimator());
            recycle_serie.setHasFixedSize(true);
        } else {
            if(contenttype.equals("1")){
                // The span of 1 passed to the constructor is replaced by setSpanCount on the next
                // line.
                final GridLayoutManager mLayoutManager = new GridLayoutManager(SearchActivity.this, 1);
                mLayoutManager.setSpanCount(5);
                recycle_live.setLayoutManager(mLayoutManager);
                recycle_live.setItemAnimator(new DefaultItemAnimator());
                recycle_live.setHasFixedSize(true);
            }
            if(contenttype.equals("2")){
                final GridLayoutManager mLayoutManager = new GridLayoutManager(SearchActivity.this, 1);
                mLayoutManager.setSpanCount(6);
                recycle_vod.setLayoutManager(mLayoutManager);
                recycle_vod.setItemAnimator(new DefaultItemAnimator());
                recycle_vod.setHasFixedSize(true);
            }
            if(contenttype.equals("3")){
                final GridLayoutManager mLayoutManager = new GridLayoutManager(SearchActivity.this, 1);
                mLayoutManager.setSpanCount(6);
                recycle_serie.setLayoutManager(mLayoutManager);
                recycle_serie.setItemAnimator(new DefaultItemAnimator());
                recycle_serie.setHasFixedSize(true);
            }
        }

        // Glide shows a half-resolution thumbnail first, then the full image center-cropped into
        // the background view.
        Glide.with(SearchActivity.this).load("https://upload.example/background.jpg").thumbnail(0.5f).centerCrop().into(background);


        // The search action is always reported as handled. A query under three characters
        // therefore does nothing and leaves the keyboard open, while a valid one searches, drops
        // focus and hides the soft keyboard.
        text_search.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (text_search.getText().toString().length() >= 3) {
                    searchFn();
                    text_search.clearFocus();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(text_search.getWindowToken(), 0);
                }
                handled = true;
            }
            return handled;
        });

        // All three sections start hidden and are shown only by a worker that posts at least one
        // match. Because posted results wait for onCreate to return, this runs before any of them.
        list_serie.setVisibility(View.GONE);
        list_live.setVisibility(View.GONE);
        list_vod.setVisibility(View.GONE);
        if(Boolean.TRUE.equals(sharedPref.getCurrent(Callback.TAG_TV).isEmpty())) {
            list_live.setVisibility(View.GONE);
        }
        if(Boolean.TRUE.equals(sharedPref.getCurrent(Callback.TAG_MOVIE).isEmpty())) {
            list_vod.setVisibility(View.GONE);
        }
        if(Boolean.TRUE.equals(sharedPref.getCurrent(Callback.TAG_SERIES).isEmpty())) {
            list_serie.setVisibility(View.GONE);
        }
    }

    /**
     * Each flag becomes true on the main thread once its kind's worker has delivered results for
     * the current search. verifItems waits on these flags before it may show the empty view.
     */
    private Boolean asyncLive = false;
    private Boolean asyncVod = false;
    private Boolean asyncSerie = false;
    /**
     * Counts the searches started; results posted for an earlier search are dropped.
     */
    private int searchId = 0;
    /**
     * Movie worker, following the same steps as the live worker in searchFn. It captures searchId
     * when called, so it must be called from searchFn after the increment.
     */
    private void searchFnVod(){
        int id = searchId;
        // A fresh single-thread executor is made for each call and shut down right after the task
        // is queued. Shutdown lets the queued task finish and then ends its thread.
        ExecutorService service = Executors.newSingleThreadExecutor();
        // Results go through a main-looper Handler so that the lists, adapters and views are
        // touched only on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        service.execute(() -> {
            final List<ItemMovies> arrayListMovies = new ArrayList<>();
            final List<ItemMovies> found = new ArrayList<>();
            try {

                // Any exception while loading or matching is printed, and the matches gathered so
                // far are still posted. The flag is therefore still set and verifItems still runs.
                arrayListMovies.addAll(jsHelper.getMovies(""));
                // Whitespace runs are collapsed and trimmed on both sides, then both are
                // lowercased. For example, the query "  star   wars " becomes "star wars" and
                // matches the name "Star  Wars II".
                String s = normalizeString(text_search.getText().toString()).toLowerCase();
                for (int i = 0; i < arrayListMovies.size(); i++) {
                    // A null name makes normalizeString return null, so toLowerCase throws and the
                    // catch ends the scan. Only the matches found before that item are posted.
                    if (normalizeString(arrayListMovies.get(i).getName()).toLowerCase().contains(s)) {
                        found.add(arrayListMovies.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.post(() -> {
                // If the user searches twice, this task carries id 1 while searchId is already 2,
                // so it returns without touching the lists or flags of the newer search.
                if (id != searchId) {
                    return;
                }
                // The progress bar is hidden as soon as any kind has a match. With no matches it
                // stays until verifItems sees every awaited kind finished.
                arrayListMovie.addAll(found);
                asyncVod = true;
                setAdapterToListviewMovie();
                if(arrayListMovie.size() > 0){
                    list_vod.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    list_vod.setVisibility(View.GONE);
                }
                verifItems();

            });
        });
        // Queued work still runs after shutdown; only new submissions are refused.
        service.shutdown();
    }
    /**
     * Series counterpart of searchFnVod, with the same per-call executor, id check, error handling
     * and visibility rules.
     */
    private void searchFnSerie(){
        int id = searchId;
        ExecutorService service = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        service.execute(() -> {
            final List<ItemSeries> arrayListSeries = new ArrayList<>();
            final List<ItemSeries> found = new ArrayList<>();
            try {
                arrayListSeries.addAll(jsHelper.getSeries(""));
                String s = normalizeString(text_search.getText().toString()).toLowerCase();
                for (int i = 0; i < arrayListSeries.size(); i++) {
                    if (normalizeString(arrayListSeries.get(i).getName()).toLowerCase().contains(s)) {
                        found.add(arrayListSeries.get(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.post(() -> {
                if (id != searchId) {
                    return;
                }
                arrayListSerie.addAll(found);
                setAdapterToListviewSerie();
                // The flag is set after the adapter update but in the same main-thread task, so
                // verifItems below sees both.
                asyncSerie = true;
                if(arrayListSerie.size() > 0){
                    list_serie.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                } else {
                    list_serie.setVisibility(View.GONE);
                }
                verifItems();

            });
        });
        service.shutdown();
    }

    /**
     * Starts a search for every kind selected by contenttype. Flags and result lists are reset
     * before any worker starts; each worker's matches are added on the main thread, and those of
     * an earlier search are dropped, so stale results and flags cannot mix in.
     */
    private void searchFn(){

        // Incrementing first makes every worker still running from an earlier search stale,
        // because each compares its captured id with this value.
        searchId++;
        asyncLive = false;
        asyncSerie = false;
        asyncVod = false;
        frameLayout.setVisibility(View.GONE);
        // The empty view from a previous search is hidden and the progress bar shown until a match
        // or the empty result ends the wait.
        progressBar.setVisibility(View.VISIBLE);
        arrayList.clear();
        arrayListMovie.clear();
        arrayListSerie.clear();

        // Live search is written inline here, while movies and series use the helper methods
        // below. All three capture the id, filter in the background and post to the main thread.
        if(contenttype.equals("0") || contenttype.equals("1")){
            int id = searchId;
            ExecutorService service = Executors.newSingleThreadExecutor();
            Handler handler = new Handler(Looper.getMainLooper());
            service.execute(() -> {
                final List<ItemLive> arrayListLive = new ArrayList<>();
                final List<ItemLive> found = new ArrayList<>();
                try {
                    arrayListLive.addAll(jsHelper.getLive("", false, 0));
                    String s = normalizeString(text_search.getText().toString()).toLowerCase();
                    for (int i = 0; i < arrayListLive.size(); i++) {
                        if (normalizeString(arrayListLive.get(i).getName()).toLowerCase().contains(s)) {
                            found.add(arrayListLive.get(i));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.post(() -> {
                    if (id != searchId) {
                        return;
                    }
                    arrayList.addAll(found);
                    // The adapter is built on the first live result and only notified on later
                    // ones.
                    setAdapterToListview();
                    asyncLive = true;
                    if(arrayList.size() > 0){
                        list_live.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    } else {
                        list_live.setVisibility(View.GONE);
                    }
                    verifItems();

                });
            });
            service.shutdown();
        }
        if(contenttype.equals("0") || contenttype.equals("2")) {
            searchFnVod();
        }
        if(contenttype.equals("0") || contenttype.equals("3")) {
            searchFnSerie();
        }

    }

    @SuppressLint("InflateParams")
    private void verifItems(){
        // In mode "0" the empty view waits until all three flags are set, and appears only if
        // every list is empty; while any kind is still loading, nothing is shown. Modes "1" to "3"
        // each check only their own kind.
        if(contenttype.equals("0") && asyncSerie && asyncVod && asyncLive){
            if (arrayListMovie.size() == 0 && arrayListSerie.size() == 0 && arrayList.size() == 0) {
                frameLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Clearing first keeps a repeated empty result from stacking a second copy of the
                // message.
                frameLayout.removeAllViews();

                // The layout is inflated with no parent and then added to the frame, which is why
                // the InflateParams lint warning is suppressed.
                LayoutInflater inflater = (LayoutInflater) SearchActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams")
                View rowView = inflater.inflate(R.layout.layout_empty, null);
                TextView tv_error = rowView.findViewById(R.id.tv_empty_msg);
                tv_error.setText(getString(R.string.err_no_data_found));
                frameLayout.addView(rowView);
            }
        }
        // The single-kind branches show the same empty message for modes "1", "2" and "3".
        if(contenttype.equals("1") && asyncLive){
            if (arrayList.size() == 0) {
                frameLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                frameLayout.removeAllViews();

                LayoutInflater inflater = (LayoutInflater) SearchActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams")
                View rowView = inflater.inflate(R.layout.layout_empty, null);
                TextView tv_error = rowView.findViewById(R.id.tv_empty_msg);
                tv_error.setText(getString(R.string.err_no_data_found));
                frameLayout.addView(rowView);
            }
        }
        if(contenttype.equals("2") && asyncVod){
            if (arrayListMovie.size() == 0) {
                frameLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                frameLayout.removeAllViews();

                LayoutInflater inflater = (LayoutInflater) SearchActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams")
                View rowView = inflater.inflate(R.layout.layout_empty, null);
                TextView tv_error = rowView.findViewById(R.id.tv_empty_msg);
                tv_error.setText(getString(R.string.err_no_data_found));
                frameLayout.addView(rowView);
            }
        }
        if(contenttype.equals("3") && asyncSerie){
            if (arrayListSerie.size() == 0) {
                frameLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                frameLayout.removeAllViews();

                LayoutInflater inflater = (LayoutInflater) SearchActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams")
                View rowView = inflater.inflate(R.layout.layout_empty, null);
                TextView tv_error = rowView.findViewById(R.id.tv_empty_msg);
                tv_error.setText(getString(R.string.err_no_data_found));
                frameLayout.addView(rowView);
            }
        }

    }

    /**
     * Collapses each run of whitespace (spaces, tabs, newlines) into one space and trims both
     * ends, leaving case unchanged because callers lowercase afterwards. Null passes through as
     * null. For example, "\tNews  24\n" gives "News 24".
     */
    public static String normalizeString(String input) {
        if (input == null) {
            return null;
        }
        input = input.replaceAll("\\s+", " ");
        input = input.trim();
        return input;
    }

    /**
     * The first call creates the adapter over arrayList, and later calls only notify it. This
     * works because searchFn clears that same list object, and its results refill it, instead of
     * replacing it.
     */
    public void setAdapterToListview() {
        if(adapter == null){
            // The click builds the intent at once but starts the player only after GetLive has
            // loaded the tapped channel's category. A result other than "1" leaves the tap with no
            // effect.
            adapter = new AdapterLiveTV(SearchActivity.this, arrayList, recycle_live.getLayoutManager(),(live, position) -> {
                Intent intent = new Intent(SearchActivity.this, PlayerLiveActivity.class);
                // arrayList is read by position again inside onEnd, when the category load
                // finishes, rather than at tap time.
                new GetLive(SearchActivity.this, 0, arrayList.get(position).getCategory_id(), 0, new GetLiveListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onEnd(String success, ArrayList<ItemLive> arrayListLive) {
                        if (success.equals("1")) {
                            // playPosLive becomes the channel's index in its category list. For
                            // example, it is 2 when the third entry has the same stream id;
                            // findIndexByStreamId gives 0 when none matches.
                            Callback.playPosLive = findIndexByStreamId(arrayListLive, arrayList.get(position).getStreamID());
                            intent.putExtra("cat_id", arrayList.get(position).getCategory_id());
                            if (!Callback.arrayListLive.isEmpty()) {
                                Callback.arrayListLive.clear();
                            }
                            // The shared live list is replaced by the channel's category list,
                            // where playPosLive points, before the player starts.
                            Callback.arrayListLive.addAll(arrayListLive);
                            startActivity(intent);
                        }
                    }
                }).execute();
            });
            recycle_live.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans in order and returns the first index whose stream id equals streamId, or 0 if none
     * does, so a miss and a match at the start give the same result. An item with a null stream id
     * throws NullPointerException on equals.
     */
    public int findIndexByStreamId(ArrayList<ItemLive> arrayListLive, String streamId) {
        int in = 0;
        for(int i=0; i<arrayListLive.size(); i++) {
            String uid = arrayListLive.get(i).getStreamID();
            if (uid.equals(streamId)) {
                in = i;
                break;
            }
        }
        return in;
    }

    public void setAdapterToListviewMovie() {
        if(adapterMovie == null){
            /// Set Movies Item
            adapterMovie = new AdapterMovieSearch(SearchActivity.this, arrayListMovie, (movies, position, imageView) -> new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SearchActivity.this, DetailsMovieActivity.class);
                    // The movie's fields are passed as extras. The poster goes as a Bitmap extra
                    // after a JPEG round trip at quality 80, together with a shared-element
                    // transition named "imageMain".
                    intent.putExtra("stream_id", arrayListMovie.get(position).getStreamID());
                    intent.putExtra("stream_name", arrayListMovie.get(position).getName());
                    intent.putExtra("stream_icon", arrayListMovie.get(position).getStreamIcon());
                    intent.putExtra("stream_rating", arrayListMovie.get(position).getRating());
                    intent.putExtra("container_extension", arrayListMovie.get(position).getContainer_extension());
                    ByteArrayOutputStream bs = new ByteArrayOutputStream();
                    // buildDrawingCache fills the cache that getDrawingCache returns on the next
                    // line.
                    imageView.buildDrawingCache();
                    Bitmap bm = imageView.getDrawingCache();
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(SearchActivity.this, imageView, "imageMain");
                    bm.compress(Bitmap.CompressFormat.JPEG, 80, bs);
                    byte[] byteArray = bs.toByteArray();
                    intent.putExtra("Bitmap", BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
                    startActivity(intent, options.toBundle());
                }
            }, 200));
            recycle_vod.setAdapter(adapterMovie);
        } else {
            adapterMovie.notifyDataSetChanged();
        }
    }

    public void setAdapterToListviewSerie() {
        if(adapterSerie == null){
            adapterSerie = new AdapterSeriesSearch(SearchActivity.this, arrayListSerie, (series, position, imageView) -> {
                Intent intent = new Intent(SearchActivity.this, DetailsSeriesActivity.class);
                intent.putExtra("series_id", arrayListSerie.get(position).getSeriesID());
                intent.putExtra("series_name", arrayListSerie.get(position).getName());
                intent.putExtra("series_rating", arrayListSerie.get(position).getRating());
                intent.putExtra("series_cover", arrayListSerie.get(position).getCover());
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                // The poster's drawing cache is copied with createBitmap and the details screen
                // starts at once, with no delay as in the movie click. The extras and the
                // "imageMain" transition match the movie path.
                Bitmap bm = Bitmap.createBitmap(imageView.getDrawingCache());
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(SearchActivity.this, imageView, "imageMain");
                bm.compress(Bitmap.CompressFormat.JPEG, 80, bs);
                byte[] byteArray = bs.toByteArray();
                intent.putExtra("Bitmap", BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length));
                startActivity(intent, options.toBundle());
            });
            recycle_serie.setAdapter(adapterSerie);
        } else {
            adapterSerie.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Any exception from closing the helper is only printed, so super.onDestroy still runs.
        try {
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public int setLayoutResourceId() {
        // Returns the layout resource whose views onCreate looks up by id.
        return R.layout.activity_search;
    }

}
