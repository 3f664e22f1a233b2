/*
 * Sends an HTTP DELETE for one user on a worker thread and passes the raw reply to a
 * SuccessListener, with onStart fired on the main thread before the call and onEnd after it.
 */
package com.belsafen.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.Helper;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.interfaces.SuccessListener;

public class DeleteUser extends AsyncTask<String, String, String> {

    private final SuccessListener listener;
    private final SharedPref sharedPref;
    private final Helper helper;
    private final JSHelper jsHelper;
    private String user_id;

    private Context ctx;

    public DeleteUser(Context ctx, String user_id, SuccessListener listener) {
        this.listener = listener;
        this.sharedPref = new SharedPref(ctx);
        this.helper = new Helper(ctx);
        this.jsHelper = JSHelper.getInstance(ctx);
        this.user_id = user_id;


    }


    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        // Empty when the call throws, so a failure reaches onEnd as an empty string.
        String apiResponse = "";
        try {
            // The target URL is the add-user endpoint with user_id appended directly and no
            // separator added, so that endpoint string must already end where the id belongs.
            apiResponse = ApplicationUtil.responseDelete(sharedPref.getAPIAddUser()+user_id);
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
