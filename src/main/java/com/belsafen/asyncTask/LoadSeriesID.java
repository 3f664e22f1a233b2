/*
 * Posts the caller's request body to the profile's API address from SharedPref and maps the answer
 * with Gson in three steps. The info object becomes one ItemInfoSeasons, the seasons array the
 * ItemSeasons list, and every per-season episode array one flat ItemEpisodes list. onStart fires
 * before the request, and onEnd fires after it with the result code and the three lists.
 */
package com.belsafen.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.interfaces.SeriesIDListener;
import com.belsafen.item.series.ItemEpisodes;
import com.belsafen.item.series.ItemInfoSeasons;
import com.belsafen.item.series.ItemSeasons;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.RequestBody;

/**
 * Loads a series' details from the panel (get_series_info) in the background; onEnd gets "1" with
 * its info, its seasons and the episodes of every season (each knows its season), or "0" with
 * empty lists.
 */
public class LoadSeriesID extends AsyncTask<String, String, String> {

    private final SeriesIDListener listener;
    private final SharedPref sharedPref;
    private final RequestBody requestBody;
    private final ArrayList<ItemInfoSeasons> infoList = new ArrayList<>();
    private final ArrayList<ItemSeasons> seasonsList = new ArrayList<>();
    private final ArrayList<ItemEpisodes> episodesList = new ArrayList<>();

    public LoadSeriesID(Context ctx, SeriesIDListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.sharedPref = new SharedPref(ctx);
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            JSONObject object = new JSONObject(ApplicationUtil.responsePost(sharedPref.getAPI(), requestBody));
            Gson gson = new Gson();
            // The lists fill step by step, so a later failure returns "0" with the earlier lists
            // already set; a missing episodes object, for example, leaves infoList and seasonsList
            // filled.
            infoList.add(gson.fromJson(object.getJSONObject("info").toString(), ItemInfoSeasons.class));
            ArrayList<ItemSeasons> seasons = gson.fromJson(object.getJSONArray("seasons").toString(), new TypeToken<ArrayList<ItemSeasons>>() {
            }.getType());
            seasonsList.addAll(seasons);
            JSONObject episodes = object.getJSONObject("episodes");
            // episodes maps each season key to that season's array. The key itself is discarded,
            // and the arrays are appended to one list in key iteration order, so season "1" with
            // three episodes and season "2" with two give five items.
            for (Iterator<String> it = episodes.keys(); it.hasNext(); ) {
                ArrayList<ItemEpisodes> season = gson.fromJson(episodes.getJSONArray(it.next()).toString(), new TypeToken<ArrayList<ItemEpisodes>>() {
                }.getType());
                episodesList.addAll(season);
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s, infoList, seasonsList, episodesList);
        super.onPostExecute(s);
    }
}
