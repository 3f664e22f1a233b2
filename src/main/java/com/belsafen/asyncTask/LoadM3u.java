/*
 * Streams the body of a GET to url into playlist.m3u in the app's files directory, then reopens
 * the file to check its first seven bytes. onStart fires before the download. onEnd fires after it
 * and always receives the file's path, so the caller must check the result code before using the
 * file.
 */
package com.belsafen.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.belsafen.interfaces.M3uListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Downloads a profile's M3U list in the background and keeps it in the app's files. onEnd gets
 * "1" with the file's path when the address answers with an M3U list (#EXTM3U), else "0" with
 * the reason.
 */
public class LoadM3u extends AsyncTask<String, String, String> {

    private final M3uListener listener;
    private final String url;
    /**
     * The name is fixed, so each download overwrites the list saved before.
     */
    private final File file;
    private String message = "";

    public LoadM3u(Context ctx, String url, M3uListener listener) {
        this.listener = listener;
        this.url = url;
        this.file = new File(ctx.getFilesDir(), "playlist.m3u");
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // A status other than 200 stops before anything is written; message becomes, for
            // example, "HTTP 404".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                message = "HTTP " + connection.getResponseCode();
                return "0";
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            }
            // The check reads the saved file after writing, so a rejected download stays on disk.
            // A file shorter than seven bytes, or with any bytes before the tag, fails.
            byte[] head = new byte[7];
            try (InputStream in = new java.io.FileInputStream(file)) {
                if (in.read(head) != head.length || !new String(head, StandardCharsets.UTF_8).equals("#EXTM3U")) {
                    message = "not an M3U list";
                    return "0";
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            // The exception's own text, which Java allows to be null.
            message = e.getMessage();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s, file.getAbsolutePath(), message);
        super.onPostExecute(s);
    }
}
