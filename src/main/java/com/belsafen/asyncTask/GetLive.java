package com.belsafen.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belsafen.Util.helper.JSHelper;
import com.belsafen.interfaces.GetLiveListener;
import com.belsafen.item.live.ItemLive;

import java.util.ArrayList;

/**
 * Reads the live channels of a category from the local stores in the background: catId "0" the
 * favourites and "-1" the recents (in the order of the ids given), any other the category's
 * channels. The stores hold a category whole, so its first page is all of it. onEnd gets "1"
 * with the channels, or "0" when the stores cannot be read.
 */
public class GetLive extends AsyncTask<String, String, String> {

    private final JSHelper jsHelper;
    private final int page;
    private final String catId;
    private final String[] favIds;
    private final String[] recentIds;
    private final int limit;
    private final GetLiveListener listener;
    private final ArrayList<ItemLive> arrayList = new ArrayList<>();

    public GetLive(Context ctx, int page, String catId, String[] favIds, String[] recentIds, GetLiveListener listener) {
        this(ctx, page, catId, favIds, recentIds, 0, listener);
    }

    /**
     * The channels of a category, at most limit of them when limit is above 0.
     */
    public GetLive(Context ctx, int page, String catId, int limit, GetLiveListener listener) {
        this(ctx, page, catId, new String[0], new String[0], limit, listener);
    }

    private GetLive(Context ctx, int page, String catId, String[] favIds, String[] recentIds, int limit, GetLiveListener listener) {
        this.jsHelper = JSHelper.getInstance(ctx);
        this.page = page;
        this.catId = catId;
        this.favIds = favIds;
        this.recentIds = recentIds;
        this.limit = limit;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            if (page > 1) {
                return "1";
            }
            if (catId.equals("0") || catId.equals("-1")) {
                ArrayList<ItemLive> all = jsHelper.getLive("", false, 0);
                for (String id : catId.equals("0") ? favIds : recentIds) {
                    for (ItemLive item : all) {
                        if (item.getStreamID().equals(id)) {
                            arrayList.add(item);
                            break;
                        }
                    }
                }
            } else {
                arrayList.addAll(jsHelper.getLive(catId, false, limit));
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s, arrayList);
        super.onPostExecute(s);
    }
}
