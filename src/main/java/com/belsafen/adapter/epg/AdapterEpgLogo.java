/*
 * Binds each live channel of the given list to one cell and loads its icon address into a Fresco
 * SimpleDraweeView, which fetches and caches the image itself.
 */
package com.belsafen.adapter.epg;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.item.live.ItemLive;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * The guide's strip of channel logos, one cell a channel.
 */
public class AdapterEpgLogo extends RecyclerView.Adapter<AdapterEpgLogo.ViewHolder> {

    private final ArrayList<ItemLive> arrayList;

    public AdapterEpgLogo(ArrayList<ItemLive> arrayList) {
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_epg_logo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null or empty icon skips the load, since Uri.parse cannot take null; such a cell gets
        // no new image.
        if (arrayList.get(position).getStreamIcon() != null && !arrayList.get(position).getStreamIcon().isEmpty()) {
            holder.iv_epg_logo.setImageURI(Uri.parse(arrayList.get(position).getStreamIcon()));
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Fresco's view needs the pipeline that MyApplication initializes at start before it can
         * load anything.
         */
        private final SimpleDraweeView iv_epg_logo;

        public ViewHolder(View view) {
            super(view);
            iv_epg_logo = view.findViewById(R.id.iv_epg_logo);
        }
    }
}
