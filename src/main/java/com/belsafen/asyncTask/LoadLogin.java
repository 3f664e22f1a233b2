package com.belsafen.asyncTask;

import android.os.AsyncTask;

import com.belsafen.Util.ApplicationUtil;
import com.belsafen.interfaces.LoginListener;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.RequestBody;

/**
 * Logs in to a profile's Xtream-style panel (its player_api.php with the user name and password)
 * in the background. onEnd gets "1" with the account (user_info) and server (server_info) fields,
 * the panel's address and the profile id, in the order the profile list stores them; "0" when the
 * panel refuses the login or cannot be reached.
 */
public class LoadLogin extends AsyncTask<String, String, String> {

    private final LoginListener listener;
    private final String url;
    private final String id;
    private final RequestBody requestBody;
    private JSONObject userInfo = new JSONObject();
    private JSONObject serverInfo = new JSONObject();

    public LoadLogin(LoginListener listener, String url, String id, RequestBody requestBody) {
        this.listener = listener;
        this.url = url.endsWith("/") ? url : url + "/";
        this.id = id;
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
            JSONObject object = new JSONObject(ApplicationUtil.responsePost(url + "player_api.php", requestBody));
            userInfo = object.getJSONObject("user_info");
            if (userInfo.optInt("auth") != 1) {
                return "0";
            }
            serverInfo = object.getJSONObject("server_info");
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        JSONArray formats = userInfo.optJSONArray("allowed_output_formats");
        listener.onEnd(s, userInfo.optString("username"), userInfo.optString("password"), userInfo.optString("message"),
                userInfo.optInt("auth"), userInfo.optString("status"), userInfo.optString("exp_date"), userInfo.optString("is_trial"),
                userInfo.optString("active_cons"), userInfo.optString("created_at"), userInfo.optString("max_connections"),
                serverInfo.optBoolean("xui"), serverInfo.optString("version"), serverInfo.optInt("revision"), url,
                serverInfo.optString("port"), serverInfo.optString("https_port"), serverInfo.optString("server_protocol"),
                serverInfo.optString("rtmp_port"), serverInfo.optInt("timestamp_now"), serverInfo.optString("time_now"),
                serverInfo.optString("timezone"), id, formats != null && formats.length() > 0 ? formats.optString(0) : "ts");
        super.onPostExecute(s);
    }
}
