/*
 * Started service that asks JSHelper for live, movie and series data on a background thread and
 * then stops itself. Each start gets the shared JSHelper instance, runs the three requests on the
 * AsyncTask thread pool, and calls stopSelf from onPostExecute on the main thread.
 * START_NOT_STICKY stops the system from recreating it after it is killed, and onBind returns
 * null, so it cannot be bound.
 */
package com.belsafen.Util;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.belsafen.Util.helper.JSHelper;

public class DataService extends Service {

    JSHelper jsHelper;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        jsHelper = JSHelper.getInstance(this);
        loadData();
        return START_NOT_STICKY;
    }

    private void loadData() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                loadDataFromDatabase();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The data is in memory; the service has nothing more to do.
                stopSelf();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void loadDataFromDatabase() {
        jsHelper.getLive("0",false,0);
        jsHelper.getMovies("0");
        jsHelper.getSeries("0");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
