/*
 * Shows each string of the given list as one label of the guide's time row, in list order. The
 * adapter keeps the caller's list, so changes to it show once the adapter is notified.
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

import java.util.List;

/**
 * The hour timeline over a guide row: one 200 dp label an hour, as wide as an hour of programmes.
 */
public class AdapterTimeEpg extends RecyclerView.Adapter<AdapterTimeEpg.ViewHolder> {

    private final Context context;
    private final List<String> arrayList;

    public AdapterTimeEpg(Context context, List<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated from the stored context instead of the parent's, so the labels take that
        // context's theme.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recyclerview_timer_epg, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The text is shown as given; formatting the hours is left to the caller.
        holder.tv_time.setText(arrayList.get(position));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_time;

        public ViewHolder(View view) {
            super(view);
            tv_time = view.findViewById(R.id.tv_time);
        }
    }
}
