/*
 * Fetches the app settings with one POST, then spreads them into SharedPref and the static fields
 * of Callback on the background thread. The result is reported on the main thread. onStart runs
 * before the request, and onEnd runs after it with the result code plus the status and message
 * read from the answer.
 */
package com.belsafen.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.Helper;
import com.belsafen.callback.Callback;
import com.belsafen.interfaces.AboutListener;

import org.json.JSONObject;

/**
 * Loads the app's details from the backend (Callback.API_URL, get_app_details) in the background:
 * the login type, maintenance, the newest version and the latest notification. They are saved
 * to SharedPref and Callback before onEnd gets "1", or "0" on any failure.
 */
public class LoadAbout extends AsyncTask<String, String, String> {

    private final AboutListener listener;
    private final SharedPref sharedPref;
    private final Helper helper;
    /**
     * verifyStatus and message start as "0" and an empty string, and keep those values when the
     * request or parsing fails before they are read.
     */
    private String verifyStatus = "0";
    private String message = "";

    public LoadAbout(Context ctx, AboutListener listener) {
        this.listener = listener;
        this.sharedPref = new SharedPref(ctx);
        this.helper = new Helper(ctx);
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            JSONObject object = new JSONObject(ApplicationUtil.responsePost(Callback.API_URL, helper.getAPIRequestNSofts("get_app_details")));
            // status and message are read before app_details, so they reach onEnd even when a
            // later step fails and the result is "0".
            verifyStatus = object.getString("status");
            message = object.optString("message");
            JSONObject details = object.getJSONObject("app_details");
            // Each value is written as soon as it parses. getString, getBoolean and getInt throw
            // on a missing key, so an absent version_code leaves login type, maintenance,
            // notification id and isAppUpdate already saved while onEnd gets "0".
            sharedPref.setLoginType(details.getString("login_type"));
            sharedPref.setMaintenance(details.getBoolean("maintenance"), details.optString("maintenance_message"));
            sharedPref.setNotifId(details.optString("notif_id"));
            Callback.isAppUpdate = details.getBoolean("app_update");
            Callback.app_new_version = details.getInt("version_code");
            Callback.app_new_version_name = details.getString("version_name");
            Callback.app_update_url = details.getString("update_url");
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s, verifyStatus, message);
        super.onPostExecute(s);
    }
}
