/*
 * Shows one cell per programme of a single channel, with the title decoded by
 * ApplicationUtil.decodeBase64. Each cell's width is proportional to the programme's duration at
 * 200 dp per hour, so cells line up with AdapterEpg's hour timeline. When a cell gains focus, its
 * title and HH:mm start–stop times are sent to the listener.
 */
package com.belsafen.adapter.epg;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.item.live.ItemEpg;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AdapterEpgListings extends RecyclerView.Adapter {

    private final Context context;
    private final ArrayList<ItemEpg> arrayList;

    private final RecyclerItemClickListener listener;

    /**
     * Must equal the 200 dp per hour used by AdapterEpg's timeline, or cells and hour labels drift
     * apart.
     */
    private static final int HOUR_SEGMENT_WIDTH_DP = 200;

    public interface RecyclerItemClickListener {
        void onClickListener(String string);
    }

    public AdapterEpgListings(Context context, ArrayList<ItemEpg> arrayList, RecyclerItemClickListener listener) {
        super();
        this.arrayList = arrayList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_epg_listings, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).iv_epg_test.setText(ApplicationUtil.decodeBase64(arrayList.get(position).getTitle()));
        // Example: a 90-minute programme gets 90 × 200 / 60 = 300 dp, converted to pixels for the
        // screen density.
        int durationMinute = calculateDurationInMinutes(arrayList.get(position).getStartTimestamp(), arrayList.get(position).getStopTimestamp());
        // Program width: one hour segment per 60 minutes, converted from dp to pixels
        int programWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, durationMinute * (HOUR_SEGMENT_WIDTH_DP / 60f), context.getResources().getDisplayMetrics());
        // Height comes from a dimension resource and does not change; only the width depends on
        // the programme.
        int heightInPixels = (int) context.getResources().getDimension(R.dimen._20sdp);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                programWidth,
                heightInPixels // Fixed height for each list item
        );
        ((ViewHolder) holder).parent_relative.setLayoutParams(lp);

        ((ViewHolder) holder).parent_relative.setOnFocusChangeListener((view, hasFocus) -> {
            // Runs only when the cell gains focus, not when it loses it.
            if (hasFocus) {
                // The time pattern uses Locale.US; SimpleDateFormat still formats in the device's
                // default time zone.
                DateFormat df = new SimpleDateFormat("HH:mm" ,Locale.US);
                // position is the value captured at bind time, so the text reflects the item bound
                // to this cell.
                Long startTimeLong = Long.parseLong(arrayList.get(position).getStartTimestamp()) * 1000;
                Long stopTimeLong = Long.parseLong(arrayList.get(position).getStopTimestamp()) * 1000;
                String startTimeString = df.format((startTimeLong));
                String stopTimeString = df.format(stopTimeLong);
               listener.onClickListener(ApplicationUtil.decodeBase64(arrayList.get(position).getTitle()) + " " + startTimeString + " - " + stopTimeString
               );
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Parses seconds into milliseconds and truncates the difference to whole minutes; a stop
     * before the start gives a negative result.
     */
    private int calculateDurationInMinutes(String startTimestamp, String stopTimestamp) {
        long startTimeMillis = Long.parseLong(startTimestamp) * 1000;
        long stopTimeMillis = Long.parseLong(stopTimestamp) * 1000;
        Log.d("calculateDurationInMinutes", startTimeMillis + "  ************   "+ stopTimeMillis);

        // Convert the difference in milliseconds to minutes and return as integer
        return  (int)((stopTimeMillis - startTimeMillis) / (1000 * 60));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView iv_epg_test;
        RelativeLayout parent_relative;

        public ViewHolder(View view) {
            super(view);
            iv_epg_test = view.findViewById(R.id.iv_epg_test);
            parent_relative = view.findViewById(R.id.parent_relative);
        }
    }
}
