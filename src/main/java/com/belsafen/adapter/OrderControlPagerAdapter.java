/*
 * Supplies the pages and tab views for a tabbed pager of category lists. getItem builds a new
 * OrderControlCategoriesFragment for each of positions 0 to 2, passing position + 1, and
 * getTabView inflates a custom tab whose label comes from a string resource. The page count comes
 * from the constructor. The select, unselect and default helpers restyle a tab's label only by its
 * typeface, since each of them sets the text colour to white.
 */
package com.belsafen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.belsafen.R;
import com.belsafen.fragment.OrderControlCategoriesFragment;

import java.util.ArrayList;

public class OrderControlPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The default of 3 is replaced by the constructor's value.
     */
    int mNumOfTabs = 3;
    boolean flag = false;
    /**
     * Only indexes 0 to 2 are filled in the constructor.
     */
    private final String[] tabTitles = new String[5];
    private final Context context;

    private ArrayList<Integer> tabServicesTotalCount;

    /**
     * numOfTabs should stay at most 3, because getItem returns null past position 2.
     */
    public OrderControlPagerAdapter(FragmentManager fm, int numOfTabs, Context myContext, ArrayList<Integer> tabServicesTotalCount) {
        super(fm);
        mNumOfTabs = numOfTabs;
        context = myContext;
        this.tabServicesTotalCount = tabServicesTotalCount;
        tabTitles[0] = myContext.getResources().getString(R.string.live_tv_home);
        tabTitles[1] = myContext.getResources().getString(R.string.movies_home);
        tabTitles[2] = myContext.getResources().getString(R.string.series_home);
    }


    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh fragment; the state adapter keeps only saved state for pages
        // that leave the screen.
        switch (position) {
            case 0:
                return new OrderControlCategoriesFragment(1);
            case 1:

                return new OrderControlCategoriesFragment(2);
            case 2:
                return new OrderControlCategoriesFragment(3);

            default:
                return null;
        }


    }


    /**
     * Each call inflates a new view with no parent, so the caller must attach it to its tab;
     * position must be within the titles array, whose length is 5.
     */
    public View getTabView(int position) {

        View v = LayoutInflater.from(context).inflate(R.layout.tablayout_invoices, null);


        TextView tv = v.findViewById(R.id.tv_tab_service_name);
        tv.setText(tabTitles[position]);

        return v;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }


    /**
     * Bold typeface marks the selected tab.
     */
    public void selectPaidTabView(View selectedView, Typeface FontOPenSansBold, int position) {
        if (selectedView != null) {
            TextView view = selectedView.findViewById(R.id.tv_tab_service_name);
            view.setTypeface(FontOPenSansBold);
            view.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Styles the same label as selectPaidTabView with the font the caller gives.
     */
    public void selectUnpaidTabView(View selectedView, Typeface FontOPenSansBold) {
        if (selectedView != null) {
            TextView view = selectedView.findViewById(R.id.tv_tab_service_name);
            view.setTypeface(FontOPenSansBold);
            view.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Regular typeface marks an unselected tab; colour stays white.
     */
    public void unselectPaidTabView(View selectedView, Typeface fontOpenSansRegular) {
        if (selectedView != null) {
            TextView view = selectedView.findViewById(R.id.tv_tab_service_name);
            view.setTypeface(fontOpenSansRegular);
            view.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Same restyling as unselectPaidTabView.
     */
    public void unselectUnpaidTabView(View selectedView, Typeface FontOPenSansRegular) {
        if (selectedView != null) {
            TextView view = selectedView.findViewById(R.id.tv_tab_service_name);
            view.setTypeface(FontOPenSansRegular);
            view.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Used for the tab shown first; null views are ignored like in the other helpers.
     */
    public void setDefaultOpningViewTab(View viewDefaultOPeningTab, Typeface font) {
        if (viewDefaultOPeningTab != null) {
            TextView view = viewDefaultOPeningTab.findViewById(R.id.tv_tab_service_name);
            view.setTypeface(font);
            view.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Applies the given font to another tab's label, colour left white.
     */
    public void setSecondViewTab(View viewSecondTab, Typeface invoiceTabBold) {
        if (viewSecondTab != null) {
            TextView view = viewSecondTab.findViewById(R.id.tv_tab_service_name);
            view.setTypeface(invoiceTabBold);
            view.setTextColor(Color.parseColor("#ffffff"));
        }
    }
}
