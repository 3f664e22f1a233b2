/*
 * Loads series categories and the full series list from the configured API on a single worker
 * thread, then rewrites the database rows of category type 3 from them with one insert per
 * category. Each category gets the number of series in it and an icon from getCategoryIcon, which
 * prefers a series cover and falls back to a country flag found by findIndexByName. execute calls
 * onStart on the caller's thread. The "1" or "0" from doInBackground then reaches onPostExecute
 * and the listener through a main-thread Handler. The executor is shut down after one submit, so
 * each instance runs one load.
 */
package com.belsafen.asyncTask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.Helper;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.database.Category;
import com.belsafen.database.CategoryDBClient;
import com.belsafen.database.CategoryDao;
import com.belsafen.interfaces.SuccessListener;
import com.belsafen.item.Country;
import com.belsafen.item.ItemSeries;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadSeries {

    private final SuccessListener listener;
    private final SharedPref sharedPref;
    private final Helper helper;
    private final JSHelper jsHelper;
    private final Context ctx;
    private final CategoryDao dbinstance;
    private final ExecutorService executorService;

    public LoadSeries(Context ctx, SuccessListener listener) {
        this.listener = listener;
        this.sharedPref = new SharedPref(ctx);
        this.helper = new Helper(ctx);
        this.jsHelper = JSHelper.getInstance(ctx);
        this.dbinstance = CategoryDBClient.getInstance(ctx).getAppDatabase().categoryDao();
        this.ctx = ctx;
        this.executorService = Executors.newSingleThreadExecutor();
    }

    public void execute() {
        listener.onStart();
        // doInBackground catches every Exception itself, so a failure still ends in a posted "0";
        // calling execute again on the same instance would be rejected because the executor is
        // shut down.
        executorService.submit(() -> {
            String result = doInBackground();
            new Handler(Looper.getMainLooper()).post(() -> onPostExecute(result));
        });
        // The submitted load still runs; the worker thread ends after it.
        executorService.shutdown();
    }

    private String doInBackground() {
        try {
            String response = ApplicationUtil.responsePost(sharedPref.getAPI(), helper.getAPIRequest("get_series_categories", sharedPref.getUserName(), sharedPref.getPassword()));
            JSONArray jsonArray = new JSONArray(response);
            String countryJson = ApplicationUtil.ReadFromfile("coutry.json", ctx);

            Gson gson = new Gson();
            List<Country> countries = gson.fromJson(countryJson, new TypeToken<List<Country>>() {
            }.getType());
            // As in the movie load, the series stream is saved under "serie" and parsed from the
            // stored copy instead of from the network reader.
            Reader seriesString = ApplicationUtil.responsePostInput(sharedPref.getAPI(), helper.getAPIRequest("get_series", sharedPref.getUserName(), sharedPref.getPassword()));
            jsHelper.saveJsonReader(ctx, seriesString, "serie");

            ArrayList<ItemSeries> series = gson.fromJson(jsHelper.readJsonReader(ctx,"serie"), new TypeToken<List<ItemSeries>>() {
            }.getType());

            if (!series.isEmpty()) {
                Log.e("jsHelper", "" + series.size());
                jsHelper.addToSeriesDataReader(series.size(), series);
            }

            // Series with no category id go into no group, so they add to no category's size.
            Map<String, List<ItemSeries>> groupedByCategoryId = new HashMap<>();

            for (ItemSeries item : series) {
                String categoryId = item.getCategory_id();
                if (categoryId != null) {
                    groupedByCategoryId.computeIfAbsent(categoryId, k -> new ArrayList<>()).add(item);
                }
            }

            // The old series categories go before the new rows, so a reload does not add to them.
            dbinstance.deleteAllCategories(3);
            // Rows are inserted one at a time after the delete, so an exception partway, such as a
            // non-numeric category_id reaching Integer.parseInt, leaves only the categories
            // inserted before it and returns "0".
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                String category_id = jsonObj.getString("category_id");
                String category_name = jsonObj.getString("category_name");
                String icon = getCategoryIcon(countries, category_name.toLowerCase(), groupedByCategoryId, category_id);
                int size = 0;

                if (groupedByCategoryId.containsKey(category_id)) {
                    size = groupedByCategoryId.get(category_id).size();
                }

                Category category = new Category(Integer.parseInt(category_id), category_name, 3, 0, icon);
                category.setSize(size);
                category.setType(3);
                dbinstance.insertCategory(category);

            }

            return "1";

        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * Reads the whole reader into memory in 1024-char chunks, encodes the text with charset and
     * wraps the bytes in a new reader that decodes with the same charset, so it gives back the
     * same characters whenever charset can represent them; the reader passed in is read to its end
     * but not closed.
     */
    public static InputStreamReader readerToInputStreamReader(Reader reader, Charset charset) throws IOException {
        StringBuilder textBuilder = new StringBuilder();
        char[] buffer = new char[1024];
        int bytesRead;

        while ((bytesRead = reader.read(buffer)) != -1) {
            textBuilder.append(buffer, 0, bytesRead);
        }

        String text = textBuilder.toString();
        byte[] bytes = text.getBytes(charset);

        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);

        return new InputStreamReader(byteArrayInputStream, charset);
    }

    private void onPostExecute(String s) {

        listener.onEnd(s);
    }

    /**
     * name arrives already lowercased; a country match sets the flag path from the lowercased
     * code, any series cover in the category replaces it, and an unmatched category with no cover
     * gets "".
     */
    private String getCategoryIcon(List<Country> countries, String name, Map<String, List<ItemSeries>> groupedByCategoryId, String category_id) {
        String icon = "";
        int index = findIndexByName(countries, name);

        if (index >= 0) {
            icon = "https://upload.media-app.example/country-squared/" + countries.get(index).getCode().toLowerCase() + ".png";
        }

        List<ItemSeries> seriesList = groupedByCategoryId.getOrDefault(category_id, new ArrayList<>());

        // The first non-empty series cover takes precedence over the country flag.
        for (ItemSeries item : seriesList) {
            if (item.getCover() != null && !item.getCover().isEmpty()) {
                return item.getCover();
            }
        }

        return icon;
    }

    /**
     * Matches by substring, not equality, and returns the first country in list order that fits;
     * for example "series france" contains "france" and matches that entry. The English name is
     * lowercased before the test, while getNameAr is compared as stored.
     */
    public int findIndexByName(List<Country> countries, String name) {
        for (int i = 0; i < countries.size(); i++) {
            if (name.contains(countries.get(i).getName().toLowerCase()) || name.contains(countries.get(i).getNameAr())) {
                return i;
            }
        }
        return -1; // Return -1 if the name is not found
    }
}
