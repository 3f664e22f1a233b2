/*
 * Lists live channels as rows with a logo, a three-digit number, the name and a favorite marker.
 * Left and right on the d-pad only report a direction through the listener's OnFoused. A row tap
 * goes to onClickListener, the favorite icon goes to onClickListenerPopup with 0, and the EPG icon
 * opens an EpgPopUtil popup anchored on the row with the channel's stream ID. Binding, the focus
 * listener, select and setCurrentFocus share row_index, current_focus and LastFocus. Notifying
 * after changing these decides which bound row asks for focus and which is highlighted. The focus
 * listener needs recyclerView, which only the five-argument constructor sets.
 */
package com.belsafen.adapter.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media3.common.util.UnstableApi;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.util.ArrayUtils;
import com.belsafen.R;
import com.belsafen.Util.EpgPopUtil;
import com.belsafen.item.live.ItemLive;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdapterLivePlayerList extends RecyclerView.Adapter {

    private static final long FOCUS_DELAY = 100; // Delay in milliseconds
    private final Context context;
    private final RecyclerItemClickListener listener;
    private final ArrayList<ItemLive> arrayList;
    RecyclerView recyclerView;
    private int row_index = 0;
    /**
     * Stream IDs whose rows show the favorite icon. It starts empty so the membership check during
     * binding always has an array to search.
     */
    private String[] favoriteIds = new String[0];
    private ExecutorService executorService;

    public AdapterLivePlayerList(Context context, ArrayList<ItemLive> arrayList, RecyclerItemClickListener listener) {
        this.arrayList = arrayList;
        this.context = context;
        this.listener = listener;
    }

    public AdapterLivePlayerList(Context context, ArrayList<ItemLive> arrayList, String[] favoriteIds, RecyclerView recyclerView, RecyclerItemClickListener listener) {
        this.arrayList = arrayList;
        this.context = context;
        this.listener = listener;
        this.favoriteIds = favoriteIds;
        this.executorService = Executors.newSingleThreadExecutor();
        this.recyclerView = recyclerView;
    }

    /**
     * Only swaps the array, so rows already on screen keep their icon until they are rebound.
     */
    public void setListFavorite(String[] favoriteIds) {
        this.favoriteIds = favoriteIds;
    }


    @NonNull
    @UnstableApi
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, @SuppressLint("RecyclerView") final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_live, parent, false);
        return new ViewHolder(view);
    }

    @UnstableApi
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // With a null or empty icon the image is cleared to its placeholder, so a recycled view
        // does not keep the logo of the channel it showed before.
        if (arrayList.get(position).getStreamIcon() != null && !arrayList.get(position).getStreamIcon().isEmpty()) {
            Uri uri = Uri.parse(arrayList.get(position).getStreamIcon());
            ((ViewHolder) holder).iv_tv.setImageURI(uri);
        } else {
            ((ViewHolder) holder).iv_tv.setImageURI((Uri) null);
        }

        ((ViewHolder) holder).tv_name.setText(arrayList.get(position).getName());
        ((ViewHolder) holder).tv_index.setText(formatNumber(position + 1));
        ((ViewHolder) holder).item.setOnClickListener(v -> {
            // The channel comes from the position captured at bind time, while the reported
            // position is read from the holder when the tap happens.
            listener.onClickListener(arrayList.get(position), holder.getAbsoluteAdapterPosition());
        });
        ((ViewHolder) holder).item.setOnLongClickListener(v -> {
            // Consuming the long press keeps it from also counting as a click.
            return true;
        });

        ((ViewHolder) holder).favorite.setOnClickListener(v -> listener.onClickListenerPopup(arrayList.get(position), holder.getAbsoluteAdapterPosition(), 0));


        ((ViewHolder) holder).epg.setOnClickListener(v -> new EpgPopUtil(context, ((ViewHolder) holder).item, arrayList.get(position).getStreamID(), items -> {
        }));


        ((ViewHolder) holder).item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The direction comes from comparing with LastFocus. Moving up scrolls the row
                // above into view. Moving down scrolls the row below, or the row itself when it is
                // the last one. Example: LastFocus 5 and focus arriving at 6 scrolls to 7.
                if (hasFocus) {
                    // Handle focus change if necessary
                    if (LastFocus > position) {
                        recyclerView.scrollToPosition(position - 1);
                    }
                    if (LastFocus < position) {
                        if (position + 1 < arrayList.size()) {
                            recyclerView.scrollToPosition(position + 1);
                        } else {
                            recyclerView.scrollToPosition(position);
                        }
                    }
                    // Both fields are updated so the next focus change compares against this row,
                    // and a rebind of this row requests focus again.
                    current_focus = position;
                    LastFocus = position;


                }
            }
        });

        // Only the current_focus row requests focus when bound, and it is highlighted only if it
        // is also row_index. All other rows are reset to transparent so recycled views lose an old
        // highlight.
        if (row_index > -1) {
            if (current_focus == position) {
                ((ViewHolder) holder).item.requestFocus();
                if (row_index == position) {
                    ((ViewHolder) holder).item_channel.setBackgroundColor(context.getResources().getColor(R.color.color_select));
                } else {
                    ((ViewHolder) holder).item_channel.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                }
            } else {
                ((ViewHolder) holder).item_channel.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }
        } else {
            ((ViewHolder) holder).item_channel.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }

        // Check if the array contains the specified string
        boolean isFavorite = ArrayUtils.contains(favoriteIds, arrayList.get(position).getStreamID());

        if (isFavorite) {
            ((ViewHolder) holder).favorite.setVisibility(View.VISIBLE);
        } else {
            ((ViewHolder) holder).favorite.setVisibility(View.GONE);
        }

        ((ViewHolder) holder).item.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Down on the last row is checked before the action, so both its key-down and
                // key-up are consumed and focus stays inside the list.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN && position == arrayList.size() - 1) {
                    return true;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Left reports 0 and right reports 1. Neither consumes the key, so the
                            // default focus search still runs after the listener.
                            listener.OnFoused(0);
                            break;

                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            listener.OnFoused(1);

                            break;

                    }
                }
                return false;
            }

            private int getLastFocus() {
                return LastFocus;
            }
        });
    }

    /**
     * Shared by every row's listeners, so the focus history is kept for the list as a whole.
     */
    private int LastFocus = 0;
    private int current_focus = 0;
    private long lastFocusTime = 0;

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Does nothing when pos is already selected. Otherwise the old row is rebound without its
     * highlight, and the new row becomes selected, focused and the last focus before being
     * rebound.
     */
    public void select(int pos) {
        if (pos != row_index) {
            notifyItemChanged(row_index);
            row_index = pos;
            current_focus = pos;
            LastFocus = pos;
            notifyItemChanged(pos);
        }
    }

    /**
     * Rebinds every row so the row at pos requests focus. It is highlighted only if it also equals
     * row_index.
     */
    public void setCurrentFocus(int pos) {
        current_focus = pos;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_index;
        TextView tv_name;
        SimpleDraweeView iv_tv;
        LinearLayout item_channel;
        LinearLayout item;
        ImageView favorite;
        ImageView epg;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_tv = itemView.findViewById(R.id.iv_tv);
            tv_name = itemView.findViewById(R.id.tv_name);
            item_channel = itemView.findViewById(R.id.item_channel);
            item = itemView.findViewById(R.id.item);
            tv_index = itemView.findViewById(R.id.tv_index);
            favorite = itemView.findViewById(R.id.ic_favorite);
            epg = itemView.findViewById(R.id.epg);
        }
    }

    public interface RecyclerItemClickListener {
        void onClickListener(ItemLive item, int position);

        void onClickListenerPopup(ItemLive item, int position, int type);

        void page(int count, int size);

        void OnFoused(int direction);

    }

    /**
     * Pads to three digits: 7 gives "007" and 42 gives "042". 1000 and above are returned as plain
     * numbers.
     */
    public static String formatNumber(int value) {
        if (value > 999) {
            return String.valueOf(value); // Return the number as is if it's greater than 999
        } else {
            return String.format("%03d", value); // Format to 3 digits with leading zeros
        }
    }
}
