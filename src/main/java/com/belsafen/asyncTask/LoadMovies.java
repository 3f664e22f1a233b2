/*
 * Fetches the VOD category list and the full movie stream list from the configured API on a single
 * worker thread, stores the movie JSON through JSHelper, and rebuilds the database rows of
 * category type 2 from them. Each category gets a movie count and an icon. The icon comes from the
 * first movie in the category that has a stream icon, or else a flag image when the category name
 * matches a country in the bundled country file. The listener gets onStart and then onEnd with "1"
 * or "0", both posted to the main thread. Because execute shuts its executor down, each instance
 * can run only one load.
 */
package com.belsafen.asyncTask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.Helper;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.Util.view.utils.GlobalArray;
import com.belsafen.database.Category;
import com.belsafen.database.CategoryDBClient;
import com.belsafen.database.CategoryDao;
import com.belsafen.interfaces.SuccessListener;
import com.belsafen.item.Country;
import com.belsafen.item.movie.ItemMovies;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadMovies {

    private final SuccessListener listener;
    private final Context ctx;
    private final SharedPref sharedPref;
    private final Helper helper;
    private final JSHelper jsHelper;
    private final CategoryDao dbinstance;
    private final ExecutorService executor;
    private final Handler mainHandler;

    /**
     * Builds every collaborator up front and gives each instance its own single-thread executor,
     * which execute uses once; a second execute call would be rejected by the shut-down executor.
     */
    public LoadMovies(Context ctx, SuccessListener resultCallback) {
        this.listener = resultCallback;
        this.ctx = ctx;
        this.sharedPref = new SharedPref(ctx);
        this.helper = new Helper(ctx);
        this.jsHelper = JSHelper.getInstance(ctx);
        this.dbinstance = CategoryDBClient.getInstance(ctx).getAppDatabase().categoryDao();
        this.executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void execute() {
        // Posting instead of calling puts onStart on the main thread whatever thread calls
        // execute, and it is queued ahead of the later onEnd post, so the listener sees the two in
        // order.
        mainHandler.post(listener::onStart);

        executor.execute(() -> {
            try {
                String countryJson = ApplicationUtil.ReadFromfile("coutry.json", ctx);

                Gson gson = new Gson();

                List<Country> countries = gson.fromJson(countryJson, new TypeToken<List<Country>>() {
                }.getType());

                // Keys are lowercased country names and values are country codes, so a category
                // matches only when its whole name equals a country name ignoring case;
                // Collectors.toMap throws if two countries share a lowercased name, which ends the
                // load with "0".
                Map<String, String> namesMap = countries.stream()
                        .collect(Collectors.toMap(obj -> obj.getName().toLowerCase(), Country::getCode));


                String response = ApplicationUtil.responsePost(sharedPref.getAPI(), helper.getAPIRequest("get_vod_categories", sharedPref.getUserName(), sharedPref.getPassword()));

                JSONArray jsonArray = new JSONArray(response);
                // The movie list is read as a stream, written to storage under the key "movie",
                // then read back from storage for parsing.
                Reader movieString = ApplicationUtil.responsePostInput(sharedPref.getAPI(), helper.getAPIRequest("get_vod_streams", sharedPref.getUserName(), sharedPref.getPassword()));
                jsHelper.saveJsonReader(ctx, movieString, "movie");
                ArrayList<ItemMovies> movieData = gson.fromJson(jsHelper.readJsonReader(ctx,"movie"), new TypeToken<List<ItemMovies>>() {
                }.getType());

                // An empty list skips the JSHelper hand-off but still goes through the grouping
                // below, so every category is saved with size 0.
                if (!movieData.isEmpty()) {
                    jsHelper.addToMovieDataReader(movieData.size(), movieData);
                }

                // Movies with no category id are dropped here, so they count toward no category;
                // group keys are matched as strings against the ids in the category JSON.
                Map<String, List<ItemMovies>> groupedByCategoryId = movieData.stream()
                        .filter(movie -> movie.getCategory_id() != null)
                        .collect(Collectors.groupingBy(ItemMovies::getCategory_id));

                List<Category> listCategory = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    String category_id = jsonObj.getString("category_id");
                    String category_name = jsonObj.getString("category_name");
                    String icon = "";

                    // getOrDefault with "" lets a name missing from the map skip the flag; for
                    // example "France" looks up "france" and, if that maps to "FR", gives a flag
                    // path ending in "fr.png".
                    if(!namesMap.getOrDefault(category_name.toLowerCase(), "").isEmpty()){
                        icon = "https://upload.media-app.example/country-squared/"+namesMap.get(category_name.toLowerCase()).toLowerCase()+".png";
                    }

                    List<ItemMovies> movies = groupedByCategoryId.getOrDefault(category_id, new ArrayList<>());

                    // The first movie with a non-empty stream icon replaces any flag, and break
                    // stops later icons from overriding it; a category with no such movie keeps
                    // the flag or "".
                    for (ItemMovies itemMovies : movies) {
                        if (itemMovies.getStreamIcon() != null && !itemMovies.getStreamIcon().isEmpty()){
                            icon =  itemMovies.getStreamIcon();
                            break;
                        }
                    }

                    // Integer.parseInt throws on a non-numeric id, which aborts the load before
                    // anything is deleted, so the stored categories and movie array stay as they
                    // were.
                    Category category = new Category(Integer.parseInt(category_id), category_name, 2, 0,icon);
                    category.setType(2);
                    category.setSize(movies.size());
                    listCategory.add(category);

                }

                // The movie array and the category rows for 2 are cleared only now, so a load that
                // fails keeps them. All rows are inserted in one call, after every category has
                // been built.
                GlobalArray.getInstance().setMovieArray(new ArrayList<>());
                dbinstance.deleteAllCategories(2);
                dbinstance.insertCategories(listCategory);

                // "1" is posted only after the insert returns; an exception from file reading, the
                // network, parsing or the database posts "0" instead.
                mainHandler.post(() -> listener.onEnd("1"));
            } catch (Exception e) {
                e.printStackTrace();
                mainHandler.post(() -> listener.onEnd("0"));
            }
        });
        // The queued load still runs; the worker thread ends after it.
        executor.shutdown();
    }
}
