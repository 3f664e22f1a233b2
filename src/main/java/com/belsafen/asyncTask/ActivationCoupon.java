/*
 * Posts the request body given at construction to the activation endpoint read from SharedPref,
 * off the main thread, and returns the raw response text. The SuccessListener hears onStart on the
 * main thread before the request and onEnd with the response after it.
 */
package com.belsafen.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.Helper;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.interfaces.SuccessListener;

import okhttp3.RequestBody;

public class ActivationCoupon extends AsyncTask<String, String, String> {

    private final SuccessListener listener;
    private final SharedPref sharedPref;
    private final Helper helper;
    private final JSHelper jsHelper;
    /**
     * The body is stored once; an AsyncTask can be executed only one time, so each request needs a
     * new ActivationCoupon.
     */
    private RequestBody requestBody;

    private Context ctx;

    public ActivationCoupon(Context ctx, RequestBody requestBody, SuccessListener listener) {
        this.listener = listener;
        this.sharedPref = new SharedPref(ctx);
        this.helper = new Helper(ctx);
        this.jsHelper = JSHelper.getInstance(ctx);
        this.requestBody = requestBody;


    }


    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        // Stays empty if the POST throws, so a failed call reaches onEnd as an empty string.
        String apiResponse = "";
        try {
            apiResponse = ApplicationUtil.responsePost(sharedPref.getAPIActivation(), requestBody);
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
