/*
 * Fragment for one category type on OrderControlActivity. It inflates a list and loads that type's
 * categories through GetCategory. When loading ends, it sets an OrderControlLiveCatgoriesAdapter
 * that gets the same list, the activity, the database, the type and the RecyclerView itself.
 */
package com.belsafen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.activity.OrderControlActivity;
import com.belsafen.adapter.OrderControlLiveCatgoriesAdapter;
import com.belsafen.asyncTask.GetCategory;
import com.belsafen.database.AppDatabase;
import com.belsafen.database.Category;
import com.belsafen.interfaces.GetCategoryListener;

import java.util.ArrayList;

/**
 * A tab of OrderControlActivity: the categories of one type (1 live, 2 movies, 3 series) in their
 * saved order, locked ones included, each with its up and down buttons.
 */
public class OrderControlCategoriesFragment extends Fragment {

    /**
     * This is the type code passed to both GetCategory and the adapter.
     */
    private final int type;

    public OrderControlCategoriesFragment(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned right away with an empty list, and the adapter is attached only
        // once GetCategory reports back.
        View view = inflater.inflate(R.layout.fragment_parental_control_categories, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.my_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The third argument is passed as true and the success string in onEnd is ignored, so the
        // adapter is set whatever GetCategory reports.
        new GetCategory(requireContext(), type, true, new GetCategoryListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, ArrayList<Category> arrayList) {
                // The result can come after the fragment has been detached. At that point
                // requireContext and requireActivity would throw, so the list is skipped.
                if (isAdded()) {
                    // The cast requires that the host activity is OrderControlActivity, otherwise
                    // a ClassCastException is thrown.
                    recyclerView.setAdapter(new OrderControlLiveCatgoriesAdapter(arrayList, requireContext(),
                            (OrderControlActivity) requireActivity(), AppDatabase.getDatabase(requireContext()), type, recyclerView));
                }
            }
        }).execute();
        return view;
    }
}
