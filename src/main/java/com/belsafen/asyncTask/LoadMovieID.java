/*
 * Posts the caller's request body to the profile's API address from SharedPref. Gson maps the
 * answer's info and movie_data objects to one ItemInfoMovies and one ItemMoviesData. onStart fires
 * before the request, and onEnd fires after it with the result code and both lists, each holding
 * at most one element.
 */
package com.belsafen.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.interfaces.MovieIDListener;
import com.belsafen.item.movie.ItemInfoMovies;
import com.belsafen.item.movie.ItemMoviesData;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.RequestBody;

/**
 * Loads a movie's details from the panel (get_vod_info) in the background; onEnd gets "1" with its
 * info and its stream data, or "0" with empty lists.
 */
public class LoadMovieID extends AsyncTask<String, String, String> {

    private final MovieIDListener listener;
    private final SharedPref sharedPref;
    private final RequestBody requestBody;
    private final ArrayList<ItemInfoMovies> infoList = new ArrayList<>();
    private final ArrayList<ItemMoviesData> dataList = new ArrayList<>();

    public LoadMovieID(Context ctx, MovieIDListener listener, RequestBody requestBody) {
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
            // Both objects are parsed before either is added, so the lists fill together or not at
            // all: if movie_data is missing, the parsed info is dropped and both lists stay empty.
            ItemInfoMovies info = gson.fromJson(object.getJSONObject("info").toString(), ItemInfoMovies.class);
            ItemMoviesData data = gson.fromJson(object.getJSONObject("movie_data").toString(), ItemMoviesData.class);
            infoList.add(info);
            dataList.add(data);
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s, infoList, dataList);
        super.onPostExecute(s);
    }
}
