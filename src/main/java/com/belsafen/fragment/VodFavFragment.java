/*
 * Shows movies listed in the local favorites table or the recents table in a seven-column grid.
 * newInstance stores an index in the arguments, onCreate reads it back, and onCreateView reads the
 * matching History rows on a background thread and then calls init on the UI thread. init sets up
 * the grid and calls getData, which hands the extracted ids to GetMovies; its onEnd callback
 * appends the results, builds the adapter and switches between the list and an empty-state view.
 * The favorite list is filled by the background task and read by getData, so init must only run
 * after that read is done.
 */
package com.belsafen.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.activity.DetailsMovieActivity;
import com.belsafen.adapter.AdapterMovie;
import com.belsafen.asyncTask.GetMovies;
import com.belsafen.database.AppDatabase;
import com.belsafen.database.Favorite;
import com.belsafen.database.History;
import com.belsafen.database.Recent;
import com.belsafen.interfaces.GetMovieListener;
import com.belsafen.item.movie.ItemMovies;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VodFavFragment extends Fragment {
    private RecyclerView rv;
    private ProgressBar pb;
    private FrameLayout frameLayout;
    private GetMovies loadMovies;
    private ArrayList<ItemMovies> arrayList;
    private AdapterMovie adapter;
    private AppDatabase db;
    /**
     * Starts at 1, is reset by init and goes up by one after each non-empty batch.
     */
    private int page = 1;
    private String cat_id = "0";
    private Boolean is_fav = true;
    /**
     * Filled by the background database read in onCreateView and turned into an id array by
     * getData.
     */
    private ArrayList<History> favorite = new ArrayList<>();
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Stays 1 when no arguments are set, which selects the recents branch in onCreateView.
     */
    int index = 1;

    /**
     * The index goes into the arguments Bundle so that it is restored when Android recreates the
     * fragment.
     */
    public static VodFavFragment newInstance(int index) {
        VodFavFragment fragment = new VodFavFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt(ARG_SECTION_NUMBER);
        }
    }

    /**
     * Keeps the list order and turns each Recent or Favorite into its id string; any other History
     * type fails the cast. For example, two Favorites with ids "12" and "40" give {"12", "40"}.
     */
    public static String[] extractIds(ArrayList<History> items) {
        if (items == null || items.isEmpty()) {
            return new String[0]; // Return an empty array if the list is null or empty
        }

        // Initialize an array of strings with the same length as the list
        String[] idsArray = new String[items.size()];

        // Loop through the list and fill the array with the ID of each item
        for (int i = 0; i < items.size(); i++) {
            idsArray[i] = (items.get(i) instanceof Recent)? ((Recent) items.get(i)).getIdObject(): ((Favorite) items.get(i)).getIdObject();
        }

        return idsArray;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live, container, false);
        rv = view.findViewById(R.id.rv);
        pb = view.findViewById(R.id.pb);
        frameLayout = view.findViewById(R.id.fl_empty);
        // Clears rows from an earlier view of this same fragment instance so that the ids are not
        // added twice.
        favorite.clear();
        // shutdown below lets the single queued task finish but accepts no new ones.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Index 0 reads "movie" rows from the favorites table; any other index reads "movie" rows
        // from the recents table.
        if(index==0){
            executor.execute(() -> {
                db = AppDatabase.getDatabase(getActivity());
                favorite.addAll(db.favoriteDao().getAllFavorites("movie"));

                // The fragment may have been detached by the time the read returns; init is then
                // skipped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            init();
                        }
                    });
                }

            });
        } else {
            executor.execute(() -> {
                db = AppDatabase.getDatabase(getActivity());
                favorite.addAll(db.recentDao().getAllRecents("movie"));


                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            init();
                        }
                    });
                }

            });
        }
        executor.shutdown();

        return view;
    }

    public void init() {
        arrayList = new ArrayList<>();
        page = 1;
        // The span count of 1 is replaced by 7 straight after, so the grid shows seven columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);

        gridLayoutManager.setSpanCount(7);
        rv.setLayoutManager(gridLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setHasFixedSize(true);
        getData();
    }

    private void getData() {
        // The ids are taken from favorite at call time, together with the current page, cat_id and
        // is_fav.
        loadMovies = new GetMovies(getActivity(), page, cat_id, extractIds(favorite), is_fav, new GetMovieListener() {
            @Override
            public void onStart() {
                // The spinner is shown only while nothing is listed yet, so later pages load
                // without hiding the grid.
                if (arrayList.isEmpty()) {
                    getActivity().runOnUiThread(() -> {
                        pb.setVisibility(View.VISIBLE);
                        frameLayout.setVisibility(View.GONE);
                    });

                }
            }

            @Override
            public void onEnd(String success, ArrayList<ItemMovies> arrayListMovies) {
                pb.setVisibility(View.GONE);
                // Only "1" counts as success; an empty batch or any other code goes to setEmpty,
                // which still shows the grid if earlier pages loaded items.
                if (success.equals("1")) {
                    if (arrayListMovies.isEmpty()) {
                        setEmpty();
                    } else {
                        page = page + 1;
                        arrayList.addAll(arrayListMovies);
                        setAdapterToListview();
                    }
                } else {
                    setEmpty();
                }
            }
        });
        loadMovies.execute();
    }

    public void setAdapterToListview() {
        // A click waits 200 ms and then opens the details screen, passing the stream id, name,
        // icon and rating of the item at that position.
        adapter = new AdapterMovie(getActivity(), arrayList, (movies, position, view) -> new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), DetailsMovieActivity.class);
                intent.putExtra("stream_id", arrayList.get(position).getStreamID());
                intent.putExtra("stream_name", arrayList.get(position).getName());
                intent.putExtra("stream_icon", arrayList.get(position).getStreamIcon());
                intent.putExtra("stream_rating", arrayList.get(position).getRating());
                startActivity(intent);
            }
        }, 200));
        rv.setAdapter(adapter);
        // Runs after an append, so the list is non-empty here and this call shows the grid and
        // hides the empty view.
        setEmpty();
    }

    /**
     * Does nothing once the fragment is detached. removeAllViews keeps repeated calls from
     * stacking several empty-state views in the frame.
     */
    private void setEmpty() {
        if (getActivity() != null) {
            if (!arrayList.isEmpty()) {
                rv.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
            } else {
                rv.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.removeAllViews();
                @SuppressLint("InflateParams") View noDataView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_empty, null);

                TextView tv_no = noDataView.findViewById(R.id.tv_empty_msg);
                tv_no.setText(getString(R.string.err_no_data_found));
                frameLayout.addView(noDataView);
            }
        }
    }
}
