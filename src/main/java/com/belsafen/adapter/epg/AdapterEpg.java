/*
 * Builds an EPG screen from a list of posts, picking one of three row layouts from each post's
 * type string: "logo", "listings", or a progress bar for anything else. Logo rows hold a
 * horizontal list of channel logos. Listings rows hold a horizontal list of programmes and a
 * separate list of hour labels that follows the programmes' horizontal scrolling. When a listings
 * row with programmes is bound, its holder builds the hour labels, computes the current-time
 * offset, and then scrolls both lists toward the programme airing now. Timestamps are read as
 * seconds and multiplied by 1000, and one hour is drawn as 200 dp here and in the programme
 * widths.
 */
package com.belsafen.adapter.epg;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belsafen.R;
import com.belsafen.adapter.AdapterTimeEpg;
import com.belsafen.item.live.ItemEpg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterEpg extends RecyclerView.Adapter {

    Context context;
    /**
     * View type codes returned by getItemViewType and read back in onCreateViewHolder; VIEW_PROG
     * is the fallback for any unrecognised type string.
     */
    final int VIEW_PROG = 0, VIEW_LOGO = 1, VIEW_LISTINGS = 2;
    List<ItemPost> arrayList;

    public AdapterEpg(Context context, List<ItemPost> arrayList, RecyclerItemClickListener listener) {
        this.context = context;
        this.arrayList = arrayList;
        this.listener = listener;
    }

    /**
     * Receives the "title start - stop" text from a focused programme cell, passed through
     * unchanged from the nested listings adapter.
     */
    private final RecyclerItemClickListener listener;

    public interface RecyclerItemClickListener {
        void onClickListener(String string);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // viewType is the value getItemViewType returned for this position, so the layout follows
        // the post's type string.
        if (viewType == VIEW_LOGO) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_ui_categories, parent, false);
            vh = new LogoHolder(v);
        } else if (viewType == VIEW_LISTINGS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_ui_categories_epg, parent, false);
            vh = new ListingsHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LogoHolder) {
            // A new nested adapter is built on every bind, replacing whatever a recycled holder
            // showed before.
            AdapterEpgLogo logoAdapter = new AdapterEpgLogo(arrayList.get(holder.getAdapterPosition()).getArrayListLive());
            ((LogoHolder) holder).rv_logo.setAdapter(logoAdapter);
        } else if (holder instanceof ListingsHolder) {
            // The lambda forwards each focused programme's text to this adapter's own listener.
            AdapterEpgListings listingsAdapter = new AdapterEpgListings(context, arrayList.get(holder.getAdapterPosition()).getArrayListEpg(), string -> listener.onClickListener(string));
            ((ListingsHolder) holder).rv_listings.setAdapter(listingsAdapter);
            ((ListingsHolder) holder).synchronizeScrolling();
            // Timeline work runs only when the row has programmes. populateTimeline comes first
            // because it gives rv_timer its layout manager and adapter, which the later scroll
            // needs.
            if (arrayList.get(position).getArrayListEpg().size() > 0) {
                ((ListingsHolder) holder).populateTimeline(position);
                ((ListingsHolder) holder).positionCurrentTimeLine(holder.getAdapterPosition());
               ((ListingsHolder) holder).scrollToCurrentProgram(position);
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        String type = arrayList.get(position).getType();
        switch (type) {
            case "logo":
                return VIEW_LOGO;
            case "listings":
                return VIEW_LISTINGS;
            default:
                return VIEW_PROG;
        }
    }

    /**
     * Uses the position itself as the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sets up the horizontal logo list once per holder; only the adapter changes on each bind.
     */
    class LogoHolder extends RecyclerView.ViewHolder {
        RecyclerView rv_logo;

        LogoHolder(View view) {
            super(view);
            rv_logo = view.findViewById(R.id.rv_home_cat);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            rv_logo.setLayoutManager(layoutManager);
            rv_logo.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * rv_listings shows programme cells and rv_timer shows hour labels. rv_timer's layout manager
     * is set in populateTimeline rather than here.
     */
    class ListingsHolder extends RecyclerView.ViewHolder {
        RecyclerView rv_listings;
        RecyclerView rv_timer;

        ListingsHolder(View view) {
            super(view);
            rv_listings = view.findViewById(R.id.rv_home_cat);
            rv_timer = view.findViewById(R.id.rv_timer);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            rv_listings.setLayoutManager(layoutManager);
            rv_listings.setItemAnimator(new DefaultItemAnimator());
        }

        private void synchronizeScrolling() {
            // Clearing first stops a recycled holder from collecting one listener per bind, which
            // would scroll the timeline several times for each delta.
            rv_listings.clearOnScrollListeners();
            rv_listings.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView epgScrollView, int dx, int dy) {
                    // Only dx is forwarded, so the two lists stay aligned horizontally and
                    // vertical movement is ignored.
                    super.onScrolled(epgScrollView, dx, dy);
                    // Scroll the timeline view by the same horizontal delta
                    rv_timer.scrollBy(dx, 0); // Only horizontal scrolling needed
                }
            });

        }
        /**
         * Jumps the programme list to the programme airing now, then scrolls the timeline by the
         * time elapsed since that programme started, at 200 dp per hour. Nothing happens when no
         * programme covers the current time.
         */
        private void scrollToCurrentProgram(int position) {
            int currentProgramPosition = findCurrentProgramPosition(position);

            // If a current program is found, scroll to it
            if (currentProgramPosition != -1) {
                rv_listings.scrollToPosition(currentProgramPosition);

                // Get the current program details
                ItemEpg currentProgram = arrayList.get(position).getArrayListEpg().get(currentProgramPosition);
                long programStart = Long.parseLong(currentProgram.getStartTimestamp()) * 1000;
                Long.parseLong(currentProgram.getStopTimestamp());

                // Calculate how much time has passed in the current program
                long timePassedInProgram = System.currentTimeMillis() - programStart;
                // Integer division truncates, so 95 minutes 40 seconds gives 95.
                int minutesPassed = (int) (timePassedInProgram / (1000 * 60)); // Convert milliseconds to minutes

                float widthInDp = 200; // Width for 1 hour
                // 200 / 60 is about 3.33 dp per minute. For 95 minutes that is about 316.7 dp,
                // which becomes about 633 px on a density-2 screen.
                float pixelsPerMinute = widthInDp / 60; // Width per minute in DP

                // Offset of the current time within the timeline, in pixels
                int scrollX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixelsPerMinute * minutesPassed, context.getResources().getDisplayMetrics());

                // Log the scrollX value to verify it's calculated correctly
                Log.d("TimelineScroll", "Calculated scroll position: " + scrollX);

                // Post the scrolling action to the view's message queue
                rv_timer.post(() -> {
                    // Posting runs the scroll on a later main-thread pass, after the adapter just
                    // set on rv_timer has had a chance to lay out its labels.
                    rv_timer.scrollBy(scrollX, 0);
                });
            }
        }


        // Method to compute the timeline offset of the current time within a program
        private void updateTimelinePosition(int position, int currentProgramPosition) {
            // Rejects -1, the "not found" result of findCurrentProgramPosition, as well as any
            // index past the end of the list.
            if (currentProgramPosition < 0 || currentProgramPosition >= arrayList.get(position).getArrayListEpg().size()) {
                // If no current program is found, do nothing
                return;
            }

            ItemEpg currentProgram = arrayList.get(position).getArrayListEpg().get(currentProgramPosition);
            long programStart = Long.parseLong(currentProgram.getStartTimestamp()) * 1000;

            // Calculate how much time has passed in the current program
            long timePassedInProgram = System.currentTimeMillis() - programStart;
            int minutesPassed = (int) (timePassedInProgram / (1000 * 60)); // Convert milliseconds to minutes

            // Convert dp to pixels based on your display metrics
            float widthInDp = 200; // Width for 1 hour
            float pixelsPerMinute = widthInDp / 60; // Width per minute in DP
            int widthInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthInDp, context.getResources().getDisplayMetrics());

            int scrollX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pixelsPerMinute * minutesPassed, context.getResources().getDisplayMetrics());
        }


        // Method to find the current program being played based on system time
        private int findCurrentProgramPosition(int position) {
            // Linear scan that returns the first programme whose start and stop both enclose now.
            // Both bounds are inclusive, so at an exact boundary the earlier programme wins.
            // Returns -1 when now is before, after, or in a gap between programmes. A non-numeric
            // timestamp makes Long.parseLong throw.
            long currentTime = System.currentTimeMillis();
            for (int i = 0; i < arrayList.get(position).getArrayListEpg().size(); i++) {
                ItemEpg program = arrayList.get(position).getArrayListEpg().get(i);
                long programStart = Long.parseLong(program.getStartTimestamp()) * 1000;
                long programEnd = Long.parseLong(program.getStopTimestamp()) * 1000;

                if (currentTime >= programStart && currentTime <= programEnd) {
                    return i; // Found the currently playing program
                }
            }
            return -1; // No program currently playing
        }


        // Method to populate the timeline view dynamically with time intervals in hours
        private void populateTimeline(int position) {
            // Hour labels run from the first programme's start to the last programme's stop, which
            // assumes the list is in time order.
            if (arrayList.get(position).getArrayListEpg().isEmpty()) return;

            // Width of one hour segment in pixels
            int hourWidthInPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, context.getResources().getDisplayMetrics());
            long epgStart = Long.parseLong(arrayList.get(position).getArrayListEpg().get(0).getStartTimestamp()) * 1000;
            long epgEnd = Long.parseLong(arrayList.get(position).getArrayListEpg().get(arrayList.get(position).getArrayListEpg().size() - 1).getStopTimestamp()) * 1000;
            long durationInMillis = epgEnd - epgStart;
            // Truncated to whole hours, so a span of 5 h 30 min gives 5.
            long durationInHours = durationInMillis / (1000 * 60 * 60);

            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(hourWidthInPixels * (int) durationInHours, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Add labels for each hour interval
            List<String> strings = new ArrayList<>();
            // The bound is inclusive, so 5 hours yields 6 labels: start, start+1h, … start+5h.
            // They are formatted as HH:mm in the default locale and time zone.
            for (int i = 0; i <= durationInHours; i++) {
                long timeStamp = epgStart + (i * 1000 * 60 * 60); // Increment in hours
                String timeLabel = timeFormat.format(new Date(timeStamp));
                strings.add(timeLabel);
            }
            rv_timer.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            AdapterTimeEpg adapter = new AdapterTimeEpg(context, strings);
            rv_timer.setAdapter(adapter);

        }

        /**
         * Sums 200 dp for every programme that is not airing, wherever it falls in the list, then
         * adds 200/60 dp per minute into the airing one. Example: three programmes, the middle one
         * airing and 30 minutes in, gives 400 + 100 = 500 dp, which is then converted to pixels.
         */
        private void positionCurrentTimeLine(int position) {
            if (arrayList.get(position).getArrayListEpg().isEmpty()) return;

            long currentTime = System.currentTimeMillis();
            int currentTimePosition = 0;
            long currentProgramStart = 0;

            // Find the current program
            for (ItemEpg program : arrayList.get(position).getArrayListEpg()) {
                long programStart = Long.parseLong(program.getStartTimestamp()) * 1000;
                long programEnd = Long.parseLong(program.getStopTimestamp()) * 1000;

                if (currentTime >= programStart && currentTime <= programEnd) {
                    currentProgramStart = programStart;
                } else {
                    currentTimePosition += 200; // Add width of the program segment in dp
                }
            }

            // Offset in minutes within the current program
            int timeOffset = (int) ((currentTime - currentProgramStart) / (1000 * 60));

            // Convert the position to pixels (based on screen density)
            currentTimePosition = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, currentTimePosition + 200 / 60f * timeOffset, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * Holder for the progress-bar row; onBindViewHolder binds nothing to it.
     */
    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        private static ProgressBar progressBar;

        private ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }
}
