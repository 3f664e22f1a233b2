package com.belsafen.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belsafen.Util.ApplicationUtil;
import com.belsafen.callback.Callback;
import com.belsafen.interfaces.SuccessListener;

import okhttp3.RequestBody;

/**
 * Posts the device check (the device's MACs and passwords) to the backend in the background and
 * hands the raw answer, a ServerResult as JSON, to the listener; "" when the call fails.
 */
public class LoadServerCheck extends AsyncTask<String, String, String> {

    private final SuccessListener listener;
    private final RequestBody requestBody;

    public LoadServerCheck(Context ctx, RequestBody requestBody, SuccessListener listener) {
        this.listener = listener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        String apiResponse = "";
        try {
            apiResponse = ApplicationUtil.responsePost(Callback.BASE_URL + "api/device", requestBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResponse;
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s);
        super.onPostExecute(s);
    }
}
