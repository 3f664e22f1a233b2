/*
 * Shows programme guide entries for the live view, each with a Base64-decoded title, HH:mm start
 * and end times and a progress bar for the entry on air now. The day label comes from the row's
 * place rather than from its date: the first row reads Now and every later row reads Next.
 * checkDate gives labels relative to local midnight as Yesterday, Today, Tomorrow or a dd-MM-yyyy
 * date. Row clicks go to an optional listener set with setClickListener.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.ProgressLayout;
import com.belsafen.item.live.ItemEpg;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EpgCustomAdapterLive extends RecyclerView.Adapter<EpgCustomAdapterLive.ViewHolder> {

    private ArrayList<ItemEpg> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public EpgCustomAdapterLive(Context context, ArrayList<ItemEpg> data) {
        // The inflater is taken from the given context once and reused for every row; the data
        // list is kept as passed.
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recyclerview_row_epg_live, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        ItemEpg data = mData.get(position);
        holder.epg_title.setText(ApplicationUtil.decodeBase64(data.getTitle()));
        // Times are formatted in the device's default time zone; Locale.US only fixes the digits.
        DateFormat simple = new SimpleDateFormat("HH:mm", Locale.US);
        // Start and stop are strings of seconds scaled to milliseconds; for example, "7200"
        // becomes 7200000, and a non-numeric value throws NumberFormatException.
        Long utcTime = Long.parseLong(data.getStartTimestamp()) * 1000;
        Long utcTimeStop = Long.parseLong(data.getStopTimestamp()) * 1000;
        String startTime = simple.format(utcTime);
        String endTime = simple.format(utcTimeStop);
        // The label relies on list order, not times: row 0 reads Now and rows 1 and later read
        // Next, even if their times say otherwise.
        String day = position == 0 ? "Now" : "Next";

        holder.start.setText(startTime);
        holder.end.setText(endTime);
        holder.day_title.setText(day);
        long time_now = System.currentTimeMillis();
        // Only an entry on air now, inclusive at both ends, gets progress; the else branch resets
        // recycled rows to 0. For example, 30 minutes into a 2-hour slot gives 1800000*100/7200000
        // = 25. A zero-length slot hit exactly at its time divides by zero.
        if (time_now >= utcTime && time_now <= utcTimeStop) {
            long len = utcTimeStop - utcTime;
            long exceed = time_now - utcTime;
            int pr = (int) ((exceed * 100) / len);
            holder.progressLayout.setCurrentProgress(pr);
        } else holder.progressLayout.setCurrentProgress(0);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The row count equals the list size, so an empty guide shows nothing.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView epg_title;
        TextView start;
        TextView end;
        TextView day_title;
        ProgressLayout progressLayout;
        View fd_live_card;

        /**
         * Both fd_live_card and the whole row forward clicks to onClick, which can reach the
         * adapter's listener because the holder is an inner class.
         */
        ViewHolder(View itemView) {
            super(itemView);
            epg_title = itemView.findViewById(R.id.epg_title);
            start = itemView.findViewById(R.id.start);
            end = itemView.findViewById(R.id.end);
            day_title = itemView.findViewById(R.id.day_title);
            progressLayout = itemView.findViewById(R.id.progressLayout);
            fd_live_card = itemView.findViewById(R.id.fd_live_card);
            fd_live_card.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position is taken at click time; with no listener set, the click is ignored.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        // A later call replaces the earlier listener, and passing null stops click callbacks.
        this.mClickListener = itemClickListener;
    }

    public static String checkDate(long stamp) {
        String date1_string = "";
        Calendar todaycl = Calendar.getInstance();
        todaycl.setTime(new Date());
        todaycl.set(Calendar.HOUR_OF_DAY, 0);
        todaycl.set(Calendar.MINUTE, 0);
        todaycl.set(Calendar.SECOND, 0);
        todaycl.set(Calendar.MILLISECOND, 0);
        Date today = todaycl.getTime();

        // The same calendar keeps moving: +1 gives tomorrow, another +1 gives the day after, and
        // -3 lands on yesterday's midnight.
        todaycl.add(Calendar.DAY_OF_YEAR, 1);
        Date tomorrow = todaycl.getTime();

        todaycl.add(Calendar.DAY_OF_YEAR, 1);
        Date dayAfterTomorrow = todaycl.getTime();

        todaycl.add(Calendar.DAY_OF_YEAR, -3);
        Date yesterday = todaycl.getTime();


        Date date1 = new Date(stamp);

        DateFormat datef = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

        // Every comparison is strict, so a stamp exactly on a midnight boundary is given the
        // dd-MM-yyyy date rather than a relative word.
        if (date1.after(yesterday) && date1.before(today)) {
            date1_string = "Yesterday";
        } else if (date1.after(today) && date1.before(tomorrow)) {

            date1_string = "Today";

        } else if (date1.after(tomorrow) && date1.before(dayAfterTomorrow)) {
            date1_string = "Tomorrow";
        } else {
            // Falls back to the date formatted with the default locale, for every stamp outside
            // the three-day window.
            date1_string = datef.format(date1);
        }


        return date1_string;
    }

    // callback for clicks on a row
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

}
