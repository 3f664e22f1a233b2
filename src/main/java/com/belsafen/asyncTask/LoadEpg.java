/*
 * Posts the caller's request body to the profile's API address from SharedPref, then turns the
 * answer's epg_listings array into ItemEpg objects with Gson. onStart fires before the request,
 * and onEnd fires after it on the main thread with the result code and arrayList.
 */
package com.belsafen.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.interfaces.EpgListener;
import com.belsafen.item.live.ItemEpg;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.RequestBody;

/**
 * Loads a channel's programmes from the panel (get_simple_data_table) in the background; onEnd
 * gets "1" with them, or "0" with an empty list.
 */
public class LoadEpg extends AsyncTask<String, String, String> {

    private final EpgListener listener;
    private final SharedPref sharedPref;
    private final RequestBody requestBody;
    private final ArrayList<ItemEpg> arrayList = new ArrayList<>();

    public LoadEpg(Context ctx, EpgListener listener, RequestBody requestBody) {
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
            // Any failure ends in the catch and yields "0": no network, malformed JSON, or a
            // missing epg_listings key.
            JSONObject object = new JSONObject(ApplicationUtil.responsePost(sharedPref.getAPI(), requestBody));
            ArrayList<ItemEpg> listings = new Gson().fromJson(object.getJSONArray("epg_listings").toString(), new TypeToken<ArrayList<ItemEpg>>() {
            }.getType());
            // Items are added only after the whole array parses, so a failure never leaves part of
            // the listings in arrayList.
            arrayList.addAll(listings);
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s, arrayList);
        super.onPostExecute(s);
    }
}
