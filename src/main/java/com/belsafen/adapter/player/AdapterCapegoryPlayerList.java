/*
 * Shows the categories with their channel counts and keeps one highlighted, the same way the plain
 * category strip does. row_index is painted on bind and moved by a click, which rebinds the old
 * and new rows before calling the listener. Two more handlers are attached on bind. A row that
 * gains focus scrolls the given recyclerView to itself, and up on the first row goes to the
 * listener's onKeyUp instead of the default focus move.
 */
package com.belsafen.adapter.player;

import android.content.Context;
import android.view.KeyEvent;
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
 * The list player's category column: name and channel count a row, the chosen category in the
 * select colour. A click chooses the category and reports it; up on the first row reports onKeyUp,
 * and a focused row is scrolled into the list.
 */
public class AdapterCapegoryPlayerList extends RecyclerView.Adapter<AdapterCapegoryPlayerList.ViewHolder> {

    private final Context context;
    private final RecyclerView recyclerView;
    private final ArrayList<Category> arrayList;
    private final RecyclerItemClickListener listener;
    /**
     * Position painted in the select colour; a value outside the list, such as -1, leaves every
     * name white.
     */
    private int row_index;

    public AdapterCapegoryPlayerList(Context context, int row_index, RecyclerView recyclerView, ArrayList<Category> arrayList, RecyclerItemClickListener listener) {
        this.context = context;
        this.row_index = row_index;
        this.recyclerView = recyclerView;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cat_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Category category = arrayList.get(position);
        holder.tv_cat.setText(category.getName());
        // Only tv_cat is recoloured by row_index; size_cat keeps whatever colour its layout gives
        // it.
        holder.size_cat.setText(String.valueOf(category.getSize()));
        holder.tv_cat.setTextColor(context.getResources().getColor(position == row_index ? R.color.color_select : R.color.white));
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at click time, then rebinds the old row before updating row_index
            // and the new one after, so with row_index 0 and a click on 3 both rows repaint before
            // the listener hears of 3.
            int clicked = holder.getAbsoluteAdapterPosition();
            notifyItemChanged(row_index);
            row_index = clicked;
            notifyItemChanged(clicked);
            listener.onClickListener(arrayList.get(clicked), clicked);
        });
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                // Keeps a row reached by D-pad moves in view, scrolling smoothly to its current
                // position.
                recyclerView.smoothScrollToPosition(holder.getAbsoluteAdapterPosition());
            }
        });
        holder.itemView.setOnKeyListener((v, keyCode, event) -> {
            // Only the key-down of up on row 0 is consumed, so focus does not leave the list
            // upward by itself. Every other key, and the key-up of that same press, returns false
            // and gets the default handling.
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN && holder.getAbsoluteAdapterPosition() == 0) {
                listener.onKeyUp();
                return true;
            }
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView tv_cat, size_cat;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_cat = itemView.findViewById(R.id.tv_cat);
            size_cat = itemView.findViewById(R.id.size_cat);
        }
    }

    public interface RecyclerItemClickListener {
        void onClickListener(Category category, int position);

        void onKeyUp();
    }
}
