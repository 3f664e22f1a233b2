/*
 * Lists the live categories with their lock state. GetCategory runs with type 1 and an extra true
 * flag. When it ends, the stored FilteredId rows of type "1" are read from the app database on a
 * background thread. The adapter is then built on the UI thread from both lists and the database,
 * so it can show and change the locks.
 */
package com.belsafen.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;
import com.belsafen.adapter.ParentalControlLiveCatgoriesAdapter;
import com.belsafen.asyncTask.GetCategory;
import com.belsafen.database.AppDatabase;
import com.belsafen.database.Category;
import com.belsafen.database.FilteredId;
import com.belsafen.interfaces.GetCategoryListener;

import java.util.ArrayList;

/**
 * The parental lock: every live category, locked ones with the lock icon; a click locks or unlocks
 * one, and GetCategory leaves the locked ones out of the home and the players.
 */
public class ParentalControlActivity extends AppCompatActivity {

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_parental_control;
    }

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        AppDatabase db = AppDatabase.getDatabase(this);
        new GetCategory(this, 1, true, new GetCategoryListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, ArrayList<Category> arrayList) {
                // The DAO query runs on AsyncTask's shared executor, off the main thread. Only
                // setting the adapter goes back to the UI thread, because views may be touched
                // only there.
                AsyncTask.execute(() -> {
                    // The DAO result is copied into an ArrayList, the type the adapter takes.
                    ArrayList<FilteredId> filterList = new ArrayList<>(db.filteredIdDao().getFilteredIdsByType("1"));
                    runOnUiThread(() -> recyclerView.setAdapter(new ParentalControlLiveCatgoriesAdapter(arrayList, filterList,
                            ParentalControlActivity.this, ParentalControlActivity.this, db, 1)));
                });
            }
        }).execute();
    }
}
