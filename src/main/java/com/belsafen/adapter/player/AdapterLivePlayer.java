/*
 * Lists live channels as rows with a logo, a three-digit number, the name and a favorite marker,
 * and lets left and right on the d-pad jump ten rows. A row tap goes to onClickListener, the
 * favorite icon goes to onClickListenerPopup with 0, and the EPG icon opens an EpgPopUtil popup
 * anchored on the row. Binding, the focus and key listeners, select and setCurrentFocus share
 * row_index, current_focus and lastFocus. Changing these and then notifying decides which bound
 * row asks for focus and which is highlighted. The listeners need recyclerView and
 * executorService, which only the five-argument constructor sets.
 */
package com.belsafen.adapter.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.media3.common.util.UnstableApi;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.util.ArrayUtils;
import com.belsafen.R;
import com.belsafen.Util.EpgPopUtil;
import com.belsafen.item.live.ItemLive;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Channel list driven by the d-pad. It tracks three positions. row_index is the selected row that
 * gets the highlight. current_focus is the row that requests focus when bound. lastFocus is the
 * row that last held focus and sets the scroll direction.
 */
public class AdapterLivePlayer extends RecyclerView.Adapter {

    /**
     * Minimum time between two accepted left or right jumps. Presses that come sooner are still
     * consumed but move nothing.
     */
    private static final long FOCUS_DELAY = 100; // Delay in milliseconds
    private final Context context;
    private final RecyclerItemClickListener listener;
    private final ArrayList<ItemLive> arrayList;
    private int row_index = 0;
    private int current_focus = 0;
    RecyclerView recyclerView;
    /**
     * Stream IDs whose rows show the favorite icon. It starts empty so the membership check during
     * binding always has an array to search.
     */
    private  String[] favoriteIds = new String[0];
    private ExecutorService executorService;

    public AdapterLivePlayer(Context context, ArrayList<ItemLive> arrayList, RecyclerItemClickListener listener) {
        this.arrayList = arrayList;
        this.context = context;
        this.listener = listener;
    }

    public AdapterLivePlayer(Context context, ArrayList<ItemLive> arrayList,String[] favoriteIds, RecyclerView recyclerView,RecyclerItemClickListener listener) {
        this.arrayList = arrayList;
        this.context = context;
        this.listener = listener;
        this.favoriteIds = favoriteIds;
        // With a single thread, jump requests reach the UI thread in the order the keys were
        // pressed.
        this.executorService = Executors.newSingleThreadExecutor();
        this.recyclerView = recyclerView;
    }

    /**
     * Only swaps the array, so rows already on screen keep their old icon until they are rebound.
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

        // With a null or empty icon the image is cleared, so a recycled view does not keep the logo
        // it showed before.
        if (arrayList.get(position).getStreamIcon() != null && !arrayList.get(position).getStreamIcon().isEmpty()) {
             Uri uri = Uri.parse(arrayList.get(position).getStreamIcon());
            ((ViewHolder) holder).iv_tv.setImageURI(uri);
        } else {
            ((ViewHolder) holder).iv_tv.setImageURI((Uri) null);
        }

        ((ViewHolder) holder).tv_name.setText(arrayList.get(position).getName());
        ((ViewHolder) holder).tv_index.setText(formatNumber(position + 1));
        ((ViewHolder) holder).item.setOnClickListener(v -> {listener.onClickListener(arrayList.get(position),holder.getAbsoluteAdapterPosition());});
        ((ViewHolder) holder).item.setOnLongClickListener(v -> {
            // Returning true consumes the long press, so it does not also count as a click.
            return true;
        });

        ((ViewHolder) holder).favorite.setOnClickListener(v -> listener.onClickListenerPopup(arrayList.get(position),holder.getAbsoluteAdapterPosition(),0));



        ((ViewHolder) holder).epg.setOnClickListener(v -> new EpgPopUtil(context, ((ViewHolder) holder).item, arrayList.get(position).getStreamID(), items -> {}));


        ((ViewHolder) holder).item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Comparing with lastFocus gives the direction of the move. Moving up scrolls one
                // row above the new row into view. Moving down scrolls one row below, or to the
                // row itself when it is the last row. Example: lastFocus 5 and focus arriving at 6
                // calls scrollToPosition(7). When the two values are equal, as after a d-pad jump,
                // nothing is scrolled.
                if (hasFocus) {
                    // Handle focus change if necessary
                    if (lastFocus > position) {
                        recyclerView.scrollToPosition(position - 1);
                    }
                    if (lastFocus < position) {
                        if (position+1 < arrayList.size()) {
                            recyclerView.scrollToPosition(position + 1);
                        } else {
                            recyclerView.scrollToPosition(position);
                        }
                    }
                    // Both fields are updated so the next focus change compares against this row,
                    // and a rebind of this row asks for focus again.
                    current_focus = position;
                    lastFocus = position;


                }
            }
        });

                        // A row requests focus when bound only if it is current_focus, and it gets
                        // color_select only if it is also row_index. Every other row is reset to
                        // transparent, which matters for recycled views. Example: with row_index 3
                        // and current_focus 13 after a jump, row 13 takes focus without the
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
        }else {
            ((ViewHolder) holder).favorite.setVisibility(View.GONE);
        }

        ((ViewHolder) holder).item.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled. Key-up and other actions fall through to
                // false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:

                            // lastFocusTime is shared with the right key, so the delay applies
                            // across both directions.
                            long currentTime = System.currentTimeMillis();
                            if (currentTime - lastFocusTime > FOCUS_DELAY) {
                            lastFocusTime = currentTime;

                            // Example: position 7 jumps to 0, and position 25 jumps to 15.
                            if (position - 10 < 0) {
                                current_focus = 0; // Ensure no negative positions
                            } else {
                                current_focus = position - 10; // Move left by 10 items
                            }

                            // Setting lastFocus to the target means the focus change on arrival
                            // matches neither direction branch, so it adds no extra scroll.
                            lastFocus = current_focus;


                            // Hand the scroll over to the UI thread
                            executorService.execute(() -> {
                                // Update UI on main thread
                                ((Activity) context).runOnUiThread(() -> {
                                    // This runs on the UI thread after passing through
                                    // executorService, and context must be an Activity for
                                    // runOnUiThread. SNAP_TO_START places the target row at the
                                    // top of the list.
                                    RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {
                                        @Override
                                        protected int getVerticalSnapPreference() {
                                            return LinearSmoothScroller.SNAP_TO_START ;
                                        }
                                    };

                                    smoothScroller.setTargetPosition(current_focus);
                                    recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
                                    // Rebinding the target makes its onBindViewHolder see
                                    // current_focus == position and request focus there.
                                    notifyItemChanged(current_focus);

                                });
                            });

                            }
                            // The key is consumed even when throttled, so the default focus search
                            // never handles left.
                            return true;

                        case KeyEvent.KEYCODE_DPAD_RIGHT:

                            long newTime = System.currentTimeMillis();
                            if (newTime - lastFocusTime > FOCUS_DELAY) {
                            lastFocusTime = newTime;
                            // The target is clamped to the last index. Example with 30 items:
                            // position 12 goes to 22 and 18 goes to 28, while 19 goes to 29, the
                            // last row, because 29 < 29 fails.
                            if (position + 10 < arrayList.size() - 1) {
                                current_focus = position + 10; // Move right by 10 items
                            } else {
                                current_focus = arrayList.size() - 1; // Move to last item
                            }
                            // As with the left key, this stops the focus change on arrival from
                            // scrolling again.
                            lastFocus = current_focus;


                            // Hand the scroll over to the UI thread
                            executorService.execute(() -> {
                                // Update UI on main thread
                                ((Activity) context).runOnUiThread(() -> {
                                    // The scroll waits 50 ms on a Handler created on the UI
                                    // thread. SNAP_TO_END lines the target row up at the bottom of
                                    // the list.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(context) {
                                                @Override
                                                protected int getVerticalSnapPreference() {
                                                    return LinearSmoothScroller.SNAP_TO_END ;
                                                }
                                            };

                                            smoothScroller.setTargetPosition(current_focus);
                                            recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
                                        }
                                    }, 50);

                                    // This runs before the delayed scroll starts and rebinds the
                                    // target so it requests focus.
                                    notifyItemChanged(current_focus);

                                });
                            });


                            }

                            return true;

                    }
                }
                // Other keys, and all key-up events, are left to the default handling, such as up
                // and down focus moves.
                return false;
            }
            private int getLastFocus() {
                return lastFocus;
            };
        });


    }

    /**
     * These are instance fields, not per-row values, so every row's listeners read and write the
     * same focus history and key timestamp.
     */
    private int lastFocus = 0;
    private long lastFocusTime = 0;

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Does nothing when pos is already selected. Otherwise the old row is rebound to drop its
     * highlight. The new row becomes selected, focused and the last focus, so it rebinds with
     * color_select and requests focus.
     */
    public void select(int pos) {
        Log.d("NotifyDataSetChanged",pos+"");
        if (pos != row_index) {
            notifyItemChanged(row_index);
            row_index = pos;
            current_focus = pos;
            lastFocus = pos;
            notifyItemChanged(pos);
        }
    }

    /**
     * Rebinds every row so the row at pos requests focus. That row is highlighted only if pos also
     * equals row_index.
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

        void onClickListenerPopup(ItemLive item, int position, int isDelete);

        void page(int count, int size);

        void OnFoused(int pos);

    }

    /**
     * Pads to three digits with leading zeros: 7 gives "007" and 42 gives "042". From 1000 up, the
     * plain number is returned.
     */
    public static String formatNumber(int value) {
        if (value > 999) {
            return String.valueOf(value); // Return the number as is if it's greater than 999
        } else {
            return String.format("%03d", value); // Format to 3 digits with leading zeros
        }
    }
}
