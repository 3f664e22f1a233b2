/*
 * Startup screen that plays a spinner and logo animation, clears the image disk cache at most once
 * a day, and waits for a Firebase installation ID before asking the server for app details. When
 * details load, or details were saved by an earlier run, loadSettings picks the next screen: an
 * upgrade or maintenance dialog, or a stream, registration, user-list or theme screen, chosen from
 * stored login type and flags. The auto-login path sends the device's MAC addresses to a server
 * check and routes by whether the stored user id appears in the returned playlist. Each navigation
 * helper starts its target and finishes this activity.
 */
package com.belsafen.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.gson.Gson;
import com.belsafen.BuildConfig;
import com.belsafen.R;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.DataService;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.Helper;
import com.belsafen.asyncTask.LoadAbout;
import com.belsafen.asyncTask.LoadServerCheck;
import com.belsafen.callback.Callback;
import com.belsafen.ifSupported.IsStatusBar;
import com.belsafen.interfaces.AboutListener;
import com.belsafen.interfaces.SuccessListener;
import com.belsafen.item.ServerResult;

import okhttp3.RequestBody;

public class SplashActivity extends AppCompatActivity {

    LinearLayout lin_internet;
    SharedPref sharedPref;
    ImageView background;
    private ProgressBar pb;
    Helper helper;
    /**
     * Request code matched in onRequestPermissionsResult; results under any other code fall
     * through the switch with no action.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Keeps the display awake while the splash waits on network calls.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        // Boolean.TRUE.equals treats a null flag as false instead of throwing on unboxing.
        if (Boolean.TRUE.equals(Callback.isLandscape)) {
            setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Width in density-independent pixels, e.g. 1920 px at density 2.0 gives 960; the value is
        // only logged.
        float scree_width = (dm.widthPixels) / dm.density;
        Log.d("dencity","" + scree_width);


        setContentView(R.layout.activity_splash);

        ImageView loadingImage = findViewById(R.id.image_view);
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingImage, View.ROTATION, 0f, 90f); // rotate between 0 and 90 degrees

        animator.setDuration(2000).setInterpolator(new LinearInterpolator()); // animaton needs linear
        animator.setRepeatMode(ObjectAnimator.REVERSE); // animation repeat mode
        // With REVERSE and INFINITE repeats the image swings 0 to 90 and back forever, two seconds
        // per leg.
        animator.setRepeatCount(ValueAnimator.INFINITE);

        animator.start();

        lin_internet = findViewById(R.id.lin_internet);
        pb = findViewById(R.id.pb_splash);

        // The logo grows to three times its size over one second, then the end action shrinks it
        // back over another second.
        findViewById(R.id.logo).animate().scaleX(3f).scaleY(3f).setDuration(1000).withEndAction(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.logo).animate().scaleX(1f).scaleY(1f).setDuration(1000);
            }
        });
        IsStatusBar.ifSupported(SplashActivity.this);

        hideStatusBar();

        background = findViewById(R.id.background);
        // The remote background image is center-cropped to fill the view.
        Glide.with(this).load("https://upload.app-host.example/background.jpg").centerCrop().into(background);

        findViewById(R.id.theme_bg).setBackgroundResource(ApplicationUtil.openThemeBg(this));

        helper = new Helper(this);
        sharedPref = new SharedPref(this);

        Long lastUpdate = sharedPref.getImageUpdate();
        Long time = System.currentTimeMillis();


        // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day; a stored value of 0 means the cache was
        // never cleared, so it clears on the first launch and then only once a day has passed
        // since the saved time.
        if (lastUpdate == 0 || lastUpdate + 24 * 60 * 60 * 1000 < time) {

            // Glide requires clearDiskCache to run off the main thread, so it gets its own thread.
            new Thread(new Runnable() {
                public void run() {
                    Glide.get(SplashActivity.this).clearDiskCache();
                    // Saves the time captured in onCreate, not the time the clearing finished.
                    sharedPref.setImageUpdate(time);
                }
            }).start();
        }

        // About data is requested only once the installation ID task succeeds; if it fails,
        // nothing loads until the user taps the retry view below.
        FirebaseInstallations.getInstance().getId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    String id = task.getResult();

                    loadAboutData();
                }
            }
        });

        // Lets the user retry the load, for example after the no-internet panel appears.
        findViewById(R.id.ll_user_add).setOnClickListener(view -> {
            loadAboutData();
        });

    }

    /**
     * With no network it hides the progress bar and shows the no-internet panel; otherwise
     * LoadAbout runs on the thread pool executor so it can run alongside other AsyncTasks.
     */
    private void loadAboutData() {
        if (helper.isNetworkAvailable()) {

            pb.setVisibility(View.VISIBLE);
            lin_internet.setVisibility(View.GONE);

            // load the app details from the server
            new LoadAbout(SplashActivity.this, new AboutListener() {
                @Override
                public void onStart() {
                    pb.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message) {
                    pb.setVisibility(View.GONE);
                    // Only the string "1" counts as success; any other value falls back to details
                    // saved earlier.
                    if (success.equals("1")) {
                        setSaveData();
                    } else {

                        // This flag is set in loadSettings after a first successful load, so later
                        // failed requests can still continue with saved details.
                        if (Boolean.TRUE.equals(sharedPref.getIsAboutDetails())) {
                            setSaveData();
                        } else {
                            errorDialog(getString(R.string.err_server_error), getString(R.string.err_server_not_connected));
                        }
                    }

                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {
            pb.setVisibility(View.GONE);
            lin_internet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in a fixed order: upgrade first, then maintenance, then login type, so an upgrade
     * prompt wins over maintenance.
     */
    private void loadSettings() {
        pb.setVisibility(View.GONE);

        // Marks details as loaded so later failures in loadAboutData can still reach this method.
        if (Boolean.FALSE.equals(sharedPref.getIsAboutDetails())) {
            sharedPref.setAboutDetails(true);
        }

        // An upgrade needs both the flag and a newer server version, e.g. a server version of 12
        // against build 11 opens the upgrade dialog, while 11 against 11 does not.
        if (Boolean.TRUE.equals(Callback.isAppUpdate) && Callback.app_new_version > BuildConfig.VERSION_CODE) {
            openDialogActivity("upgrade");
        } else {
            if (Boolean.TRUE.equals(sharedPref.getIsMaintenance())) {
                openDialogActivity("maintenance");
            } else {
                if (sharedPref.getLoginType().equals(Callback.TAG_LOGIN_SINGLE_STREAM)) {
                    // The one-second delay keeps the splash visible before the stream screen
                    // opens.
                    new Handler().postDelayed(this::openSingleStream, 1000);
                } else if (sharedPref.getLoginType().equals(Callback.TAG_LOGIN_ONE_UI)) {

                    // The first run of this login type goes to registration.
                    if (Boolean.TRUE.equals(sharedPref.getIsFirst())) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                registrationAct();
                            }
                        }, 1000);
                    } else {
                        if (Boolean.FALSE.equals(sharedPref.getIsAutoLogin())) {
                            new Handler().postDelayed(this::openSelectPlayer, 1000);

                        } else {
                            // Auto-login skips the delay and goes straight to the server check.
                            get_data();
                        }
                    }
                } else {
                    // Any login type other than the two handled above goes to registration at
                    // once.
                    registrationAct();
                }

            }
        }
    }

    /**
     * from is "upgrade" or "maintenance" and tells DialogActivity which case to show.
     */
    private void openDialogActivity(String from) {

        Intent i = new Intent(SplashActivity.this, DialogActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("from", from);
        startActivity(i);
        finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults array counts as denied.
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

                // Both branches end in get_data; a granted permission only adds the serial lookup
                // first.
                if (granted) {

                    getSerialNumber();

                } else {

                    get_data();

                }
                break;
        }
    }

    private void getSerialNumber() {
        String serial = null;
        // On Android 10 and later the ANDROID_ID setting is used; earlier versions try the
        // telephony device ID and fall back to ANDROID_ID when it is null.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            serial = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } else {

            TelephonyManager telephonyManager
                    = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));

            if (telephonyManager.getDeviceId() != null) {
                serial = telephonyManager.getDeviceId();
            } else {
                serial = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }
        // Stored before get_data runs, so it is set before the server check starts.
        MyApplication.setSerialnumber(serial);
        get_data();
        Log.d("Serial121", serial);
    }

    private void get_data() {
        String wifi_mac = ApplicationUtil.getMacAddr(this).getWifiMac();
        String wifi_machex = wifi_mac.replaceAll(":", "");
        // After colons are stripped the first six hex digits, e.g. "AABBCC" from
        // "AA:BB:CC:11:22:33", go to hexToDecimal; the stripped address must have at least six
        // characters or substring throws.
        String wifi_oui = "" + ApplicationUtil.hexToDecimal(wifi_machex.substring(0, 6));
        String ethernet_mac = ApplicationUtil.getMacAddr(this).getEthernetMac();
        String ethernet_machex = ethernet_mac.replaceAll(":", "");
        String ethernet_oui = "" + ApplicationUtil.hexToDecimal(ethernet_machex.substring(0, 6));

        // The wifi and ethernet addresses and their OUI values go into the login request built by
        // SharedPref.
        RequestBody requestBodyObj1 = sharedPref.getAPIRequestLogin(wifi_mac, wifi_oui, ethernet_mac, ethernet_oui, "1", "1.2.5");
        new LoadServerCheck(this, requestBodyObj1, new SuccessListener() {
            @Override
            public void onStart() {
                Log.d("UsersListActivity", "start");
            }

            @Override
            public void onEnd(String success) {

                // An empty string means no usable response; nothing happens and the splash stays
                // open.
                if (!success.equals("")) {

                    Log.d("serverResult", success);

                    ServerResult result = new Gson().fromJson(success, ServerResult.class);

                    // A status of -1 or an empty playlist opens registration, passing the whole
                    // result as JSON under "expired" and whether the playlist has entries under
                    // "hasplay".
                    if (result.getStatus() == -1 || result.getPlaylist().size() == 0) {
                        Intent intent = new Intent(SplashActivity.this, RegistrationActivity.class);
                        if (result != null) {
                            intent.putExtra("expired", new Gson().toJson(result));
                            intent.putExtra("hasplay", result.getPlaylist() != null ? result.getPlaylist().size() > 0 ? true : false : false);
                            startActivity(intent);

                        }
                    } else {
                        Boolean isuser = false;
                        // Compares every playlist id with the stored user id, which must parse as
                        // an integer.
                        for (int i = 0; i < result.getPlaylist().size(); i++) {
                            if (result.getPlaylist().get(i).getId() == Integer.parseInt(sharedPref.getUserId())) {
                                isuser = true;
                            }
                        }

                        // A matching id plus a stored user name starts DataService and opens the
                        // theme activity; otherwise the user list opens after 100 ms.
                        if (isuser && sharedPref.getUserName() != null) {
                            Intent intent = new Intent(SplashActivity.this, DataService.class);
                            startService(intent);
                            ApplicationUtil.openThemeActivity(SplashActivity.this);
                        } else {
                            new Handler().postDelayed(() -> openSelectPlayer(), 100L);
                        }
                    }

                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens registration with an empty "from" extra and finishes the splash.
     */
    private void registrationAct() {
        Intent i = new Intent(this, RegistrationActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("from", "");
        startActivity(i);
        finish();
    }

    /**
     * Opens the user list, used both for manual login and when auto-login finds no matching user.
     */
    private void openSelectPlayer() {
        Intent i = new Intent(this, UsersListActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("from", "");
        startActivity(i);
        finish();
    }

    private void openSingleStream() {
        Intent i = new Intent(this, SingleStreamActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Hides the status bar; it runs after IsStatusBar.ifSupported in onCreate.
     */
    private void hideStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }


    /**
     * Builds a dialog that cannot be cancelled; the retry button and the Enter retry are added
     * only when the title equals the internet-not-connected string, and for any other title Enter
     * closes the activity.
     */
    private void errorDialog(final String msg, final String description) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this, R.style.ThemeDialog);
        builder.setTitle(msg);
        builder.setMessage(description);
        builder.setCancelable(false);
        if (msg.equals(getString(R.string.err_internet_not_connected))) {
            builder.setNegativeButton(getString(R.string.retry), (dialog, which) -> loadSettings());
        }
        builder.setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // Back always closes the activity, whatever the title.
                        finish();
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        if (msg.equals(getString(R.string.err_internet_not_connected))) {
                            loadSettings();
                        } else {
                            finish();
                        }
                        break;
                }
            }
            // Returning false leaves the key event to the dialog's own handling after the action
            // above.
            return false;
        });
        // The exit button closes the activity whatever the error.
        builder.setPositiveButton(getString(R.string.exit), (dialog, which) -> finish());

        builder.show();
    }

    /**
     * Both the success path and the saved-details fallback in loadAboutData lead here, which hands
     * off to loadSettings.
     */
    private void setSaveData() {
        pb.setVisibility(View.GONE);

        loadSettings();
    }
}
