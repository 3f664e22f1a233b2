package com.belsafen.Util.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.belsafen.Util.SharedPref;
import com.belsafen.item.ItemSeries;
import com.belsafen.item.live.ItemLive;
import com.belsafen.item.movie.ItemMovies;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The local stores of the logged-in profile's catalogue: the panel's live, movie and series lists
 * as JSON files ("live", "movie", "serie"), kept in memory once read, and the player settings
 * (channel-list type and playback speed).
 */
public class JSHelper {

    private static final String FILE_LIVE = "live";
    private static final String FILE_MOVIE = "movie";
    private static final String FILE_SERIES = "serie";
    private static final String TAG_TYPE_LIST = "type_list";
    private static final String TAG_SPEED = "speed";

    private static JSHelper instance;
    private static ArrayList<ItemLive> liveList;
    private static ArrayList<ItemMovies> movieList;
    private static ArrayList<ItemSeries> seriesList;

    private final Context ctx;
    private final SharedPreferences preferences;
    private final SharedPreferences sizes;

    public JSHelper(Context ctx) {
        this.ctx = ctx.getApplicationContext();
        this.preferences = ctx.getSharedPreferences("js_helper", Context.MODE_PRIVATE);
        this.sizes = ctx.getSharedPreferences(SharedPref.PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized JSHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new JSHelper(ctx);
        }
        return instance;
    }

    // files

    public void saveJsonReader(Context context, Reader reader, String name) throws IOException {
        try (Reader in = reader; Writer out = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), name)), StandardCharsets.UTF_8)) {
            char[] buffer = new char[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
    }

    public Reader readJsonReader(Context context, String name) throws IOException {
        return new InputStreamReader(new FileInputStream(new File(context.getFilesDir(), name)), StandardCharsets.UTF_8);
    }

    private <T> ArrayList<T> readList(String name, Type type) {
        File file = new File(ctx.getFilesDir(), name);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (Reader reader = readJsonReader(ctx, name)) {
            ArrayList<T> list = new Gson().fromJson(reader, type);
            return list == null ? new ArrayList<>() : list;
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    // live

    public synchronized void addToLiveData(String json, int size, ArrayList<ItemLive> list) {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(ctx.getFilesDir(), FILE_LIVE)), StandardCharsets.UTF_8)) {
            out.write(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        liveList = list;
        sizes.edit().putInt(SharedPref.SIZE_LIVE, size).apply();
    }

    public synchronized void removeAllLive() {
        new File(ctx.getFilesDir(), FILE_LIVE).delete();
        liveList = null;
    }

    /**
     * The channels of a category, all of them for an empty catId; only those with an archive
     * when archivedOnly; at most limit of them when limit is above 0.
     */
    public synchronized ArrayList<ItemLive> getLive(String catId, boolean archivedOnly, int limit) {
        if (liveList == null) {
            liveList = readList(FILE_LIVE, new TypeToken<List<ItemLive>>() {
            }.getType());
        }
        ArrayList<ItemLive> result = new ArrayList<>();
        for (ItemLive item : liveList) {
            if ((catId.isEmpty() || catId.equals(item.getCategory_id())) && (!archivedOnly || item.getTv_archive() == 1)) {
                result.add(item);
                if (limit > 0 && result.size() == limit) {
                    break;
                }
            }
        }
        return result;
    }

    // movies and series

    public synchronized void addToMovieDataReader(int size, ArrayList<ItemMovies> list) {
        movieList = list;
        sizes.edit().putInt(SharedPref.SIZE_MOVIE, size).apply();
    }

    public synchronized ArrayList<ItemMovies> getMovies(String catId) {
        if (movieList == null) {
            movieList = readList(FILE_MOVIE, new TypeToken<List<ItemMovies>>() {
            }.getType());
        }
        ArrayList<ItemMovies> result = new ArrayList<>();
        for (ItemMovies item : movieList) {
            if (catId.isEmpty() || catId.equals(item.getCategory_id())) {
                result.add(item);
            }
        }
        return result;
    }

    public synchronized void addToSeriesDataReader(int size, ArrayList<ItemSeries> list) {
        seriesList = list;
        sizes.edit().putInt(SharedPref.SIZE_SERIES, size).apply();
    }

    public synchronized ArrayList<ItemSeries> getSeries(String catId) {
        if (seriesList == null) {
            seriesList = readList(FILE_SERIES, new TypeToken<List<ItemSeries>>() {
            }.getType());
        }
        ArrayList<ItemSeries> result = new ArrayList<>();
        for (ItemSeries item : seriesList) {
            if (catId.isEmpty() || catId.equals(item.getCategory_id())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Forgets the whole catalogue, as when another profile logs in.
     */
    public synchronized void removeAllData() {
        for (String name : new String[]{FILE_LIVE, FILE_MOVIE, FILE_SERIES}) {
            new File(ctx.getFilesDir(), name).delete();
        }
        liveList = null;
        movieList = null;
        seriesList = null;
    }

    // player settings

    /**
     * The channel-list type: 0 wheel, 1 caraousel, 2 list, 3 list2.
     */
    public int getTypeList() {
        return preferences.getInt(TAG_TYPE_LIST, 0);
    }

    public void setTypeList(int type) {
        preferences.edit().putInt(TAG_TYPE_LIST, type).apply();
    }

    public float getSpeed() {
        return preferences.getFloat(TAG_SPEED, 1.0f);
    }

    public void setSpeed(float speed) {
        preferences.edit().putFloat(TAG_SPEED, speed).apply();
    }
}
