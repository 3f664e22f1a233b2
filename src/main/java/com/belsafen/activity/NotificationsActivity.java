/*
 * Shows a list of notifications fetched in the background. onCreate applies orientation and
 * display settings, binds the views and records the current notification id as read. It then
 * attaches an adapter that shares notificationList with this activity and starts
 * loadNotifications. LoadNotification's listener toggles the progress bar and either fills the
 * shared list or shows the empty view. When no network is available, no request is made.
 */
package com.belsafen.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.Helper;
import com.belsafen.adapter.NotificationAdapter;
import com.belsafen.asyncTask.LoadNotification;
import com.belsafen.callback.Callback;
import com.belsafen.ifSupported.IsRTL;
import com.belsafen.ifSupported.IsScreenshot;
import com.belsafen.ifSupported.IsStatusBar;
import com.belsafen.interfaces.NotifListener;
import com.belsafen.item.Notification;

import java.util.ArrayList;

public class NotificationsActivity extends AppCompatActivity {
    Helper helper;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    LinearLayout emptyView;
    private ArrayList<Notification> notificationList= new ArrayList<>();
    private NotificationAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Boolean.TRUE.equals treats a null flag as false, so the landscape orientation is forced
        // only when the flag is exactly true.
        if (Boolean.TRUE.equals(Callback.isLandscape)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        helper=new Helper(NotificationsActivity.this);
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        progressBar              = findViewById(R.id.progress_bar);
        recyclerView             = findViewById(R.id.recycle_view);
        emptyView                = findViewById(R.id.ll_empty_try);

        // Opening this screen marks the latest notification as read
        SharedPref sharedPref = new SharedPref(NotificationsActivity.this);
        sharedPref.setNotifIdReaded(sharedPref.getNotifId());

        findViewById(R.id.theme_bg).setBackgroundResource(ApplicationUtil.openThemeBg(NotificationsActivity.this));
        findViewById(R.id.iv_back_page).setOnClickListener(view -> onBackPressed());

        recyclerView.setLayoutManager(new LinearLayoutManager(NotificationsActivity.this));
        recyclerView.setHasFixedSize(true);

        // The list is replaced before the adapter is built, and the adapter receives this same
        // instance. onEnd adds items to it, so reassigning this field after the adapter exists
        // would leave the adapter showing a different list.
        this.notificationList = new ArrayList<>();
        adapter = new NotificationAdapter(NotificationsActivity.this,notificationList);
        recyclerView.setAdapter(adapter);

        loadNotifications();

    }

    private void loadNotifications() {
        if (helper.isNetworkAvailable()) {
            progressBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Clearing the list first keeps a repeated call from appending new results to earlier
            // ones.
            this.notificationList.clear();

            LoadNotification loadApi = new LoadNotification(NotificationsActivity.this, new NotifListener() {
                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd(String success, ArrayList<Notification> arrayListNotification) {
                    progressBar.setVisibility(View.GONE);
                    // Only the string "1" counts as success; any other value shows the empty view
                    // and adds no items.
                    if (success.equals("1")) {
                        // A successful result with size 0 shows the empty view and leaves both the
                        // list and the adapter unchanged.
                        if (arrayListNotification.size()==0){
                           emptyView.setVisibility(View.VISIBLE);
                        }else {
                            notificationList.addAll(arrayListNotification);
                            // The adapter holds the same list object, so this refresh is what
                            // makes the added items appear.
                            adapter.notifyDataSetChanged(); 
                        }
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });
            loadApi.execute();
        } else {
            // When offline, no request is made and the empty view is shown at once, with no retry
            // from this method.
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int setAppCompat() {
        // Delegates entirely to AppCompat.COMPAT() rather than choosing a value for this screen.
        return AppCompat.COMPAT();
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_notifications;
    }

}
