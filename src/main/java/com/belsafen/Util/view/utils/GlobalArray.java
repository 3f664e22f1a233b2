/*
 * Holds the live, movie and M3U entry lists in one eagerly created instance shared by the whole
 * process. Every accessor synchronizes on that instance, so a list set on one thread is seen by
 * the next get on another.
 */
package com.belsafen.Util.view.utils;

import com.belsafen.Util.Entry;
import com.belsafen.item.live.ItemLive;
import com.belsafen.item.movie.ItemMovies;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue lists kept in memory while the app runs, with the parsed entries of an M3U list.
 */
public class GlobalArray {

    private static final GlobalArray instance = new GlobalArray();

    private ArrayList<ItemLive> liveArray = new ArrayList<>();
    private ArrayList<ItemMovies> movieArray = new ArrayList<>();
    private List<Entry> entryArray = new ArrayList<>();

    public static GlobalArray getInstance() {
        return instance;
    }

    public synchronized void setLiveArray(ArrayList<ItemLive> liveArray) {
        this.liveArray = liveArray;
    }

    public synchronized void setMovieArray(ArrayList<ItemMovies> movieArray) {
        this.movieArray = movieArray;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up for every
     * caller.
     */
    public synchronized List<Entry> getEntryArray() {
        return entryArray;
    }

    public synchronized void setEntryArray(List<Entry> entryArray) {
        this.entryArray = entryArray;
    }

    /**
     * Puts in new empty lists rather than emptying the old ones, so a list handed out earlier
     * keeps its contents.
     */
    public synchronized void clear() {
        liveArray = new ArrayList<>();
        movieArray = new ArrayList<>();
        entryArray = new ArrayList<>();
    }
}
