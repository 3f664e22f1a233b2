/*
 * Shows categories as carousel cards, each with its name and an icon, and passes taps on the icon
 * to a listener along with the category and its position. A category with a positive id loads its
 * icon URL through Glide. If that icon is empty, or the request fails, a fixed image URL chosen by
 * the category type is loaded instead. Ids of zero or below show one of two bundled drawables.
 * Callers can store and read a current position, and select stores a row index and then rebinds
 * every row.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsafen.R;
import com.belsafen.database.Category;

import java.util.ArrayList;

public class AdapterCategoryCarousel extends RecyclerView.Adapter<AdapterCategoryCarousel.ViewHolder> {

    private final Context context;
    private final RecyclerItemClickListener listener;
    private final ArrayList<Category> arrayList;
    private int row_index = 0;
    int currenPos;

    /**
     * The list is kept as passed, not copied, so later changes to it appear only after the adapter
     * is notified.
     */
    public AdapterCategoryCarousel(Context ctx, ArrayList<Category> arrayList, int currenPos, RecyclerItemClickListener listener) {
        this.context = ctx;
        this.arrayList = arrayList;
        this.listener = listener;
        this.currenPos = currenPos;
    }

    public void setCurrenPos(int currenPos) {
        this.currenPos = currenPos;
    }


    public int getCurrenPos() {
        return currenPos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_category_carousel, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // Only the tap on the icon view reaches the listener, and the lambda keeps this bind-time
        // category and position.
        final Category item = arrayList.get(position);

        holder.tv_cat.setText(item.getName());
        holder.iv_cat.setOnClickListener(v -> {
            listener.onClickListener(item, position);
        });
        try {

            // For a positive id, an empty icon string goes straight to the type fallback: type 1,
            // type 2, or any other value for the third URL. The error request loads that same
            // fallback with centerCrop, while the normal icon is shown centerInside.
            if (item.getCategory_id() > 0) {
                Glide
                        .with(context)
                        .load(item.getIcon().isEmpty() ?
                                item.getType() == 1 ? "https://cdn.example/l1.jpg" : item.getType() == 2 ? "https://cdn.example/l2.jpg" : "https://cdn.example/l3.jpg"
                                : item.getIcon())
                        .error(Glide.with(context).load(item.getType() == 1 ? "https://cdn.example/l1.jpg" : item.getType() == 2 ? "https://cdn.example/l2.jpg" : "https://cdn.example/l3.jpg").centerCrop()).centerInside()
                        .into(holder.iv_cat);
            } else {
                // Id 0 gets the fav drawable and any negative id gets the rec drawable; both go
                // through Glide with centerCrop like remote icons.
                Drawable img = item.getCategory_id() == 0 ? context.getDrawable(R.drawable.fav) : context.getDrawable(R.drawable.rec);
                Glide.with(context).load(img).centerCrop().into(holder.iv_cat);
            }
        } catch (Exception e) {
            // Any exception while choosing or loading the icon, for example a null icon string on
            // a positive id, is printed and logged under the tag icon, and the row keeps its name
            // text.
            e.printStackTrace();
            Log.d("icon", e.toString());
        }
    }

    @Override
    public int getItemCount() {
        // The row count is exactly the list size, so an empty list shows an empty carousel.
        return arrayList.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so each bind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final View vw_cat;
        private final TextView tv_cat;
        private final CardView card_cat;
        private final ImageView iv_cat, border_img;

        public ViewHolder(View itemView) {
            super(itemView);

            tv_cat = itemView.findViewById(R.id.tv_cat);
            vw_cat = itemView.findViewById(R.id.vw_cat);
            card_cat = itemView.findViewById(R.id.card_cat);
            iv_cat = itemView.findViewById(R.id.iv_cat);
            border_img = itemView.findViewById(R.id.border_img);

        }
    }

    /**
     * Stores the index and calls notifyDataSetChanged, which makes every visible row bind again.
     */
    public void select(int pos) {
        row_index = pos;
        notifyDataSetChanged();
    }
    /**
     * Implemented by the screen hosting the carousel; it receives the tapped category and the
     * position it was bound at.
     */
    public interface RecyclerItemClickListener {
        void onClickListener(Category category, int position);
    }
}
