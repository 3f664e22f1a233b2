/*
 * Lists categories and lets the user lock or unlock each one for parental control. The lock set
 * lives in memory in the caller's filterList and is mirrored in a database table through
 * filteredIdDao. Binding shows the lock icon when the row's category id is in filterList, and a
 * click adds or removes that entry. It then writes the change to the database on a background
 * thread and updates the icon back on the main thread. Enter or D-pad centre on the outer row is
 * routed to the same click.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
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
import com.belsafen.activity.ParentalControlActivity;
import com.belsafen.database.AppDatabase;
import com.belsafen.database.Category;
import com.belsafen.database.FilteredId;

import java.util.ArrayList;

public class ParentalControlLiveCatgoriesAdapter extends RecyclerView.Adapter<ParentalControlLiveCatgoriesAdapter.ViewHolder> {
    private final Context context;
    /**
     * Shared with the caller by reference; entries are matched to rows by comparing idFiltered
     * with the category id as a string.
     */
    private final ArrayList<FilteredId> filterList;
    private final ParentalControlActivity parentalControlActivity;
    private String username = "";
    private ArrayList<Category> arrayList;
    private ViewHolder vh;
    private int type;
    private AppDatabase db;
    /**
     * type is stored with every new lock, keeping locks for different content kinds apart.
     */
    public ParentalControlLiveCatgoriesAdapter(ArrayList<Category> arrayList,ArrayList<FilteredId> filterList, Context context, ParentalControlActivity parentalControlActivity, AppDatabase db,int type) {
        this.arrayList = arrayList;
        this.context = context;
        this.parentalControlActivity = parentalControlActivity;
        this.filterList = filterList;
        this.db = db;
        this.type = type;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public ParentalControlLiveCatgoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_live_category_list_item, parent, false);
            vh = new ParentalControlLiveCatgoriesAdapter.ViewHolder(convertView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ParentalControlLiveCatgoriesAdapter.ViewHolder holder, final int position) {
        if (arrayList != null) {
            final Category category = arrayList.get(position);
            // Ids are compared as strings, so id 12 becomes "12" to match stored entries.
            final String categoryId = category.getCategory_id() + "";
            final String categoryName = category.getName();
            // check status category id locked or unlocked
            setLockStatus(holder,categoryId);
            holder.categoryNameTV.setText(categoryName);
            holder.categoryRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int i;
                    boolean isAlreadyAdded = false;
                    // Linear search: i stops at the matching index, or at filterList.size() when
                    // none matches.
                    for (i=0; i<filterList.size(); ++i){
                        if(categoryId.equals(filterList.get(i).getIdFiltered())){
                            isAlreadyAdded = true;
                            break;
                        }
                    }
                    // Only the unlock branch uses this, and there it is the index just found in
                    // this same click.
                    final int finalPositionFilter = i;
                    if(!isAlreadyAdded) { // lock: save the category id in DB
                        // filterList changes here on the main thread, so the next click sees it.
                        // The database write runs off the main thread. The icon change is posted
                        // back to the main looper, because views may only be touched there.
                        // The type is stored as a string, so type 2 is saved as "2". This
                        // keeps locks separate for each content kind.
                        final FilteredId id = new FilteredId(categoryId, type+"");
                        filterList.add(id);
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Room-style DAO calls may not run on the main thread, hence the
                                // background task.
                                db.filteredIdDao().insert(id);

                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.lockIV.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        });
                    } else { // unlock: delete the category id from DB
                        // Removed on the main thread first, so a quick second click already sees
                        // the row as unlocked.
                        filterList.remove(finalPositionFilter);
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Fetches the stored row by category id only, then deletes it.
                                db.filteredIdDao().delete(db.filteredIdDao().getFilteredIdById(categoryId));
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posted to the main looper for the same reason as the
                                        // lock case.
                                        holder.lockIV.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }

        holder.categoryRL1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter or D-pad centre triggers a click, so one press
                // toggles once; returning true consumes it, other keys fall through.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                    holder.categoryRL.performClick();
                    return true;
                }
                return false;
            }
        });



    }

    /**
     * Same search as the click handler; both VISIBLE and GONE are set so no stale state remains.
     */
    private void setLockStatus(ViewHolder holder, String categoryId) {
        int i;
        boolean isAlreadyAdded = false;
        for (i=0; i<filterList.size(); ++i){
            if(categoryId.equals(filterList.get(i).getIdFiltered())){
                isAlreadyAdded = true;
                break;
            }
        }
        if(!isAlreadyAdded) {
          holder.lockIV.setVisibility(View.GONE);
        }
        else {
            holder.lockIV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Finds each row's views once at inflation; lockIV is the icon toggled by clicks.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView categoryNameTV;
        RelativeLayout categoryRL1;
        LinearLayout categoryRL;

        ImageView lockIV;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryNameTV = itemView.findViewById(R.id.tv_category_name);
            categoryRL = itemView.findViewById(R.id.rl_category);
            categoryRL1 = itemView.findViewById(R.id.rl_category1);
            lockIV = itemView.findViewById(R.id.iv_lock_staus);

        }
    }
}
