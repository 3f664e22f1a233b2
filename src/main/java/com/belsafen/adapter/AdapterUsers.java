/*
 * Lists saved users followed by one extra row for adding a user, and passes row taps and the edit
 * and delete buttons to a listener. Positions 0 to size-1 are users bound with row_users_list, and
 * position size is the add row bound with row_padding_view. A long press opens or closes an edit
 * panel. Only one row's panel is meant to be open at a time, and currentShow tracks which one (-1
 * for none). A plain tap on the row whose panel is open does nothing, and the user whose id equals
 * userid gets focus when bound.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.item.ItemUsersDB;

import java.util.ArrayList;

public class AdapterUsers extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values are only compared with each other in getItemViewType and onCreateViewHolder, so
     * they just have to differ.
     */
    private static final int VIEW_TYPE_ITEM = 2;
    private static final int VIEW_TYPE_PADDING = 1;
    private final ArrayList<ItemUsersDB> arrayList;
    private final RecyclerItemClickListener listener;
    private final Context ctx;
    private int paddingWidth;
    private String userid;

    /**
     * Adapter position of the row whose edit panel is open, or -1 when none is open; it is shared
     * by every row's listeners.
     */
    private int currentShow = -1;

    public interface RecyclerItemClickListener {
        void onClickListener(ItemUsersDB item, int position);

        void onClickListenerBtn(ItemUsersDB item, int position, int status);
    }

    /**
     * userid marks the user whose row requests focus when bound; the list is kept by reference.
     */
    public AdapterUsers(Context ctx, int paddingWidth, String userid, ArrayList<ItemUsersDB> arrayList, RecyclerItemClickListener listener) {
        this.arrayList = arrayList;
        this.listener = listener;
        this.ctx = ctx;
        this.paddingWidth = paddingWidth;
        this.userid = userid;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        // For a user item, inflate the user row layout
        if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.row_users_list, parent, false);

            return new ItemViewHolder(itemView);
            // otherwise, inflate the padding layout
        } else {
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.row_padding_view, parent, false);

            return new PaddingViewHolder(itemView);

        }

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        // Branches on the same type that onCreateViewHolder used for this position, so the cast to
        // ItemViewHolder or PaddingViewHolder matches.
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            ItemUsersDB item = arrayList.get(position);
            String u_anyname = arrayList.get(position).getAnyName();
            // A row is filled in and given listeners only when the user and its display name are
            // non-null; otherwise the recycled view is left unchanged.
            if (item != null && u_anyname != null) {

                String user_url = ctx.getString(R.string.user_list_url) + " " + arrayList.get(position).getUserURL();
                String user_name = ctx.getString(R.string.user_list_user_name) + " " + arrayList.get(position).getUseName();
                itemHolder.tv_any_name.setText(u_anyname);
                itemHolder.tv_users_url.setText(user_url);
                itemHolder.tv_users_name.setText(user_name);
                // The initial is the first character of the display name; an empty name throws
                // StringIndexOutOfBoundsException here.
                itemHolder.sname.setText(u_anyname.charAt(0) + "");
                // Only the row whose id equals userid asks for focus, so key navigation starts on
                // that user.
                if (item.getId().equals(userid))
                    itemHolder.ll_users_list.requestFocus();
                // A reused view shows the edit panel only if this row is the one shown.
                itemHolder.edit.setVisibility(currentShow == position ? View.VISIBLE : View.INVISIBLE);

                //Set click listeners
                itemHolder.btn_popup_edit.setOnClickListener(v -> listener.onClickListenerBtn(position < arrayList.size() ? arrayList.get(itemHolder.getAbsoluteAdapterPosition()) : null, position, 0));
                // Edit reports status 0 and delete reports status 1. Both pass the item at the
                // holder's current position but the bind-time position as the index, and pass null
                // when that index is no longer inside the list.
                itemHolder.btn_popup_delete.setOnClickListener(v -> listener.onClickListenerBtn(position < arrayList.size() ? arrayList.get(itemHolder.getAbsoluteAdapterPosition()) : null, position, 1));
                itemHolder.ll_users_list.setOnClickListener(v -> {
                    // A tap selects the user only when no panel is open, or when the open panel
                    // belongs to another row.
                    if (currentShow == -1 || currentShow != position) {
                        listener.onClickListener(position < arrayList.size() ? arrayList.get(itemHolder.getAbsoluteAdapterPosition()) : null, position);
                    }
                });
                itemHolder.ll_users_list.setOnLongClickListener(v -> {
                    if (position < arrayList.size()) {
                        if (currentShow != position) {
                            // Hide currentShow if it exists
                            notifyItemChanged(currentShow);
                            currentShow = position;
                            // This row's panel is shown directly, not through a rebind, so it
                            // appears at once.
                            itemHolder.edit.setVisibility(View.VISIBLE);
                        } else {
                            currentShow = -1; // Reset after hiding
                            itemHolder.edit.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // A bind-time position past the end of the shrunken list also clears the
                        // open-panel marker and hides this row's panel.
                        currentShow = -1; // Reset after hiding
                        itemHolder.edit.setVisibility(View.INVISIBLE);
                    }
                    // The long press is consumed, so releasing it neither opens nor selects the user.
                    return true;
                });
            }
        } else {
            // The trailing row shows the add-user label and a plus sign instead of an initial.
            final PaddingViewHolder paddingHolder = (PaddingViewHolder) holder;

            paddingHolder.tv_any_name.setText(ctx.getString(R.string.add_user));
            paddingHolder.ll_users_list.setOnClickListener(v -> {
                if (currentShow == -1 || currentShow != position) {
                    // Here the position equals the list size, so the listener gets a null item
                    // with that position, unless a panel is open on a row with the same number.
                    listener.onClickListener(position < arrayList.size() ? arrayList.get(holder.getAbsoluteAdapterPosition()) : null, position);
                }
            });

            paddingHolder.sname.setText("+");

        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size() + 1; // + 1 to include the padding item at the end of the list
    }

    /**
     * For example, with 3 users, positions 0 to 2 are users and 3 is the add row; with no users,
     * position 0 is the add row.
     */
    @Override
    public int getItemViewType(int position) {
        return position == arrayList.size() ? VIEW_TYPE_PADDING : VIEW_TYPE_ITEM; // the last item is the "add user" padding item
    }

    /**
     * Holds a user row's views, including the edit panel and its two buttons, which long presses
     * show and hide.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_any_name;
        private final TextView tv_users_url;
        private final TextView tv_users_name;
        private final TextView sname;
        private final AppCompatTextView btn_popup_edit;
        private final AppCompatTextView btn_popup_delete;
        private final RelativeLayout ll_users_list;
        private final LinearLayout edit;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ll_users_list = itemView.findViewById(R.id.ll_users_list);

            tv_any_name = itemView.findViewById(R.id.tv_users_any_name);
            tv_users_url = itemView.findViewById(R.id.tv_users_url);
            tv_users_name = itemView.findViewById(R.id.tv_users_name);
            sname = itemView.findViewById(R.id.sname);
            edit = itemView.findViewById(R.id.edit);
            btn_popup_edit = itemView.findViewById(R.id.btn_popup_edit);
            btn_popup_delete = itemView.findViewById(R.id.btn_popup_delete);
        }
    }

    /**
     * Looks up the same ids in the padding layout; binding uses only the name, the initial and the
     * row container.
     */
    public static class PaddingViewHolder extends RecyclerView.ViewHolder {

        private final TextView tv_any_name;
        private final TextView tv_users_url;
        private final TextView tv_users_name;
        private final TextView sname;
        private final RelativeLayout ll_users_list;


        public PaddingViewHolder(View itemView) {
            super(itemView);
            ll_users_list = itemView.findViewById(R.id.ll_users_list);

            tv_any_name = itemView.findViewById(R.id.tv_users_any_name);
            tv_users_url = itemView.findViewById(R.id.tv_users_url);
            tv_users_name = itemView.findViewById(R.id.tv_users_name);
            sname = itemView.findViewById(R.id.sname);


        }

    }

}
