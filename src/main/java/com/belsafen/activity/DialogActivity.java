/*
 * Chooses between the upgrade dialog and the maintenance dialog from the "from" extra; any other
 * value shows nothing. For an upgrade, this activity also serves as the dialog's listener. It runs
 * the download, asking for storage permission first where needed, and closes the app when the
 * dialog is dismissed.
 */
package com.belsafen.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belsafen.callback.Callback;
import com.belsafen.dialog.MaintenanceDialog;
import com.belsafen.dialog.UpgradeDialog;

/**
 * Hosts the dialog the start asks for (extra "from": "upgrade" or "maintenance"); leaving the
 * dialog leaves the app.
 */
public class DialogActivity extends AppCompatActivity implements UpgradeDialog.OnDismissListener {

    /**
     * Request code that links the permission answer to the request made in requestpermition.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    private UpgradeDialog upgradeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String from = getIntent().getStringExtra("from");
        // The extra is compared with the literal first, so a missing extra simply matches neither
        // case.
        if ("upgrade".equals(from)) {
            upgradeDialog = new UpgradeDialog();
            upgradeDialog.setOnDismissListener(this);
            upgradeDialog.show(getSupportFragmentManager(), "upgrade");
        } else if ("maintenance".equals(from)) {
            new MaintenanceDialog(this);
        }
    }

    @Override
    public void onDialogDismissed() {
        // Finishes this activity and every activity below it with the same affinity, so dismissing
        // the dialog leaves the app.
        finishAffinity();
    }

    /**
     * Downloads the update; before Android 10 the download folder is written only with the
     * storage permission, asked for first.
     */
    @Override
    public void requestpermition() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        } else {
            upgradeDialog.downloadAPK(Callback.app_update_url);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE_STORAGE) {
            // An empty result, as when the request is cancelled, counts as a refusal, and the
            // download is cancelled.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                upgradeDialog.downloadAPK(Callback.app_update_url);
            } else {
                upgradeDialog.cancelAPk();
            }
        }
    }
}
