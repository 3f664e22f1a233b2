/*
 * Shows an activation screen with the Wi-Fi MAC address, a numeric password derived from it, a QR
 * code carrying both, and a status message. onCreate wires up the views, then gets the status
 * either from launch extras or from the server check in getsevice. Both routes end in initexpired,
 * which reads hasplaylist to choose the message. A coupon field sends the MAC and coupon through
 * ActivationCoupon, and a validated reply opens UsersListActivity after a delay.
 */
package com.belsafen.activity;

import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGEncoder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.FourDigitCardFormatWatcher;
import com.belsafen.Util.SharedPref;
import com.belsafen.Util.helper.Helper;
import com.belsafen.asyncTask.ActivationCoupon;
import com.belsafen.asyncTask.LoadServerCheck;
import com.belsafen.interfaces.SuccessListener;
import com.belsafen.item.ServerResult;
import com.belsafen.view.NSoftsProgressDialog;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationActivity extends AppCompatActivity {
    TextView macadress, password, expired;
    ImageView qrcode, background;
    EditText coupon;
    /**
     * Set from the launch intent or from the server reply. initexpired reads it only for status 1,
     * so it must be set before that call.
     */
    boolean hasplaylist = false;
    private SharedPref sharedPref;
    private Helper helper;
    private NSoftsProgressDialog progressDialog;

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_activation;
    }

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        macadress = findViewById(R.id.macadress);
        password = findViewById(R.id.password);
        expired = findViewById(R.id.expired);
        background = findViewById(R.id.background);
        coupon = findViewById(R.id.coupon);
        helper = new Helper(this);
        progressDialog = new NSoftsProgressDialog(this);
        progressDialog.setCancelable(false);
        coupon.addTextChangedListener(new FourDigitCardFormatWatcher());

        Glide.with(this)
                .load("https://upload.mediaapp.example/background.jpg")
                .centerCrop()
                .into(background);
        sharedPref = new SharedPref(ActivationActivity.this);
        qrcode = findViewById(R.id.qrcode);
        // With an "expired" extra, the status comes from that int and the playlist flag from the
        // "hasplay" boolean, and no server check is made. Without it, the status is fetched from
        // the server.
        if (getIntent().hasExtra("expired")) {
            hasplaylist = getIntent().getExtras().getBoolean("hasplay");

            initexpired(getIntent().getExtras().getInt("expired"));
        } else {
            getsevice();
        }

        TextView link = findViewById(R.id.link);
        link.setText(getString(R.string.website));

        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The password is the Wi-Fi MAC with colons removed, cut to its first six
                    // characters and passed to hexToDecimal. For example, AA:BB:CC:DD:EE:FF
                    // becomes AABBCCDDEEFF and then AABBCC. A MAC shorter than six characters
                    // after stripping would make substring throw.
                    String p = ApplicationUtil.getMacAddr(ActivationActivity.this).getWifiMac().replaceAll(":", "").substring(0, 6);
                    String url = "https://activate.mediaapp.example/sign-in?mac=" + ApplicationUtil.getMacAddr(ActivationActivity.this).getWifiMac() + "&password=" + ApplicationUtil.hexToDecimal(p) + "";
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ActivationActivity.this, "No Application match to Open", Toast.LENGTH_SHORT).show();
                }


            }
        });

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getsevice();
            }
        });
        // This Handler is created on the main thread during onCreate, so the delayed post below
        // runs on the UI thread.
        Handler handler = new Handler();


        findViewById(R.id.codecoupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty coupon field does nothing and shows no message.
                if (!coupon.getText().toString().equals("")) {
                    if (helper.isNetworkAvailable()) {
                        final RequestBody requestBody = sharedPref.getAPIRequestActivation(ApplicationUtil.getMacAddr(ActivationActivity.this).getWifiMac(), coupon.getText().toString());
                        final SuccessListener successListener = new SuccessListener() {
                            @Override
                            public void onStart() {
                                progressDialog.show();
                            }

                            @Override
                            public void onEnd(String success) {
                                progressDialog.dismiss();
                                // An empty reply only dismisses the dialog. A reply without a
                                // "validation" boolean or a "message" string throws JSONException,
                                // which shows a generic error toast.
                                if (!success.equals("")) {
                                    try {
                                        Log.d("activationcode",  success);
                                        JSONObject jsonObject = new JSONObject(success);
                                        if (jsonObject.getBoolean("validation")) {
                                            Toast.makeText(ActivationActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    // Opens UsersListActivity 1500 ms after the server
                                                    // message toast. FLAG_ACTIVITY_CLEAR_TOP removes
                                                    // activities above an existing UsersListActivity in
                                                    // the task. This activity itself is not finished
                                                    // here.
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Intent intent = new Intent(ActivationActivity.this, UsersListActivity.class);
                                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                            intent.putExtra("from", "");
                                                            startActivity(intent);
                                                        }
                                                    }, 1500);
                                                }
                                            });

                                        } else {
                                            Toast.makeText(ActivationActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                                        }
                                    } catch (JSONException e) {
                                        Log.d("activationcode", e.toString());
                                        Toast.makeText(ActivationActivity.this, "error", Toast.LENGTH_SHORT).show();

                                    }
                                }
                            }
                        };
                        // Running on the thread pool executor lets this task overlap other
                        // AsyncTasks, such as LoadServerCheck, instead of waiting on the serial
                        // default executor.
                        new ActivationCoupon(ActivationActivity.this, requestBody, successListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Toast.makeText(ActivationActivity.this, getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        // Unlike the coupon path, this finishes the activation screen, so going back does not
        // return to it.
        findViewById(R.id.userlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivationActivity.this, UsersListActivity.class));
                finish();
            }
        });
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClipboard(password.getText().toString());
                Toast.makeText(ActivationActivity.this, getResources().getString(R.string.textcopied), Toast.LENGTH_SHORT).show();

            }
        });
        // This repeats the same MAC-to-password derivation used by the link and the QR code, so
        // the shown values match the ones sent.
        macadress.setText(ApplicationUtil.getMacAddr(this).getWifiMac());
        password.setText("" + ApplicationUtil.hexToDecimal(ApplicationUtil.getMacAddr(this).getWifiMac().replaceAll(":", "").substring(0, 6)));

        macadress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClipboard(macadress.getText().toString());
                Toast.makeText(ActivationActivity.this, getResources().getString(R.string.textcopied), Toast.LENGTH_SHORT).show();

            }
        });


        // The QR payload is the sign-in address with mac and password query parameters, encoded as
        // a text-type code with dimension 1200.
        QRGEncoder qrgEncoder = new QRGEncoder("https://activate.mediaapp.example/sign-in?mac=" + ApplicationUtil.getMacAddr(this).getWifiMac() + "&password=" + ApplicationUtil.hexToDecimal(ApplicationUtil.getMacAddr(this).getWifiMac().replaceAll(":", "").substring(0, 6)), null, "TEXT_TYPE", 1200);
        qrcode.setImageBitmap(qrgEncoder.getBitmap());
    }

    /**
     * Replaces the primary clipboard with a plain-text clip labelled "Copied Text". The MAC and
     * password views call it when tapped.
     */
    private void setClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Sends a login check with the Wi-Fi MAC and its pin, the Ethernet MAC and its pin, and the
     * fixed strings "1" and "1.2.5". Both pins are derived with the same cut to six characters and
     * hexToDecimal, so both MACs need at least six characters after colons are stripped.
     */
    public void getsevice() {
        String mac = ApplicationUtil.getMacAddr(this).getWifiMac();
        String mac1 = mac.replaceAll(":", "");
        String m3u = mac1.substring(0, 6);
        String pin = "" + ApplicationUtil.hexToDecimal(m3u);
        String mac2 = ApplicationUtil.getMacAddr(this).getEthernetMac();
        String mac3 = mac2.replaceAll(":", "");
        String m4u = mac3.substring(0, 6);
        String pin2 = "" + ApplicationUtil.hexToDecimal(m4u);

        final RequestBody requestBody = sharedPref.getAPIRequestLogin(mac, pin, mac2, pin2, "1", "1.2.5");
        new LoadServerCheck(ActivationActivity.this, requestBody, new SuccessListener() {

            @Override
            public void onStart() {
                Log.d("UsersListActivity", "start");

            }

            @Override
            public void onEnd(String success) {
                // An empty reply leaves the message as it was. Otherwise the JSON is mapped onto
                // ServerResult. A non-empty playlist sets hasplaylist before the server status is
                // shown. A missing or empty playlist shows status 0, whatever status the server
                // sent.
                if (!success.equals("")) {
                    ServerResult serverResult = new Gson().fromJson(success, ServerResult.class);
                    if (serverResult.getPlaylist() != null && serverResult.getPlaylist().size() > 0) {
                        if (serverResult.getPlaylist() != null) {
                            hasplaylist = serverResult.getPlaylist().size() > 0 ? true : false;
                        }
                        initexpired(serverResult.getStatus());
                    } else {
                        initexpired(0);
                    }

                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Chooses the message by status. For 1 it shows the activated or the no-playlist text,
     * depending on hasplaylist; for 0 the upload instructions; for -1 the trial-expired text. Any
     * other value keeps the current text but still makes the view visible.
     */
    public void initexpired(int status) {
        if (status == 1) {
            if (hasplaylist) {
                expired.setText(Html.fromHtml(convertToHtml("<p style=\"text-align: center;\">Your TV MAC is activated.</p>\n" + "<p style=\"text-align: center;\">Use the following TV MAC address and password to upload your playlist at <span style=\"color: red;\">activate.mediaapp.example</span></p>"), Html.FROM_HTML_MODE_COMPACT));
            } else {
                expired.setText(Html.fromHtml(convertToHtml("<p style=\"text-align: center;\">There is no playlist uploaded fot your TV.</p>\n" + "<p style=\"text-align: center;\">Use the following TV MAC address and password to upload your playlist at <span style=\"color: red;\">activate.mediaapp.example</span></p> "), Html.FROM_HTML_MODE_COMPACT));

            }
        }
        if (status == 0) {
            expired.setText(Html.fromHtml(convertToHtml("<p style=\"text-align: center;\">Use the following TV MAC address and password to upload your playlist at <span style=\"color: red;\">activate.mediaapp.example</span></p>"), Html.FROM_HTML_MODE_COMPACT));
        }
        if (status == -1) {
            expired.setText(Html.fromHtml(convertToHtml("<p style=\"text-align: center;\"><span style=\"font-size: 14px;\">Limited Time Trial Has Expired</span><span style=\"color: red;\"></span></p></center>" +
                    "<p style=\"text-align: center;\"><span style=\"font-size: 14px;\">Use the following TV MAC address and password to upload your playlist at </span><span style=\"color: red;\">activate.mediaapp.example</span></p>"), Html.FROM_HTML_MODE_COMPACT));
        }
        expired.setVisibility(View.VISIBLE);
    }


    /**
     * Returns 5 when the model name contains "AFT". Otherwise it returns 2 when the UI mode is
     * television, when the device declares the television or leanback feature, or when it lacks a
     * touchscreen or telephony. It returns 1 only for a touch device with telephony outside
     * television mode, so a tablet without telephony yields 2.
     */
    public int isTV() {
        if (Build.MODEL.contains("AFT")) { // Amazon Fire TV
            return 5;
        }
        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return 2;
        } else if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION) || getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            return 2;
        } else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN)) {
            return 2;
        } else if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return 2;
        } else
            return 1;
    }

    /**
     * Returns its input unchanged. The HTML is parsed by the Html.fromHtml calls that wrap it, in
     * compact mode.
     */
    public String convertToHtml(String s) {
        String finalHtml = s;
        return finalHtml;
    }
}
