/*
 * Shows the categories as a RecyclerView of names and keeps one of them highlighted. row_index
 * holds the highlighted position, and onBindViewHolder paints each row against it. A click moves
 * row_index, asks the two affected rows to rebind, then calls the listener with the category and
 * its position. arrayList is read as given, so whoever changes it must also notify the adapter.
 */
package com.belsafen.adapter.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.database.Category;

import java.util.ArrayList;

/**
 * The players' category strip: one name a row, the chosen category in the select colour. A click
 * chooses the category and reports it.
 */
public class AdapterCapegoryPlayer extends RecyclerView.Adapter<AdapterCapegoryPlayer.ViewHolder> {

    private final Context context;
    private final ArrayList<Category> arrayList;
    private final RecyclerItemClickListener listener;
    /**
     * Position painted in the select colour; a value outside the list, such as -1, leaves every
     * row white.
     */
    private int row_index;

    public AdapterCapegoryPlayer(Context context, int row_index, ArrayList<Category> arrayList, RecyclerItemClickListener listener) {
        this.context = context;
        this.row_index = row_index;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_cat.setText(arrayList.get(position).getName());
        holder.tv_cat.setTextColor(context.getResources().getColor(position == row_index ? R.color.color_select : R.color.white));
        holder.tv_cat.setOnClickListener(v -> {
            // The position is read at click time because the bound position goes stale when rows
            // move. Rebinding the old row before changing row_index and the new one after repaints
            // both: with row_index 2 and a click on 5, row 2 turns white and row 5 takes the
            // select colour.
            int clicked = holder.getAbsoluteAdapterPosition();
            notifyItemChanged(row_index);
            row_index = clicked;
            notifyItemChanged(clicked);
            listener.onClickListener(arrayList.get(clicked), clicked);
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView tv_cat;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_cat = itemView.findViewById(R.id.tv_cat);
        }
    }

    public interface RecyclerItemClickListener {
        void onClickListener(Category category, int position);
    }
}
