/*
 * Builds a pager of category-order pages and keeps a row of tab views, made by the pager adapter,
 * in step with it. Each tab is added to a horizontal LinearLayout and moves the pager when
 * clicked. The pager's page-change listener then calls selectTab, so a click and a swipe end in
 * the same highlighting. selectTab also runs once at the start, so page 0 shows as chosen before
 * any change.
 */
package com.belsafen.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;
import com.belsafen.adapter.OrderControlPagerAdapter;

import java.util.ArrayList;

/**
 * The category order: three tabs (live, movies, series), each an OrderControlCategoriesFragment
 * whose up and down buttons save the order that GetCategory applies.
 */
public class OrderControlActivity extends AppCompatActivity {

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_categories;
    }

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = findViewById(R.id.view_pager);
        LinearLayout tabs = findViewById(R.id.tab_layout_invoices);
        // The 3 is the page count the adapter is built for; the tab loop below reads it back
        // through getCount.
        OrderControlPagerAdapter adapter = new OrderControlPagerAdapter(getSupportFragmentManager(), 3, this, new ArrayList<>());
        pager.setAdapter(adapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getTabView(i);
            // A final copy of i, since the lambda cannot capture the changing loop variable.
            int position = i;
            tab.setOnClickListener(view -> pager.setCurrentItem(position));
            // Width 0 with weight 1 splits the row equally, so three tabs each take a third.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(adapter, tabs, position);
            }
        });
        // The listener fires only on a page change, so the first page is marked by hand here.
        selectTab(adapter, tabs, 0);
    }

    /**
     * Walks every tab, not only the old and new ones, so exactly one stays selected. For position
     * 1, tab 1 becomes selected and bold, and tabs 0 and 2 get the default face.
     */
    private static void selectTab(OrderControlPagerAdapter adapter, LinearLayout tabs, int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == position);
            if (i == position) {
                adapter.selectPaidTabView(tab, Typeface.DEFAULT_BOLD, i);
            } else {
                adapter.unselectPaidTabView(tab, Typeface.DEFAULT);
            }
        }
    }
}
