/*
 * Presents an app upgrade as a non-cancelable DialogFragment showing the installed and the new
 * version names. It downloads the APK on a single worker thread through APKDownloader and launches
 * the package installer once the file is ready. Tapping tv_do hides that button and asks the host
 * through requestpermition; downloadAPK is the public entry that starts the download.
 * APKDownloader reports back on the worker thread through the three listener methods, and each
 * reposts its work to the UI thread. isdownloadcomplete links completion to onResume, so an
 * install skipped while the screen was off is launched when the fragment resumes.
 */
package com.belsafen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.belsafen.BuildConfig;
import com.belsafen.R;
import com.belsafen.Util.APKDownloader;
import com.belsafen.callback.Callback;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class UpgradeDialog extends DialogFragment implements APKDownloader.DownloadProgressListener {

    /**
     * Must be set before tv_do is tapped, because its click handler calls requestpermition without
     * a null check; onDismiss, by contrast, checks for null.
     */
    private OnDismissListener dismissListener;
    private long downloadID;
    private DownloadManager downloadManager;
    private ProgressBar progressBar;

    private Context context;
    /**
     * Written from the worker thread in downloadAPK and from the UI thread in the callbacks. It is
     * read in onResume to launch the installer again.
     */
    boolean isdownloadcomplete = false;
    private LinearLayout buttonDownload;
    TextView currentversion;
    TextView newversion;
    TextView download;
    TextView toDo;
    private LinearLayout progressBarLin;
    private Handler handler;
    private static final int REQUEST_WRITE_STORAGE = 112;
    /**
     * Created in onCreateView and shut down in onDestroyView. It has a single thread, so submitted
     * downloads run one at a time in submission order.
     */
    private ExecutorService executorService;
    /**
     * The latest submitted download. iv_close checks whether it is still running to decide between
     * cancelling and dismissing.
     */
    private Future<?> downloadTask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_app_upgrade, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        buttonDownload = view.findViewById(R.id.lin_button);
        // The hosting Activity; the download callbacks cast this to Activity to reach
        // runOnUiThread.
        context = getActivity();
        executorService = Executors.newSingleThreadExecutor();
        currentversion = view.findViewById(R.id.currentversion);
        newversion = view.findViewById(R.id.newversion);
        currentversion.setText(BuildConfig.VERSION_NAME);
        // String concatenation turns any value into text, so a null version name is displayed as
        // "null".
        newversion.setText(Callback.app_new_version_name + "");
        handler = new Handler();
        TextView upgradeDesc = view.findViewById(R.id.tv_upgrade_desc);
        download = view.findViewById(R.id.download);
        progressBarLin = view.findViewById(R.id.progressBarLin);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Back presses and outside taps no longer dismiss the dialog; only the buttons do.
        setCancelable(false);
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // While a download is running, the first tap cancels it with an interrupt to the worker
        // thread and shows tv_do again. A tap after the task is done, or before any task exists,
        // dismisses the dialog.
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (downloadTask != null && !downloadTask.isDone()) {
                downloadTask.cancel(true);
                progressBarLin.setVisibility(View.GONE);
                toDo.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Download canceled", Toast.LENGTH_SHORT).show();
            } else {
                dismiss();
            }
        });

        // Any exception from startActivity, such as no activity being able to open the link, is
        // caught and shown as a long toast instead of crashing.
        view.findViewById(R.id.tv_open).setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.example/"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Add FLAG_ACTIVITY_NEW_TASK flag
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "Error opening APK link: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        toDo = view.findViewById(R.id.tv_do);
        // Hides itself so it cannot be tapped twice while the host handles the request. Each
        // failure or cancel path makes it visible again.
        toDo.setOnClickListener(v -> {
            toDo.setVisibility(View.GONE);
            dismissListener.requestpermition();
        });
        return view;
    }

    /**
     * Must be called between onCreateView and onDestroyView. Before that the executor is null, and
     * after shutdownNow a submit throws RejectedExecutionException. installAPK later looks for the
     * same file name, belsafen.apk, in the public Downloads directory.
     */
    public void downloadAPK(String url) {

        downloadTask = executorService.submit(() -> {
            isdownloadcomplete = false;
            APKDownloader.downloadAPK(context, url, "belsafen.apk", this);
        });
    }

    /**
     * Touches views directly, so it must be called on the UI thread. It resets the dialog to the
     * retry state, with the progress row hidden and tv_do shown.
     */
    public void cancelAPk() {
        progressBarLin.setVisibility(View.GONE);
        isdownloadcomplete = false;
        Toast.makeText(context, "Download error", Toast.LENGTH_SHORT).show();
        toDo.setVisibility(View.VISIBLE);
        download.setVisibility(View.GONE);
    }

    @Override
    public void onProgressUpdate(int progress) {
        // Update your UI with the download progress
        ((Activity) context).runOnUiThread(() -> {
            progressBar.setProgress(progress);
            progressBarLin.setVisibility(View.VISIBLE);
            download.setVisibility(View.VISIBLE);
            download.setText(progress + "%");
        });
    }

    @Override
    public void onDownloadComplete(String filePath) {
        ((Activity) context).runOnUiThread(() -> {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager.isInteractive()) {
                installAPK();
            }
            progressBarLin.setVisibility(View.GONE);
            toDo.setVisibility(View.VISIBLE);
            isdownloadcomplete = true;
            Toast.makeText(context, "Download Completed", Toast.LENGTH_SHORT).show();
            download.setVisibility(View.GONE);
            Log.d("Download Complete", "File downloaded to: " + filePath);
        });
    }

    @Override
    public void onDownloadFailed(String error) {
        ((Activity) context).runOnUiThread(() -> {
            Log.e("Download Failed", error);
            progressBarLin.setVisibility(View.GONE);
            isdownloadcomplete = false;
            Toast.makeText(context, "" + error, Toast.LENGTH_SHORT).show();
            toDo.setVisibility(View.VISIBLE);
            download.setVisibility(View.GONE);
        });
    }

    /**
     * onDialogDismissed fires from onDismiss on every dismissal, and requestpermition fires when
     * tv_do is tapped.
     */
    public interface OnDismissListener {
        void onDialogDismissed();

        void requestpermition();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDialogDismissed();
        }
    }

    private void updateProgress() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadID);
                Cursor cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    if (bytesTotal > 0) {
                        int progress = (int) ((bytesDownloaded * 100L) / bytesTotal);
                        progressBar.setProgress(progress);
                        download.setText(progress + "%");
                    }
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_RUNNING) {
                        handler.postDelayed(this, 500);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }, 500);
    }

    /**
     * Looks up the downloaded file and hands a content URI for it to the package installer. A
     * missing file or the lack of a handling activity ends with a toast instead of an exception.
     */
    private void installAPK() {

        Toast.makeText(context, "installAPK", Toast.LENGTH_SHORT).show();
        File apkFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "belsafen.apk");
        if (!apkFile.exists()) {
            Toast.makeText(context, "APK file not found", Toast.LENGTH_SHORT).show();
            return;
        }
        // getUriForFile needs a FileProvider declared with the authority packageName +
        // ".fileprovider" whose paths cover the Downloads directory; otherwise it throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // setFlags replaces all flags, so it must come before addFlags; in the reverse order the
        // read-URI grant would be wiped and the installer could not open the file.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, "No application found to handle this action", Toast.LENGTH_SHORT).show();
        } else {
            context.startActivity(intent);
        }
    }

    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadID == id) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Download Completed", Toast.LENGTH_SHORT).show();
                installAPK();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (executorService != null) {
            executorService.shutdownNow();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
        }
        if (isdownloadcomplete) {
            installAPK();
        }
    }
}
