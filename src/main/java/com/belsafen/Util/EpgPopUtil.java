/*
 * Shows a focusable popup beside an anchor view that lists programme guide entries for one stream,
 * loaded in the background. The constructor computes the anchor's top-right screen point and calls
 * showPopup, which builds the window and RecyclerView, clears the list and starts getEpgData. When
 * the network is up, getEpgData runs LoadEpg on the thread pool; its onEnd fills the list,
 * refreshes the adapter and scrolls to the entry airing now. The entry list is static, so all
 * instances share it and each new popup empties it. Dismissing the popup calls the listener with
 * 0.
 */
package com.belsafen.Util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.Util.helper.Helper;
import com.belsafen.adapter.EpgCustomAdapter;
import com.belsafen.asyncTask.LoadEpg;
import com.belsafen.interfaces.EpgListener;
import com.belsafen.item.live.ItemEpg;

import java.util.ArrayList;

public class EpgPopUtil {
    Helper helper;
    Context context;
    private SharedPref sharedPref;
    private ProgressBar progressBar;
    private LinearLayout ll_empty_try;
    String streamId = "0";
    static ArrayList<ItemEpg> arrayListEpg = new ArrayList<>();
    EpgCustomAdapter adapterEpg;
    RecyclerView rv_epg;

    public EpgPopUtil(Context context, View anchorView, String id, PopUpListener listener) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        Point anchorPoint = new Point();
        // The anchor point is the view's right edge and top edge. A view at screen x 100 with
        // width 600 gives x 700.
        anchorPoint.x = location[0] + anchorView.getWidth();
        anchorPoint.y = location[1];
        helper = new Helper(context);
        sharedPref = new SharedPref(context);
        this.context = context;
        this.streamId = id;
        showPopup(context, anchorPoint, listener);
    }

    public void showPopup(Context context, Point p, PopUpListener listener) {
        // Inflate the popup_layout_epg.xml
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_layout_epg, null);

        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow(context);
        popup.setContentView(layout);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new ColorDrawable());

        popup.setAnimationStyle(R.style.popup_window_animation);
        // The offsets are raw pixels. With an anchor point of (700, 900), the popup's top-left
        // corner lands at (220, 500).
        popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x - 480, p.y - 400);

        rv_epg = layout.findViewById(R.id.rv_epg);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        rv_epg.setLayoutManager(mLayoutManager);
        rv_epg.setItemAnimator(new DefaultItemAnimator());
        rv_epg.setHasFixedSize(true);
        adapterEpg = new EpgCustomAdapter(context, arrayListEpg);
        rv_epg.setAdapter(adapterEpg);

        progressBar = layout.findViewById(R.id.progressBar);
        ll_empty_try = layout.findViewById(R.id.ll_empty_try);

        // Clears entries left by an earlier popup, since the list is static. The adapter already
        // holds this same list, so the later addAll shows up once notifyDataSetChanged runs.
        arrayListEpg.clear();
        getEpgData();

        popup.setOnDismissListener(() -> listener.onClickListener(0));

    }

    private void getEpgData() {
        ll_empty_try.setVisibility(View.GONE);
        if (helper.isNetworkAvailable()) {
            LoadEpg loadEpg = new LoadEpg(context, new EpgListener() {
                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd(String success, ArrayList<ItemEpg> arrayEpg) {
                    Log.d("stream", arrayEpg.size() + "  " + success);
                    progressBar.setVisibility(View.GONE);
                    if (!arrayEpg.isEmpty() && arrayEpg.size() > 0) {
                        arrayListEpg.addAll(arrayEpg);
                    } else {
                        ll_empty_try.setVisibility(View.VISIBLE);
                    }
                    adapterEpg.notifyDataSetChanged();
                    // The scroll target comes from findCurrentProgramPosition, which returns -1
                    // when no entry covers the current time.
                    rv_epg.scrollToPosition(findCurrentProgramPosition());
                }
            }, helper.getAPIRequestID("get_simple_data_table", "stream_id", streamId, sharedPref.getUserName(), sharedPref.getPassword()));
            loadEpg.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Toast.makeText(context, context.getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
            // When offline, no request is made; only the toast and the empty view are shown.
            ll_empty_try.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the index of the first entry whose start and stop times, given as seconds in
     * strings, bracket the current time, inclusive at both ends. For example, start "3600" and
     * stop "7200" become 3,600,000 and 7,200,000 ms. A non-numeric timestamp makes Long.parseLong
     * throw NumberFormatException.
     */
    private int findCurrentProgramPosition() {
        long currentTime = System.currentTimeMillis(); // Current time in milliseconds

        for (int i = 0; i < arrayListEpg.size(); i++) {
            ItemEpg epg = arrayListEpg.get(i);

            // Convert start and stop times from Unix timestamps to milliseconds
            long startTime = Long.parseLong(epg.getStartTimestamp()) * 1000;
            long stopTime = Long.parseLong(epg.getStopTimestamp()) * 1000;

            // Check if the current program is within the start and stop times
            if (currentTime >= startTime && currentTime <= stopTime) {
                return i; // Return the position of the current program
            }
        }

        return -1; // Return -1 if no current program is found
    }


    public interface PopUpListener {
        void onClickListener(int n);
    }
}
