/*
 * Activation screen: shows the device MAC, a password derived from its first six hex digits, and a
 * QR code of a sign-in link that carries both. The subscription state comes either from an
 * "expired" intent extra (a ServerResult as JSON, plus a "hasplay" flag) or, when that extra is
 * absent, from a server check run by getsevice. getsevice and initexpired share the hasplaylist
 * flag and switch between the loading and loading_data panels. The refresh controls rerun the
 * check; other buttons open the user list or the activation-code screen.
 */
package com.belsafen.activity;

import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidmads.library.qrgenearator.QRGContents;
import androidmads.library.qrgenearator.QRGEncoder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.asyncTask.LoadServerCheck;
import com.belsafen.ifSupported.IsStatusBar;
import com.belsafen.interfaces.SuccessListener;
import com.belsafen.item.ServerResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.RequestBody;

public class RegistrationActivity extends AppCompatActivity {

    ImageView background;
    TextView macadress;
    TextView password;

    TextView expired;
    TextView expired_in;

    ImageView qrcode;

    ImageView statusimg;
    LinearLayout loading_data, loading;
    /**
     * Comes from the "hasplay" extra or from a non-empty playlist in a server reply, and is never
     * reset to false by getsevice. initexpired reads it to pick the activation text.
     */
    boolean hasplaylist = false;

    private SharedPref sharedPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        macadress = findViewById(R.id.macadress);
        password = findViewById(R.id.password);

        expired = findViewById(R.id.expired);
        expired_in = findViewById(R.id.expired_in);
        background = findViewById(R.id.background);
        loading_data = findViewById(R.id.loading_data);
        loading = findViewById(R.id.loading);
        // The loading panel shows from the start. It is swapped for loading_data once a result has
        // been applied, either from the extra or when the server call ends.
        loading.setVisibility(View.VISIBLE);

        IsStatusBar.ifSupported(this);

        TextView version = findViewById(R.id.appversion);
        version.setText("V1.2.5");

        // Glide loads the remote background image asynchronously and center-crops it into the
        // view.
        Glide.with(this).load("https://upload.media-host.example/background.jpg").centerCrop().into(background);
        sharedPref = new SharedPref(this);

        qrcode = findViewById(R.id.qrcode);


        // When a caller passes an already-fetched result, it is shown directly and no server
        // request is made.
        if (getIntent().hasExtra("expired")) {

            // getBoolean returns false when "hasplay" is missing.
            hasplaylist = getIntent().getExtras().getBoolean("hasplay");
            Gson gson = new Gson();
            ServerResult result = gson.fromJson(getIntent().getExtras().getString("expired"), ServerResult.class);
            initexpired(result);

            loading_data.setVisibility(View.VISIBLE);
            loading.setVisibility(View.GONE);
        } else {

            getsevice();
        }


        TextView link = findViewById(R.id.link);
        link.setText(getString(R.string.website));
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The sign-in link puts the Wi-Fi MAC and its derived password in the query
                    // string. If no installed app can handle the view intent, a toast is shown
                    // instead.
                    String url = "https://activate.portal.example/sign-in?mac=" + ApplicationUtil.getMacAddr(RegistrationActivity.this).getWifiMac() + "&password=" + ApplicationUtil.hexToDecimal(ApplicationUtil.getMacAddr(RegistrationActivity.this).getWifiMac().replaceAll(":", "").substring(0, 6));
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(RegistrationActivity.this, "No Application match to Open", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The refresh button and the txtglass view both rerun the same server check.
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getsevice();
            }
        });

        findViewById(R.id.txtglass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getsevice();
            }
        });

        findViewById(R.id.userlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegistrationActivity.this, UsersListActivity.class));
                // Finishing here removes this screen from the back stack, unlike the
                // activation-code button below.
                finish();
            }
        });

        findViewById(R.id.code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RegistrationActivity.this, ActivationActivity.class));
            }
        });

        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClipboard(password.getText().toString());
                Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.textcopied), Toast.LENGTH_SHORT).show();

            }
        });

        macadress.setText(ApplicationUtil.getMacAddr(this).getWifiMac());
        // Strips the colons and takes the first six characters, so 12:34:56:78:9A:BC yields 123456
        // for hexToDecimal. The same derivation appears in the link, the QR code and getsevice.
        password.setText("" + ApplicationUtil.hexToDecimal(ApplicationUtil.getMacAddr(this).getWifiMac().replaceAll(":", "").substring(0, 6)));

        macadress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClipboard(macadress.getText().toString());
                Toast.makeText(RegistrationActivity.this, getResources().getString(R.string.textcopied), Toast.LENGTH_SHORT).show();

            }
        });

        // Encodes the same sign-in link as the link button into a QR bitmap, using dimension 1200.
        // A null data bundle is passed because the TEXT type takes its content from the string.
        QRGEncoder qrgEncoder = new QRGEncoder("https://activate.portal.example/sign-in?mac=" + (ApplicationUtil.getMacAddr(this).getWifiMac()) + "&password=" + ApplicationUtil.hexToDecimal(ApplicationUtil.getMacAddr(this).getWifiMac().replaceAll(":", "").substring(0, 6)), null, QRGContents.Type.TEXT, 1200);
        Bitmap qrBits = qrgEncoder.getBitmap();
        qrcode.setImageBitmap(qrBits);

    }

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }

    private void setClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Builds the login request from both MACs, then swaps loading_data for the loading panel until
     * onEnd runs.
     */
    public void getsevice() {
        // The password is the decimal value of the first six hex digits of the MAC address
        String mac = ApplicationUtil.getMacAddr(this).getWifiMac();

        String password = ApplicationUtil.hexToDecimal(mac.replaceAll(":", "").substring(0, 6)) + "";


        String mac2 = ApplicationUtil.getMacAddr(this).getEthernetMac();
        String password2 = ApplicationUtil.hexToDecimal(mac2.replaceAll(":", "").substring(0, 6)) + "";


        // The version string sent here matches the hard-coded "V1.2.5" label set in onCreate.
        RequestBody body = sharedPref.getAPIRequestLogin(mac, password, mac2, password2, "1", "1.2.5");
        loading_data.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        new LoadServerCheck(this, body, new SuccessListener() {
            @Override
            public void onStart() {
                Log.d("UsersListActivity", "start");
            }

            @Override
            public void onEnd(String success) {
                // An empty reply skips parsing and only restores the panels, so the previous
                // status texts stay on screen.
                if (!success.equals("")) {
                    Gson gson = new Gson();
                    ServerResult LoginResult = gson.fromJson(success, ServerResult.class);

                    // initexpired, called just after, sets userlist visibility again. The net
                    // result is that userlist is visible for any status except -1.
                    if (LoginResult.getStatus() != -1) {
                        findViewById(R.id.userlist).setVisibility(View.GONE);

                    }

                    // Both branches call initexpired. A non-empty playlist also sets hasplaylist
                    // to true first.
                    if (LoginResult.getPlaylist() != null && LoginResult.getPlaylist().size() > 0) {

                        if (LoginResult.getPlaylist() != null) {

                            hasplaylist = LoginResult.getPlaylist().size() > 0;
                        }
                        initexpired(LoginResult);

                    } else {
                        initexpired(LoginResult);
                    }

                }
                // Runs whether or not the reply was empty, so the loading spinner never stays up
                // once a reply arrives.
                loading_data.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        }).execute();


    }

    /**
     * Hides the user-list button for status -1 and shows it otherwise. It then writes the same
     * expiry and activation texts as the profile screen: 1 activated, 0 expired, -1 limited.
     */
    public void initexpired(ServerResult LoginResult) {


        if (LoginResult.getStatus() == -1) {

            findViewById(R.id.userlist).setVisibility(View.GONE);

        } else {
            findViewById(R.id.userlist).setVisibility(View.VISIBLE);

        }

        String stexpired = getResources().getString(R.string.expiredstr);
        String stlimited = getResources().getString(R.string.limited);
        // Parses "yyyy-MM-dd HH:mm:ss" in the default time zone. A parse failure skips every
        // status text but still reaches the final setVisibility.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date exp = sdf.parse(LoginResult.getExipiredAt());
            Date currentTime = Calendar.getInstance().getTime();
            long diff = exp.getTime() - currentTime.getTime();

            // Truncating division: 36 hours ahead gives 1 day, and 12 hours past gives 0.
            long days = diff / (24 * 60 * 60 * 1000);

            if (LoginResult.getStatus() == 1) {
                String stactivated2 = getResources().getString(R.string.activatestr2);
                String stactivated = getResources().getString(R.string.activatestr);
                // Under 30 days shows a day count, from 30 to 2999 days shows the dd-MM-yyyy date,
                // and 3000 or more shows the lifetime text.
                if (days < 3000) {
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                    String goal = outputFormat.format(exp);
                    if (days < 30)
                        expired_in.setText(getResources().getString(R.string.app_expired) + " " + days + " " + getResources().getString(R.string.days));
                    else
                        expired_in.setText(getResources().getString(R.string.app_expired_at) + " " + goal);
                } else {
                    expired_in.setText(getResources().getString(R.string.life_time));
                }

                if (hasplaylist) {
                    expired.setText(Html.fromHtml(convertToHtml(stactivated2), Html.FROM_HTML_MODE_COMPACT));
                } else {
                    expired.setText(Html.fromHtml(convertToHtml(stactivated), Html.FROM_HTML_MODE_COMPACT));
                }

            }

            if (LoginResult.getStatus() == 0) {
                expired_in.setText("App expired in" + " " + days + " " + "days");
                expired.setText(Html.fromHtml(convertToHtml(stexpired), Html.FROM_HTML_MODE_COMPACT));
            }

            if (LoginResult.getStatus() == -1) {
                expired.setText(Html.fromHtml(convertToHtml(stlimited), Html.FROM_HTML_MODE_COMPACT));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        expired.setVisibility(View.VISIBLE);

    }


    /**
     * Returns 5 when the model name contains "AFT", and 2 for television UI mode or the television
     * or leanback features. It returns 1 only for a device with both touchscreen and telephony;
     * every other case returns 2.
     */
    public int isTV() {
        if (Build.MODEL.contains("AFT"))
            return 5;
        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
            return 2;
        else {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEVISION) || getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK))
                return 2;
            else if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN))
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
                    return 1;
                else
                    return 2;
            else
                return 2;

        }

    }


    /**
     * Identity pass-through; Html.fromHtml does the markup interpretation.
     */
    public String convertToHtml(String html) {
        return html;
    }

    @Override
    public int setLayoutResourceId() {
        // The layout resource this activity's views come from.
        return R.layout.activity_home;
    }
}
