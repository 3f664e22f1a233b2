package com.belsafen.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belsafen.Util.helper.JSHelper;
import com.belsafen.interfaces.GetMovieListener;
import com.belsafen.item.movie.ItemMovies;

import java.util.ArrayList;

/**
 * Reads movies from the local store in the background: with isFav the movies of the ids given (the
 * favourites or recents, in that order), else the movies of a category. The store holds a
 * category whole, so its first page is all of it. onEnd gets "1" with the movies, or "0" when the
 * store cannot be read.
 */
public class GetMovies extends AsyncTask<String, String, String> {

    private final JSHelper jsHelper;
    private final int page;
    private final String catId;
    private final String[] ids;
    private final Boolean isFav;
    private final GetMovieListener listener;
    private final ArrayList<ItemMovies> arrayList = new ArrayList<>();

    public GetMovies(Context ctx, int page, String catId, String[] ids, Boolean isFav, GetMovieListener listener) {
        this.jsHelper = JSHelper.getInstance(ctx);
        this.page = page;
        this.catId = catId;
        this.ids = ids;
        this.isFav = isFav;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            if (page > 1) {
                return "1";
            }
            if (Boolean.TRUE.equals(isFav)) {
                ArrayList<ItemMovies> all = jsHelper.getMovies("");
                for (String id : ids) {
                    for (ItemMovies item : all) {
                        if (item.getStreamID().equals(id)) {
                            arrayList.add(item);
                            break;
                        }
                    }
                }
            } else {
                arrayList.addAll(jsHelper.getMovies(catId));
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s, arrayList);
        super.onPostExecute(s);
    }
}
