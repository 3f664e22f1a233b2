/*
 * Shows categories as a reorderable list, each row labelled with its 1-based position and name.
 * Each row has up and down buttons that swap it with its neighbour in the caller's own ArrayList.
 * After every swap the full id order is written to SharedPreferences, under a key that ends in the
 * constructor's type, so each content kind keeps its own order. The private helpers move the row
 * at selectedPosition instead of the tapped row, and selectedPosition decides which row gets the
 * focused background.
 */
package com.belsafen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.activity.OrderControlActivity;
import com.belsafen.database.AppDatabase;
import com.belsafen.database.Category;

import java.util.ArrayList;
import java.util.Collections;

public class OrderControlLiveCatgoriesAdapter extends RecyclerView.Adapter<OrderControlLiveCatgoriesAdapter.ViewHolder> {
    private final Context context;
    private final OrderControlActivity orderControlActivity;
    private String username = "";
    private ArrayList<Category> arrayList;
    RecyclerView recyclerView;
    private ViewHolder vh;
    private int type;
    /**
     * Positions start at 0, so -1 means no row is highlighted until setSelectedItem sets one.
     */
    private int selectedPosition = -1; // To track the selected item
    private AppDatabase db;
    /**
     * The list is kept by reference, so swaps here reorder the caller's list too.
     */
    public OrderControlLiveCatgoriesAdapter(ArrayList<Category> arrayList, Context context, OrderControlActivity orderControlActivity, AppDatabase db,int type, RecyclerView recyclerView) {
        this.arrayList = arrayList;
        this.context = context;
        this.orderControlActivity = orderControlActivity;
        this.recyclerView = recyclerView;
        this.db = db;
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so one view type is enough.
        return 0;
    }

    @Override
    public OrderControlLiveCatgoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_order_category_list_item, parent, false);
            vh = new OrderControlLiveCatgoriesAdapter.ViewHolder(convertView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final OrderControlLiveCatgoriesAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (arrayList != null) {
            final Category category = arrayList.get(position);
            final String categoryId = category.getCategory_id() + "";
            // The label depends on the position, so a swapped row must be rebound to renumber,
            // e.g. position 0 with name "News" gives "1 News".
            String categoryName = (position + 1) + " " + category.getName();
            holder.categoryNameTV.setText(categoryName);
            // Both branches must set the background, because recycled holders may still carry the
            // highlight from an earlier row.
            if (position == selectedPosition) {
                // Set selected item background
                holder.categoryRL.setBackground(context.getResources().getDrawable(R.drawable.shape_checkbox_focused));
            } else {
                // Reset other items
                holder.categoryRL.setBackground(null);
            }

            holder.categoryRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap moves focus onto the row's up button, so a remote user can then press
                    // up or down on it.
                    holder.upBtn.requestFocus();
                }
            });
        }

        holder.categoryRL1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter or D-pad centre is turned into a click, so one press
                // fires once; returning true consumes it, other keys return false and keep normal
                // focus navigation.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    holder.categoryRL.performClick();
                    return true;
                }
                return false;
            }
        });




        holder.upBtn.setOnClickListener(view -> {
            // The position is the one captured at bind time; notifyItemRangeChanged rebinds both
            // swapped rows so their listeners pick up fresh positions before the next tap.
            int currentPosition = position;
            // The first row has nowhere to move; e.g. a tap at 3 swaps items 3 and 2, animates the
            // move and rebinds positions 2 and 3.
            if (currentPosition > 0) {
                Collections.swap(arrayList, currentPosition, currentPosition - 1);
                notifyItemMoved(currentPosition, currentPosition - 1);
                notifyItemRangeChanged(currentPosition - 1, 2); // Update current and previous items
                savePositionToLocalStorage(); // Save the position locally after moving the item
            }
        });
        holder.downBtn.setOnClickListener(view -> {
            int currentPosition = position;
            // The last row does nothing; with 5 items, position 4 fails 4 < 4.
            if (currentPosition < arrayList.size() - 1) {
                Collections.swap(arrayList, currentPosition, currentPosition + 1);
                notifyItemMoved(currentPosition, currentPosition + 1);
                notifyItemRangeChanged(currentPosition, 2); // Update current and next items
                savePositionToLocalStorage(); // Save the position locally after moving the item
            }
        });
    }
    private void moveItemUp() {
        // Swaps the selected row with the one above and refreshes both indexes, passing each item
        // as a payload; selectedPosition itself is left unchanged, so the highlight stays at the
        // same index.
        if (selectedPosition > 0) {
            Collections.swap(arrayList, selectedPosition, selectedPosition - 1);
            Category item1 = arrayList.get(selectedPosition);
            Category item2 = arrayList.get(selectedPosition - 1);
            notifyItemChanged(selectedPosition, item2);
            notifyItemChanged(selectedPosition - 1, item1);
            savePositionToLocalStorage(); // Save the position locally after moving the item
        }
    }

    private void moveItemDown() {
        // Same as moveItemUp but with the row below; the last index is skipped because it has no
        // neighbour.
        if (selectedPosition < arrayList.size() - 1) {
            Collections.swap(arrayList, selectedPosition, selectedPosition + 1);
            Category item1 = arrayList.get(selectedPosition);
            Category item2 = arrayList.get(selectedPosition + 1);
            notifyItemChanged(selectedPosition, item2);
            notifyItemChanged(selectedPosition + 1, item1);
            savePositionToLocalStorage(); // Save the position locally after moving the item
        }
    }

    private void setSelectedItem(int position) {
        selectedPosition = position;
        // A full refresh rebinds every row, clearing the old highlight and drawing the new one.
        notifyDataSetChanged();
    }

    private void savePositionToLocalStorage() {
        SharedPreferences sharedPref = context.getSharedPreferences("CategoryPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        StringBuilder sb = new StringBuilder();
        // Ids are written in list order, each followed by a comma, so ids 7, 3, 9 give "7,3,9,".
        for (Category item : arrayList) {
            sb.append(item.getCategory_id()).append(",");
        }
        // With type 1 the key is "category_order1"; apply writes in the background without
        // blocking the click.
        editor.putString("category_order"+type, sb.toString());
        editor.apply();
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView categoryNameTV;
        RelativeLayout categoryRL1;
        LinearLayout categoryRL;
        ImageView upBtn;
        ImageView downBtn;


        public ViewHolder(View itemView) {
            super(itemView);
            categoryNameTV = itemView.findViewById(R.id.tv_category_name);
            categoryRL = itemView.findViewById(R.id.rl_category);
            categoryRL1 = itemView.findViewById(R.id.rl_category1);
            upBtn = itemView.findViewById(R.id.up_btn);
            downBtn = itemView.findViewById(R.id.down_btn);
        }
    }
}
