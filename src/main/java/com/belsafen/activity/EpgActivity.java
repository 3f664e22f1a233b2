/*
 * Builds a guide screen from one GetLive call and one LoadEpg call per channel. The rows are a
 * logo row, then one listings row per channel in channel order, then a progress row while answers
 * are still pending. A counter tracks the outstanding answers, and the last answer removes the
 * progress row. The adapter's callback writes the focused programme's text into the title view.
 */
package com.belsafen.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.Helper;
import com.belsafen.adapter.epg.AdapterEpg;
import com.belsafen.adapter.epg.ItemPost;
import com.belsafen.asyncTask.GetLive;
import com.belsafen.asyncTask.LoadEpg;
import com.belsafen.ifSupported.IsRTL;
import com.belsafen.ifSupported.IsScreenshot;
import com.belsafen.ifSupported.IsStatusBar;
import com.belsafen.interfaces.EpgListener;
import com.belsafen.interfaces.GetLiveListener;
import com.belsafen.item.live.ItemEpg;
import com.belsafen.item.live.ItemLive;

import java.util.ArrayList;

/**
 * The programme guide of a live category (extra "cat_id"): the channels' logos, then each
 * channel's programmes; the focused programme's title and times show above them.
 */
public class EpgActivity extends AppCompatActivity {

    /**
     * The adapter's rows, in order: logo row, one listings row per channel, and, while loading, a
     * final progress row.
     */
    private final ArrayList<ItemPost> arrayList = new ArrayList<>();
    private AdapterEpg adapter;
    /**
     * The number of channels whose programmes have not yet arrived.
     */
    private int epgLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        TextView tv_epg = findViewById(R.id.epg_title);
        RecyclerView rv_epg = findViewById(R.id.rv_epg);
        rv_epg.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterEpg(this, arrayList, tv_epg::setText);
        rv_epg.setAdapter(adapter);

        new GetLive(this, 1, getIntent().getStringExtra("cat_id"), 0, new GetLiveListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, ArrayList<ItemLive> arrayListLive) {
                if (success.equals("1")) {
                    setChannels(arrayListLive);
                }
            }
        }).execute();
    }

    /**
     * A row of logos, a row a channel, and a progress row until every channel's programmes came.
     */
    private void setChannels(ArrayList<ItemLive> arrayListLive) {
        // The logo row carries the full channel list and no programmes.
        arrayList.add(new ItemPost("logo", arrayListLive, new ArrayList<>()));
        SharedPref sharedPref = new SharedPref(this);
        Helper helper = new Helper(this);
        epgLoading = arrayListLive.size();
        for (ItemLive live : arrayListLive) {
            // The row is created empty and added now, so its position follows the channel order
            // whatever order the answers come back in.
            ItemPost row = new ItemPost("listings", new ArrayList<>(), new ArrayList<>());
            arrayList.add(row);
            new LoadEpg(this, new EpgListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String success, ArrayList<ItemEpg> arrayListEpg) {
                    row.getArrayListEpg().addAll(arrayListEpg);
                    // Looks up the row's current position, since the list can change between the
                    // start of the request and its answer.
                    adapter.notifyItemChanged(arrayList.indexOf(row));
                    // The last answer removes the last row, which is the progress row because
                    // every listings row was added before it. With 3 channels the rows are 5;
                    // index 4 is removed and size() then returns 4, the removed index.
                    if (--epgLoading == 0) {
                        arrayList.remove(arrayList.size() - 1);
                        adapter.notifyItemRemoved(arrayList.size());
                    }
                }
            }, helper.getAPIRequestID("get_simple_data_table", "stream_id", live.getStreamID(), sharedPref.getUserName(), sharedPref.getPassword())).execute();
        }
        // With no channels, the counter is 0 and no progress row is added, since no answer would
        // ever remove it.
        if (epgLoading > 0) {
            arrayList.add(new ItemPost("progress", new ArrayList<>(), new ArrayList<>()));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_epg;
    }

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }
}
