package com.belsafen.asyncTask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.Entry;
import com.belsafen.Util.Parser;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.Helper;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.Util.view.utils.GlobalArray;
import com.belsafen.database.Category;
import com.belsafen.database.CategoryDBClient;
import com.belsafen.database.CategoryDao;
import com.belsafen.interfaces.LiveListener;
import com.belsafen.item.Country;
import com.belsafen.item.live.ItemLive;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * LoadLive: Handles loading or refreshing live stream categories and items.
 * Checks criteria to determine whether to:
 * - Fetch live streams via API or from M3U playlist data.
 * - Populate categories in the database.
 */
public class LoadLive {
    private final SharedPref sharedPref;
    private final LiveListener listener;
    private final Helper helper;
    private final Context ctx;
    private final CategoryDao dbInstance;
    private final JSHelper jsHelper;
    private final Handler mainHandler;
    private final ExecutorService executorService;

    public LoadLive(Context ctx, LiveListener listener) {
        this.listener = listener;
        this.sharedPref = new SharedPref(ctx);
        this.helper = new Helper(ctx);
        this.ctx = ctx;
        this.dbInstance = CategoryDBClient.getInstance(ctx).getAppDatabase().categoryDao();
        this.jsHelper = JSHelper.getInstance(ctx);
        // With a single thread, the result task queued second starts only after the load task has
        // finished, so its future.get() returns without waiting.
        this.executorService = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Every call replaces the stored live data and the type 1 categories once the new data is in;
     * a load that fails before that keeps them. The listener sees onStart, then one onEnd with
     * "1" or "0".
     */
    public void execute() {
        // Start listener callback on UI thread
        mainHandler.post(listener::onStart);

        // Submit background task
        Future<String> future = executorService.submit(() -> {
            // Fetch data
            GlobalArray globalArray = GlobalArray.getInstance();
            // A missing user name or password selects the playlist path instead of the API.
            if (sharedPref.getUserName().isEmpty() || sharedPref.getPassword().isEmpty()) {
                return loadLocalData(globalArray);
            } else {
                return fetchLiveStreams();
            }
        });

        // Handle the result of the background task and notify on UI thread
        executorService.execute(() -> {
            try {
                String result = future.get();
                mainHandler.post(() -> listener.onEnd(result));
            } catch (Exception e) {
                Log.e("LoadLive", "Error executing task", e);
                mainHandler.post(() -> listener.onEnd("0"));
            }
        });
        // Both queued tasks still run; the worker thread ends after them.
        executorService.shutdown();
    }

    // Fetch live streams from the API
    private String fetchLiveStreams() {
        try {
            Gson gson = new Gson();
            // Fetch live categories
            String catData = ApplicationUtil.responsePost(sharedPref.getAPI(),
                    helper.getAPIRequest("get_live_categories", sharedPref.getUserName(), sharedPref.getPassword()));
            // Categories are parsed before streams are requested, so a malformed category reply
            // returns "0" without a second request.
            JSONArray jsonArrayCat = new JSONArray(catData);
            // Fetch live streams
            String data = ApplicationUtil.responsePost(sharedPref.getAPI(),
                    helper.getAPIRequest("get_live_streams", sharedPref.getUserName(), sharedPref.getPassword()));
            // Parse live stream items
            ArrayList<ItemLive> streamData = gson.fromJson(data, new TypeToken<List<ItemLive>>() {}.getType());
            // Old live data and categories go once both answers are in, so a failed reload keeps
            // them, and before the new rows, so the reload does not add to stale rows.
            jsHelper.removeAllLive();
            GlobalArray.getInstance().setLiveArray(new ArrayList<>());
            dbInstance.deleteAllCategories(1);
            // An empty reply body makes Gson return null, and the exception this causes is caught
            // below as "0".
            if (!streamData.isEmpty()) {
                jsHelper.addToLiveData(data, streamData.size(),  streamData);
            }


            // The country list is used only to match category names to flag images.
            String countryJson = ApplicationUtil.ReadFromfile("coutry.json", ctx);
            List<Country> countries = gson.fromJson(countryJson, new TypeToken<List<Country>>() {}.getType());

            // Group streams by category_id
            Map<String, List<ItemLive>> categoryMap = new HashMap<>();
            for (ItemLive stream : streamData) {
                String categoryId = stream.getCategory_id();
                if (categoryId != null) {
                    // Streams without a category id are kept in the live data but counted under no
                    // category.
                    categoryMap.computeIfAbsent(categoryId, k -> new ArrayList<>()).add(stream);
                }
            }

            // Process categories from jsonArrayCat
            for (int i = 0; i < jsonArrayCat.length(); i++) {
                JSONObject jsonObject = jsonArrayCat.getJSONObject(i);
                // A missing key throws here and ends the whole load with "0". Categories inserted
                // before this point stay in the database.
                String categoryId = jsonObject.getString("category_id");
                String categoryName = jsonObject.getString("category_name");

                String image= "";
                // Matching is by substring, and the first country in file order whose name appears
                // in the category name wins.
                int countryIndex = findIndexByName(countries, categoryName.toLowerCase());
                if (countryIndex>=0) {
                    image = "https://upload.app-cdn.example/country-squared/" + countries.get(countryIndex).getCode().toLowerCase()+".png";

                }

                // Calculate size and isArchive for this category
                int size = 0;
                boolean hasArchive = false;
                if (categoryMap.containsKey(categoryId)) {
                    List<ItemLive> streamsForCategory = categoryMap.get(categoryId);
                    size = streamsForCategory.size();
                    for (ItemLive stream : streamsForCategory) {
                        // A country image takes precedence; otherwise the first stream icon in the
                        // category is used.
                        if(image.isEmpty() &&  stream.getStreamIcon()!=null) {
                            image = stream.getStreamIcon();
                        }
                        // One archived stream is enough to mark the whole category as having an
                        // archive.
                        if (stream.getTv_archive() == 1) {
                            hasArchive = true;
                        }
                    }
                }

                // Create and insert category with size and isArchive
                Category category = new Category(
                        Integer.parseInt(categoryId),
                        categoryName,
                        1,
                        0, image
                );
                category.setType(1);
                category.setSize(size);
                category.setArchiveBool(hasArchive);

                dbInstance.insertCategory(category);
            }

            return "1";
        } catch (Exception e) {
            Log.e("LoadLive", "Error fetching live streams", e);
            return "0";
        }
    }

    // Build live items from parsed M3U entries when API credentials are unavailable
    private String loadLocalData(GlobalArray globalArray) {
        List<Entry> parsedData = globalArray.getEntryArray();
        ArrayList<ItemLive> liveStreamList = new ArrayList<>();
        List<Category> categoryList = new ArrayList<>();

        if (!parsedData.isEmpty()) {
            // Old live data and categories go once there are entries to replace them.
            jsHelper.removeAllLive();
            globalArray.setLiveArray(new ArrayList<>());
            dbInstance.deleteAllCategories(1);
            for (Entry entry : parsedData) {
                int categoryId = findOrCreateCategory(categoryList, entry);
                // Stream ids follow list position from 1000, so the third entry gets "1002".
                liveStreamList.add(new ItemLive(entry.getChannelName(), String.valueOf(1000 + liveStreamList.size()),
                        entry.getChannelUri(), entry.getTvgLogo(), String.valueOf(categoryId), "live",0));
            }
            jsHelper.addToLiveData(new Gson().toJson(liveStreamList), liveStreamList.size(), liveStreamList);
            return "1";
        } else {
            // With no parsed entries, the playlist is downloaded and its entries then come back
            // through this method; a download without entries answers "0".
            return fetchM3UData(globalArray, categoryList);
        }
    }

    // Fetch M3U data from a server if no local data is available
    private String fetchM3UData(GlobalArray globalArray, List<Category> categoryList) {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(sharedPref.getServerURLData()).openConnection();
            httpURLConnection.connect();

            // Only status 200 counts as success; any other code reports "0" and loads nothing.
            if (httpURLConnection.getResponseCode() == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                Parser parser = new Parser();
                // Parsed entries are kept in GlobalArray, so the next load reuses them without
                // downloading.
                globalArray.setEntryArray(parser.parse(reader));
                reader.close();
                return globalArray.getEntryArray().isEmpty() ? "0" : loadLocalData(globalArray);
            } else {
                Log.e("LoadLive", "Server error: " + httpURLConnection.getResponseCode());
                return "0";
            }
        } catch (Exception e) {
            Log.e("LoadLive", "Error fetching M3U data", e);
            return "0";
        } finally {
            // Released on every path, an error answer or a failed parse included.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }

    // Retrieve or create a category based on the group title
    private int findOrCreateCategory(List<Category> categoryList, Entry entry) {
        for (Category category : categoryList) {
            // Group titles match exactly and case-sensitively, so titles differing only in case
            // become separate categories.
            if (category.getName().equals(entry.getGroupTitle())) {
                return category.getCategory_id();
            }
        }

        // Ids follow creation order: the first new group gets 1000, the second 1001.
        int categoryId = 1000 + categoryList.size();
        Category newCategory = new Category(categoryId, entry.getGroupTitle(), 1, 0,entry.getTvgLogo());
        categoryList.add(newCategory);
        dbInstance.insertCategory(newCategory);
        return categoryId;
    }
    private int findIndexByName(List<Country> countries, String name) {
        for (int i = 0; i < countries.size(); i++) {
            // The caller lowercases the name beforehand, and the Arabic name is compared as
            // stored.
            if (name.contains(countries.get(i).getName().toLowerCase()) || name.contains(countries.get(i).getNameAr())){
                return i;
            }
        }
        // -1 means no country matched, and the caller then falls back to stream icons.
        return -1;
    }
}
