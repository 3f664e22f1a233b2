/*
 * Downloads a file over HTTP into the shared Downloads directory and reports progress, completion
 * or failure to an optional listener. downloadAPK opens the connection, rejects any status other
 * than 200, checks free space with hasEnoughStorage, then streams the body to disk in 4096-byte
 * chunks. Each failure path logs, notifies the listener if one is set, and returns. The whole
 * transfer runs synchronously and blocks the calling thread.
 */
package com.belsafen.Util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.belsafen.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class APKDownloader {
    private static final String TAG = "APKDownloader";

    public static void downloadAPK(Context context, String apkUrl, String fileName, DownloadProgressListener listener) {
        HttpURLConnection connection = null;
        InputStream input = null;
        OutputStream output = null;

        try {
            URL url = new URL(apkUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                String error = "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
                Log.e(TAG, error);
                if (listener != null) listener.onDownloadFailed(error);
                return;
            }

            // getContentLength gives -1 when the server sends no length. In that case the space
            // check below passes trivially, and no progress is reported because the loop only
            // reports when fileLength is positive.
            long fileLength = connection.getContentLength();
            if (!hasEnoughStorage(fileLength)) {
                String error = context.getResources().getString(R.string.enatgh_storage);
                Log.e(TAG, error);
                if (listener != null) listener.onDownloadFailed(error);
                return;
            }

            input = new BufferedInputStream(connection.getInputStream());
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File apkFile = new File(downloadDir, fileName);

            // The directory is created before FileOutputStream opens the file, which would fail
            // with FileNotFoundException if the directory were missing.
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }

            output = new FileOutputStream(apkFile);

            byte[] buffer = new byte[4096];
            long total = 0;
            int count;
            int lastProgress = 0;

            while ((count = input.read(buffer)) != -1) {
                total += count;
                output.write(buffer, 0, count);

                if (fileLength > 0) {
                    // The percentage uses long math before the int cast so the product cannot
                    // overflow. For example, 1,004,096 of 2,000,000 bytes gives 100,409,600 /
                    // 2,000,000 = 50. Only changes are reported, so there are at most 100 updates,
                    // and 0% is never sent because lastProgress starts at 0.
                    int progress = (int) (total * 100 / fileLength);
                    if (progress != lastProgress) {
                        if (listener != null) listener.onProgressUpdate(progress);
                        lastProgress = progress;
                    }
                }
            }

            output.flush();

            if (listener != null) {
                listener.onDownloadComplete(apkFile.getAbsolutePath());
            }
            Log.d(TAG, "APK downloaded successfully: " + apkFile.getAbsolutePath());

        } catch (IOException e) {
            String error = "Error downloading APK: " + e.getMessage();
            Log.e(TAG, error, e);
            if (listener != null) {
                listener.onDownloadFailed(error);
            }
        } finally {
            try {
                if (output != null) output.close();
                if (input != null) input.close();
                if (connection != null) connection.disconnect();
            } catch (IOException e) {
                Log.e(TAG, "Error closing streams", e);
            }
        }
    }

    public static boolean hasEnoughStorage(long requiredSpace) {
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        StatFs stat = new StatFs(downloadDir.getPath());
        // Free space is the number of available blocks times the block size, both as longs. A
        // required size of zero or -1 always passes.
        long availableSpace = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        return availableSpace >= requiredSpace;
    }

    public interface DownloadProgressListener {
        void onProgressUpdate(int progress);
        void onDownloadComplete(String filePath);
        void onDownloadFailed(String error);
    }
}
