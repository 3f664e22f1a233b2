package com.belsafen.Util.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belsafen.BuildConfig;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * The network check and the request forms: the panel's (user name, password and action) and the
 * app backend's (method name).
 */
public class Helper {

    private final Context ctx;

    public Helper(Context ctx) {
        this.ctx = ctx;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public RequestBody getAPIRequestLogin(String username, String password) {
        return new FormBody.Builder().add("username", username).add("password", password).build();
    }

    public RequestBody getAPIRequest(String action, String username, String password) {
        return new FormBody.Builder().add("username", username).add("password", password).add("action", action).build();
    }

    public RequestBody getAPIRequestID(String action, String idName, String id, String username, String password) {
        return new FormBody.Builder().add("username", username).add("password", password).add("action", action).add(idName, id).build();
    }

    public RequestBody getAPIRequestNSofts(String methodName) {
        return new FormBody.Builder().add("method_name", methodName).add("api_name", BuildConfig.API_NAME)
                .add("package_name", BuildConfig.APPLICATION_ID).build();
    }
}
