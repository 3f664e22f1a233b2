/*
 * Loads a series from the panel and filters its episodes by season. The extras fill the header
 * through DetailsMovieActivity.showExtras. When LoadSeriesID ends with success "1", the full
 * episode list is kept and one button is added per season. Each season button refilters the shared
 * list that the adapter shows. Clicking an episode copies the current season's list into Callback
 * for PlayerEpisodesActivity.
 */
package com.belsafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.Helper;
import com.belsafen.adapter.player.AdapterEpisodesPlayer;
import com.belsafen.asyncTask.LoadSeriesID;
import com.belsafen.callback.Callback;
import com.belsafen.interfaces.SeriesIDListener;
import com.belsafen.item.series.ItemEpisodes;
import com.belsafen.item.series.ItemInfoSeasons;
import com.belsafen.item.series.ItemSeasons;

import java.util.ArrayList;

/**
 * A series' details: its name, rating and cover from the extras, its plot and credits, seasons and
 * episodes from the panel (get_series_info). A season's button lists its episodes, the first
 * season at the start; an episode opens the episodes player on that season's list.
 */
public class DetailsSeriesActivity extends AppCompatActivity {

    /**
     * Every episode of every season, filled once when the panel answers; showSeason picks from it.
     */
    private final ArrayList<ItemEpisodes> allEpisodes = new ArrayList<>();
    /**
     * The list the adapter is bound to; it is refilled in place rather than replaced, so the
     * adapter keeps seeing it.
     */
    private final ArrayList<ItemEpisodes> seasonEpisodes = new ArrayList<>();
    private AdapterEpisodesPlayer adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String series_id = getIntent().getStringExtra("series_id");
        String series_name = getIntent().getStringExtra("series_name");
        DetailsMovieActivity.showExtras(this, series_name, getIntent().getStringExtra("series_rating"), getIntent().getStringExtra("series_cover"));

        RecyclerView rv = findViewById(R.id.rv_episodes);
        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new AdapterEpisodesPlayer(this, seasonEpisodes, (episode, position) -> {
            // The player receives a fresh copy of the shown season's episodes, and the clicked
            // position indexes into that copy.
            Callback.arrayListEpisodes.clear();
            Callback.arrayListEpisodes.addAll(seasonEpisodes);
            Callback.playPosEpisodes = position;
            Intent intent = new Intent(this, PlayerEpisodesActivity.class);
            intent.putExtra("series_id", series_id);
            intent.putExtra("series_name", series_name);
            startActivity(intent);
        });
        rv.setAdapter(adapter);

        View pb = findViewById(R.id.pb);
        ViewGroup seasonsView = findViewById(R.id.lin_button);
        SharedPref sharedPref = new SharedPref(this);
        new LoadSeriesID(this, new SeriesIDListener() {
            @Override
            public void onStart() {
                pb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd(String success, ArrayList<ItemInfoSeasons> infoSeasonsArrayList, ArrayList<ItemSeasons> seasonsArrayList, ArrayList<ItemEpisodes> episodesArrayList) {
                pb.setVisibility(View.GONE);
                if (success.equals("1")) {
                    DetailsMovieActivity.showInfo(DetailsSeriesActivity.this, infoSeasonsArrayList.get(0));
                    // Nothing is shown unless success is "1"; any other value leaves the view
                    // without info, seasons or episodes.
                    allEpisodes.addAll(episodesArrayList);
                    for (ItemSeasons season : seasonsArrayList) {
                        // Each button is inflated with attachToRoot false and then added by hand,
                        // so there is one button per season, in the panel's order.
                        TextView button = (TextView) getLayoutInflater().inflate(R.layout.row_seasons_list, seasonsView, false);
                        button.setText(season.getName());
                        button.setOnClickListener(v -> showSeason(season.getSeasonNumber()));
                        seasonsView.addView(button);
                    }
                    // With no seasons there are no buttons and the episode list stays empty.
                    if (!seasonsArrayList.isEmpty()) {
                        showSeason(seasonsArrayList.get(0).getSeasonNumber());
                    }
                }
            }
        }, new Helper(this).getAPIRequestID("get_series_info", "series_id", series_id, sharedPref.getUserName(), sharedPref.getPassword())).execute();
    }

    /**
     * Keeps the episodes whose season string equals the given number: season "2" keeps only
     * episodes whose getSeason() is "2". An unknown number leaves the list empty.
     */
    private void showSeason(String season) {
        seasonEpisodes.clear();
        for (ItemEpisodes episode : allEpisodes) {
            if (season.equals(episode.getSeason())) {
                seasonEpisodes.add(episode);
            }
        }
        // The whole list changed, so the adapter redraws all of its rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_details_series;
    }

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }
}
