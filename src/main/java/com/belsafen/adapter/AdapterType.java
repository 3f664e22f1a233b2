/*
 * Binds a list of type names to cards and marks one of them as current. The chosen position is
 * kept in currentPos; setCurrenPos replaces it and redraws all cards, so the old highlight goes
 * and the new one shows.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;

import java.util.ArrayList;

/**
 * The channel-list types of ListTypeDialog's carousel, one card each; the card at the current
 * position is highlighted.
 */
public class AdapterType extends RecyclerView.Adapter<AdapterType.ViewHolder> {

    private final ArrayList<String> arrayList;
    private final Context context;
    private int currentPos;

    public AdapterType(ArrayList<String> arrayList, int currentPos, Context context) {
        this.arrayList = arrayList;
        this.currentPos = currentPos;
        this.context = context;
    }

    /**
     * Redraws the whole list rather than two cards, so a position outside the list clears every
     * highlight; for example, -1 leaves every card plain.
     */
    public void setCurrenPos(int currentPos) {
        this.currentPos = currentPos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(arrayList.get(position));
        // Both branches set a background, so a recycled card drops any highlight it had before.
        holder.itemView.setBackgroundResource(position == currentPos ? R.drawable.bg_btn_selected : R.drawable.bg_btn);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
