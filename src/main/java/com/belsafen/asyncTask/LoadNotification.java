/*
 * Downloads notifications from the fixed Callback API URL in an AsyncTask and hands them to a
 * NotifListener as Notification objects. onPreExecute calls onStart on the main thread, and
 * doInBackground fills the notifications list on a worker thread. onPostExecute then passes the
 * status string and that same list to onEnd, back on the main thread.
 */
package com.belsafen.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.DBHelper;
import com.belsafen.Util.helper.Helper;
import com.belsafen.callback.Callback;
import com.belsafen.interfaces.NotifListener;
import com.belsafen.item.Notification;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadNotification extends AsyncTask<String, String, String> {


    private final Helper helper;
    private final SharedPref sharedPref;
    private final DBHelper dbHelper;
    private final NotifListener notifListener;
    private String verifyStatus = "0";
    private String message = "";
    /**
     * Filled in doInBackground and read in onPostExecute; if an entry fails partway, the items
     * parsed before it are still delivered, together with "0".
     */
    ArrayList<Notification> notifications = new ArrayList<>();

    public LoadNotification(Context context, NotifListener notifListener) {
        this.notifListener = notifListener;
        this.helper = new Helper(context);
        sharedPref = new SharedPref(context);
        dbHelper = new DBHelper(context);
    }

    @Override
    protected void onPreExecute() {
        notifListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {

            String response = ApplicationUtil.responsePost(Callback.API_URL, helper.getAPIRequestNSofts("get_notifications"));
            JSONObject object = new JSONObject(response);

            try {

                // A response with no "TNANDROAPP" array, or an entry missing any of the four
                // fields, throws to the inner catch and returns "0".
                JSONArray jsonArray = object.getJSONArray("TNANDROAPP");


                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Values go to the constructor in the order title, description, image, date.
                    String title = jsonObject.getString("title");
                    String description = jsonObject.getString("description");
                    String icon = jsonObject.getString("image");
                    String date = jsonObject.getString("date");
                    Notification notification = new Notification(title, description, icon, date);

                    notifications.add(notification);
                }

                return "1";
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        notifListener.onEnd(s, notifications);
        super.onPostExecute(s);
    }
}
