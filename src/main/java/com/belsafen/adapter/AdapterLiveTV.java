/*
 * Shows live channels as cards, each with a title and a stream icon loaded into a Fresco
 * SimpleDraweeView, and passes card clicks to a listener. When a context is given, the constructor
 * computes a column width through ApplicationUtil and keeps the layout manager. Binding uses that
 * manager to decide whether a card is forced to a fixed square size with margins. Item ids are
 * simply the positions.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.belsafen.R;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.item.live.ItemLive;

import java.util.ArrayList;

public class AdapterLiveTV extends RecyclerView.Adapter<AdapterLiveTV.MyViewHolder> {

    Context context;
    RecyclerView.LayoutManager manager;
    private final ArrayList<ItemLive> arrayList;
    private final RecyclerItemClickListener listener;

    private int columnWidth;
    private Boolean isTvBox;


    /**
     * With a null context, columnWidth stays 0 and manager and isTvBox stay null, so binding never
     * applies the square sizing.
     */
    public AdapterLiveTV(Context context, ArrayList<ItemLive> arrayList, RecyclerView.LayoutManager manager, RecyclerItemClickListener listener) {
        this.arrayList = arrayList;
        this.listener = listener;
        this.context = context;

        if (context != null) {
            columnWidth = ApplicationUtil.getColumnWidth(context, 6, 0);
            isTvBox = ApplicationUtil.isTvBox(context);
            this.manager = manager;
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_live_tv, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.title.setText(arrayList.get(position).getName());
        holder.iv_live_tv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // GridLayoutManager is a subclass of LinearLayoutManager, so the second test is needed to
        // keep grid cells sized by the grid instead.
        if (manager instanceof LinearLayoutManager && !(manager instanceof GridLayoutManager)) {
            // In a plain linear list, size the card as a square of the column width with a 10dp margin
            holder.cardlive.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, columnWidth));
            // Reads back the params just set, so the margins are applied to that object before it
            // is set on the card again.
            RelativeLayout.LayoutParams mParam = (RelativeLayout.LayoutParams) holder.cardlive.getLayoutParams();
            // Converts 10dp to pixels through the display density; for example, at density 2.0 the
            // margin is 20 px on every side.
            int margin = (int) (10 * context.getResources().getDisplayMetrics().density);
            mParam.setMargins(margin, margin, margin, margin);
            holder.cardlive.setLayoutParams(mParam);
        }
        // A null or empty icon clears the image with a null Uri, so a recycled card does not keep
        // the previous channel's picture.
        if (arrayList.get(position).getStreamIcon() != null && !arrayList.get(position).getStreamIcon().isEmpty()) {
            Uri imageUri = Uri.parse(arrayList.get(position).getStreamIcon());
            holder.iv_live_tv.setImageURI(imageUri);
        } else {
            holder.iv_live_tv.setImageURI((Uri) null);
        }

        // The position is read when the click happens, so the listener gets the row's current
        // adapter position rather than the bind-time one; a row without one (while the list
        // changes) ignores the click.
        holder.cardlive.setOnClickListener(v -> {
            int pos = holder.getAbsoluteAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                listener.onClickListener(arrayList.get(pos), pos);
            }
        });
    }

    /**
     * Ids equal positions, so they name slots rather than channels; RecyclerView uses them only
     * when stable ids are turned on.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // The count is the list size with no extra rows, so positions map directly onto the list.
        return arrayList.size();
    }

    /**
     * Caches the card's views; binding uses the title, the image and the cardlive layout, which
     * takes the click.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final SimpleDraweeView iv_live_tv;
        private final CardView parent_view;
        private final RelativeLayout cardlive,
                fd_live_card;

        public MyViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.tv_title);
            iv_live_tv = view.findViewById(R.id.iv_live_tv);
            fd_live_card = view.findViewById(R.id.fd_live_card);
            parent_view = view.findViewById(R.id.parent_card);
            cardlive = view.findViewById(R.id.cardlive);

        }
    }

    /**
     * Receives the clicked channel together with its adapter position at the time of the click.
     */
    public interface RecyclerItemClickListener {
        void onClickListener(ItemLive item, int position);
    }
}
