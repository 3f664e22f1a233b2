package com.belsafen.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.Helper;
import com.belsafen.asyncTask.LoadMovieID;
import com.belsafen.database.AppDatabase;
import com.belsafen.database.Favorite;
import com.belsafen.database.Recent;
import com.belsafen.ifSupported.IsRTL;
import com.belsafen.ifSupported.IsScreenshot;
import com.belsafen.ifSupported.IsStatusBar;
import com.belsafen.interfaces.MovieIDListener;
import com.belsafen.item.movie.ItemInfoMovies;
import com.belsafen.item.movie.ItemMoviesData;
import com.belsafen.item.series.ItemInfoSeasons;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A movie's details: its name, rating and poster from the extras, its plot, genre, cast, director,
 * release date and duration from the panel (get_vod_info). Opening it records the movie as the
 * newest of its ten recents; the heart adds it to the favourites or takes it out.
 */
public class DetailsMovieActivity extends AppCompatActivity {

    private static final int MAX_RECENTS = 10;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private AppDatabase db;
    private String stream_id;
    private ImageView iv_fav;
    private boolean isFav = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stream_id = getIntent().getStringExtra("stream_id");
        showExtras(this, getIntent().getStringExtra("stream_name"), getIntent().getStringExtra("stream_rating"), getIntent().getStringExtra("stream_icon"));

        db = AppDatabase.getDatabase(this);
        iv_fav = findViewById(R.id.iv_fav);
        iv_fav.setOnClickListener(v -> setFav(!isFav, true));
        executor.execute(() -> {
            // The movie moves to the top of the recents, which keep the newest ten.
            List<Recent> recents = db.recentDao().getAllRecents("movie");
            for (int i = 0; i < recents.size(); i++) {
                if (recents.get(i).getIdObject().equals(stream_id) || i >= MAX_RECENTS - 1) {
                    db.recentDao().delete(recents.get(i));
                }
            }
            db.recentDao().insert(new Recent(stream_id, "movie"));
            boolean found = false;
            for (Favorite favorite : db.favoriteDao().getAllFavorites("movie")) {
                found = found || favorite.getIdObject().equals(stream_id);
            }
            boolean finalFound = found;
            runOnUiThread(() -> setFav(finalFound, false));
        });

        View pb = findViewById(R.id.pb);
        SharedPref sharedPref = new SharedPref(this);
        new LoadMovieID(this, new MovieIDListener() {
            @Override
            public void onStart() {
                pb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd(String success, ArrayList<ItemInfoMovies> infoMoviesArrayList, ArrayList<ItemMoviesData> arrayList) {
                pb.setVisibility(View.GONE);
                if (success.equals("1")) {
                    showInfo(DetailsMovieActivity.this, infoMoviesArrayList.get(0));
                    ((TextView) findViewById(R.id.tv_duration)).setText(infoMoviesArrayList.get(0).getDuration());
                }
            }
        }, new Helper(this).getAPIRequestID("get_vod_info", "vod_id", stream_id, sharedPref.getUserName(), sharedPref.getPassword())).execute();
    }

    /**
     * Shows a movie's or a series' name, rating and poster from the extras (the poster handed on
     * as a Bitmap, else loaded from its address), on the theme's background with a back button.
     */
    static void showExtras(Activity activity, String name, String rating, String image) {
        IsStatusBar.ifSupported(activity);
        IsScreenshot.ifSupported(activity);
        IsRTL.ifSupported(activity);
        activity.findViewById(R.id.theme_bg).setBackgroundResource(ApplicationUtil.openThemeBg(activity));
        activity.findViewById(R.id.iv_back_page).setOnClickListener(v -> activity.onBackPressed());
        ((TextView) activity.findViewById(R.id.tv_movie_title)).setText(name);
        ((TextView) activity.findViewById(R.id.tv_movie_rating)).setText(rating);
        ImageView poster = activity.findViewById(R.id.iv_poster);
        Bitmap bitmap = activity.getIntent().getParcelableExtra("Bitmap");
        if (bitmap != null) {
            poster.setImageBitmap(bitmap);
        } else if (image != null && !image.isEmpty()) {
            Glide.with(activity).load(image).into(poster);
        }
    }

    /**
     * Shows the plot and credits that the panel gives for a movie or a series.
     */
    static void showInfo(Activity activity, ItemInfoSeasons info) {
        ((TextView) activity.findViewById(R.id.tv_plot)).setText(info.getPlot());
        ((TextView) activity.findViewById(R.id.tv_genre)).setText(info.getGenre());
        ((TextView) activity.findViewById(R.id.tv_cast)).setText(info.getCast());
        ((TextView) activity.findViewById(R.id.tv_directed)).setText(info.getDirector());
        ((TextView) activity.findViewById(R.id.tv_release)).setText(info.getReleaseDate());
    }

    /**
     * Shows the heart as fav; when stored, also adds the movie to the favourites or takes it out.
     */
    private void setFav(boolean fav, boolean store) {
        isFav = fav;
        iv_fav.setImageResource(fav ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
        if (store) {
            executor.execute(() -> {
                if (fav) {
                    db.favoriteDao().insert(new Favorite(stream_id, "movie"));
                } else {
                    db.favoriteDao().deleteByIdObject(stream_id);
                }
            });
            Toast.makeText(this, fav ? R.string.fav_success : R.string.fav_remove_success, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_details_movie;
    }

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }
}
