/*
 * Posts the prepared request body to the add-user endpoint from SharedPref on a worker thread and
 * passes the raw reply to a SuccessListener. onStart fires on the main thread before the call and
 * onEnd with the reply after it.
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

public class AddUser extends AsyncTask<String, String, String> {

    private final SuccessListener listener;
    private final SharedPref sharedPref;
    private final Helper helper;
    private final JSHelper jsHelper;
    /**
     * Each instance sends its body once, since an AsyncTask can only be executed one time.
     */
    private RequestBody requestBody;

    private Context ctx;

    public AddUser(Context ctx, RequestBody requestBody, SuccessListener listener) {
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
        // Left empty when the POST throws, so a failure reaches onEnd as an empty string.
        String apiResponse = "";
        try {
            apiResponse = ApplicationUtil.responsePost(sharedPref.getAPIAddUser(), requestBody);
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
