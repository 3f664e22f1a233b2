/*
 * Fills one card per notification of the given list, setting title, description and date as text
 * and loading the image with Glide into the card's image view. The adapter keeps the caller's
 * list, so it shows that list's current contents whenever it is redrawn.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belsafen.R;
import com.belsafen.item.Notification;

import java.util.ArrayList;

/**
 * The notifications of the app backend: title, description, image and date of each.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /**
     * Used only for Glide.with when loading images; the cards themselves are inflated from the
     * parent's context.
     */
    private final Context context;
    private final ArrayList<Notification> arrayList;

    public NotificationAdapter(Context context, ArrayList<Notification> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Notification item = arrayList.get(position);
        holder.tvTitle.setText(item.getTitle());
        holder.tvDescription.setText(item.getDescription());
        holder.tvDate.setText(item.getDate());
        // Glide loads and caches the image off the main thread. A new load into the same view
        // replaces any request a recycled card still had pending.
        Glide.with(context).load(item.getImage()).into(holder.ivImage);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Package-private with private fields, read only by the enclosing adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivImage;
        private final TextView tvTitle;
        private final TextView tvDescription;
        private final TextView tvDate;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.ivImage);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }
}
