/*
 * Shows the signed-in account's profile: stored user name, connection counts, expiry and status
 * from SharedPref, plus the device MAC address and a password derived from it. Both the MAC and
 * the password can be tapped to copy them to the clipboard. onCreate fills the stored fields and
 * then calls getsevice, which sends a login request built from the Wi-Fi and Ethernet MACs. The
 * asynchronous reply is parsed into a ServerResult and handed to initexpired, which writes the
 * expiry and activation texts. hasplaylist is set from the reply before initexpired runs, because
 * initexpired reads it to pick the activation text.
 */
package com.belsafen.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.belsafen.R;
import com.belsafen.Util.AppCompat;
import com.belsafen.Util.AppCompatActivity;
import com.belsafen.Util.ApplicationUtil;
import com.belsafen.Util.SharedPref;
import com.belsafen.asyncTask.LoadServerCheck;
import com.belsafen.callback.Callback;
import com.belsafen.ifSupported.IsRTL;
import com.belsafen.ifSupported.IsScreenshot;
import com.belsafen.ifSupported.IsStatusBar;
import com.belsafen.interfaces.SuccessListener;
import com.belsafen.item.ServerResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.RequestBody;

public class ProfileActivity extends AppCompatActivity {

    ImageView background;
    TextView macadress;
    TextView password;
    TextView expired, tv_active, tv_active_none;
    TextView expired_in;
    TextView card_title;

    ImageView qrcode;

    ImageView statusimg;
    /**
     * Set to true by getsevice when the server reply has a non-empty playlist, and never set back
     * to false. initexpired reads it to choose between the two activation strings.
     */
    boolean hasplaylist = false;
    ProgressBar progress_bar;
    private SharedPref sharedPref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Boolean.TRUE.equals keeps a null flag from throwing, and a null flag leaves the
        // orientation unchanged.
        if (Boolean.TRUE.equals(Callback.isLandscape))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        IsStatusBar.ifSupported(this);
        IsScreenshot.ifSupported(this);
        IsRTL.ifSupported(this);

        macadress = findViewById(R.id.macadress);
        password = findViewById(R.id.password);
        progress_bar = findViewById(R.id.progress_bar);

        expired = findViewById(R.id.expired);
        expired_in = findViewById(R.id.expired_in);
        sharedPref = new SharedPref(this);
        findViewById(R.id.theme_bg).setBackgroundResource(ApplicationUtil.openThemeBg(this));

        findViewById(R.id.iv_back_page).setOnClickListener(view -> {
            onBackPressed();
        });
        tv_active = findViewById(R.id.tv_active);
        tv_active_none = findViewById(R.id.tv_active_none);
        card_title = findViewById(R.id.card_title);
        TextView tv_profile_name = findViewById(R.id.tv_profile_name);
        tv_profile_name.setText(sharedPref.getUserName());
        TextView tv_active_connections = findViewById(R.id.tv_active_connections);
        // Shows active over maximum connections, for example "1 / 3".
        tv_active_connections.setText(sharedPref.getActiveConnections() + " / " + sharedPref.getMaxConnections());
        TextView tv_expiry_datetime = findViewById(R.id.tv_card_expiry);

        // The stored expiry value is formatted with the full month name, a two-digit day and a
        // four-digit year.
        tv_expiry_datetime.setText(ApplicationUtil.convertIntToDate(sharedPref.getExpDate(), "MMMM dd, yyyy"));
        TextView card_any_name = findViewById(R.id.card_any_name);
        card_any_name.setText(sharedPref.getAnyName());
        card_title.setText(sharedPref.getAnyName());
        // The match is exact and case-sensitive. Any other status value is shown as-is in
        // tv_active_none instead of the active badge.
        if (sharedPref.getIsStatus().equals("Active")) {
            tv_active.setVisibility(View.VISIBLE);
            tv_active_none.setVisibility(View.GONE);
        } else {
            tv_active.setVisibility(View.GONE);
            tv_active_none.setVisibility(View.VISIBLE);
            tv_active_none.setText(sharedPref.getIsStatus());
        }

        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClipboard(password.getText().toString());
                Toast.makeText(ProfileActivity.this, getResources().getString(R.string.textcopied), Toast.LENGTH_SHORT).show();

            }
        });

        macadress.setText(ApplicationUtil.getMacAddr(this).getWifiMac());
        // Builds the password from the Wi-Fi MAC: colons are stripped and the first six characters
        // are kept. For example, 12:34:56:78:9A:BC gives 123456, which goes to hexToDecimal. A MAC
        // shorter than six characters after stripping would make substring throw.
        password.setText("" + ApplicationUtil.hexToDecimal(ApplicationUtil.getMacAddr(this).getWifiMac().replaceAll(":", "").substring(0, 6)));

        macadress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setClipboard(macadress.getText().toString());
                Toast.makeText(ProfileActivity.this, getResources().getString(R.string.textcopied), Toast.LENGTH_SHORT).show();

            }
        });
        // Starts the server check last, after progress_bar and the text views it updates have been
        // looked up.
        getsevice();

    }

    private void setClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // "Copied Text" is only the clip's label; the copied content is text.
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
    }

    @Override
    public int setAppCompat() {
        return AppCompat.COMPAT();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of Back is handled here, and returning true consumes it so the default
        // handling does not also run.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {

                onBackPressed();
                return true;

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Each call shows the progress bar and starts a new LoadServerCheck. The bar is hidden again
     * either by initexpired or by the empty-reply branch in onEnd.
     */
    public void getsevice() {

        // The password is the decimal value of the first six hex digits of the MAC address
        String mac = ApplicationUtil.getMacAddr(this).getWifiMac();
        String password = ApplicationUtil.hexToDecimal(mac.replaceAll(":", "").substring(0, 6)) + "";

        progress_bar.setVisibility(View.VISIBLE);

        // The Ethernet MAC goes through the same strip-and-take-six derivation, so it also needs
        // at least six characters after the colons are removed.
        String mac2 = ApplicationUtil.getMacAddr(this).getEthernetMac();
        String password2 = ApplicationUtil.hexToDecimal(mac2.replaceAll(":", "").substring(0, 6)) + "";

        // Sends both MAC/password pairs along with "1" and the version string "1.2.5".
        RequestBody body = sharedPref.getAPIRequestLogin(mac, password, mac2, password2, "1", "1.2.5");
        new LoadServerCheck(this, body, new SuccessListener() {
            @Override
            public void onStart() {
                Log.d("UsersListActivity", "start");
            }

            @Override
            public void onEnd(String success) {
                // An empty reply is treated as a failed check: only the progress bar is hidden,
                // and the existing texts are left as they are.
                if (!success.equals("")) {
                    Gson gson = new Gson();
                    ServerResult LoginResult = gson.fromJson(success, ServerResult.class);

                    // Both branches call initexpired. The only difference is that a non-empty
                    // playlist sets hasplaylist to true first.
                    if (LoginResult.getPlaylist() != null && LoginResult.getPlaylist().size() > 0) {

                        if (LoginResult.getPlaylist() != null) {

                            hasplaylist = LoginResult.getPlaylist().size() > 0;
                        }
                        initexpired(LoginResult);

                    } else {
                        initexpired(LoginResult);
                    }

                } else {
                    progress_bar.setVisibility(View.GONE);
                }
            }
        }).execute();
    }

    /**
     * Hides the progress bar, then sets expired_in and expired according to status: 1 means
     * activated, 0 means expired, -1 means limited. Any other status leaves both texts unchanged,
     * but expired is still made visible.
     */
    public void initexpired(ServerResult LoginResult) {
        progress_bar.setVisibility(View.GONE);
        String stexpired = getResources().getString(R.string.expiredstr);
        String stlimited = getResources().getString(R.string.limited);
        // The expiry string must look like "yyyy-MM-dd HH:mm:ss". It is parsed in the device's
        // default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date exp = sdf.parse(LoginResult.getExipiredAt());
            Date currentTime = Calendar.getInstance().getTime();
            long diff = exp.getTime() - currentTime.getTime();

            // Integer division truncates toward zero. An expiry 36 hours ahead gives 1 day, and
            // one 12 hours in the past gives 0.
            long days = diff / (24 * 60 * 60 * 1000);

            if (LoginResult.getStatus() == 1) {
                String stactivated2 = getResources().getString(R.string.activatestr2);
                String stactivated = getResources().getString(R.string.activatestr);
                // 3000 or more days counts as lifetime. Under 30 days shows a day count; from 30
                // to 2999 days shows the date as dd-MM-yyyy.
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
                // Uses the same truncated days value as the activated case, joined with fixed
                // English words rather than string resources.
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
     * Returns its input unchanged. Any markup in the string resources is interpreted by the
     * Html.fromHtml call around it.
     */
    public String convertToHtml(String html) {
        return html;
    }

    @Override
    public int setLayoutResourceId() {
        // The layout resource this activity's views come from.
        return R.layout.activity_profile;
    }
}
