package com.belsafen.Util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belsafen.callback.Callback;

import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * The app's stored settings: the backend's about details, the login of the chosen profile and
 * the catalogue stamps, with the backend addresses that derive from Callback.BASE_URL.
 */
public class SharedPref {

    public static final String PREF_NAME = "setting";
    public static final String SIZE_LIVE = "size_live";
    public static final String SIZE_MOVIE = "size_movie";
    public static final String SIZE_SERIES = "size_series";

    private static final String TAG_ABOUT = "about_details";
    private static final String TAG_MAINTENANCE = "maintenance";
    private static final String TAG_MAINTENANCE_MSG = "maintenance_message";
    private static final String TAG_LOGIN_TYPE = "login_type";
    private static final String TAG_FIRST = "first";
    private static final String TAG_AUTO_LOGIN = "auto_login";
    private static final String TAG_LOGGED = "logged";
    private static final String TAG_IMAGE_UPDATE = "image_update";
    private static final String TAG_ANY_NAME = "any_name";
    private static final String TAG_NOTIF_ID = "notif_id";
    private static final String TAG_NOTIF_READ = "notif_id_read";

    private static final String TAG_USERNAME = "username";
    private static final String TAG_PASSWORD = "password";
    private static final String TAG_MSG = "message";
    private static final String TAG_AUTH = "auth";
    private static final String TAG_STATUS = "status";
    private static final String TAG_EXP_DATE = "exp_date";
    private static final String TAG_IS_TRIAL = "is_trial";
    private static final String TAG_ACTIVE_CONS = "active_cons";
    private static final String TAG_CREATED_AT = "created_at";
    private static final String TAG_MAX_CONNECTIONS = "max_connections";
    private static final String TAG_XUI = "xui";
    private static final String TAG_VERSION = "version";
    private static final String TAG_REVISION = "revision";
    private static final String TAG_URL = "url";
    private static final String TAG_PORT = "port";
    private static final String TAG_HTTPS_PORT = "https_port";
    private static final String TAG_PROTOCOL = "server_protocol";
    private static final String TAG_RTMP_PORT = "rtmp_port";
    private static final String TAG_TIMESTAMP = "timestamp_now";
    private static final String TAG_TIME_NOW = "time_now";
    private static final String TAG_TIMEZONE = "timezone";
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_OUTPUT_FORMAT = "output_format";
    private static final String TAG_LIVE_PLAYER = "live_player";

    private final SharedPreferences sharedPreferences;
    private final SharedPreferences.Editor editor;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    // backend addresses

    public String getAPIAddUser() {
        return Callback.BASE_URL + "api/users/";
    }

    public String getAPIActivation() {
        return Callback.BASE_URL + "api/activation";
    }

    /**
     * The device check's form: both MACs with their passwords, the app type and the app version.
     */
    public RequestBody getAPIRequestLogin(String wifiMac, String wifiPassword, String ethernetMac, String ethernetPassword, String appType, String version) {
        return new FormBody.Builder()
                .add("wifi_mac", wifiMac)
                .add("wifi_password", wifiPassword)
                .add("ethernet_mac", ethernetMac)
                .add("ethernet_password", ethernetPassword)
                .add("app_type", appType)
                .add("version", version)
                .build();
    }

    public RequestBody getAPIRequestActivation(String mac, String coupon) {
        return new FormBody.Builder().add("mac", mac).add("coupon", coupon).build();
    }

    // about details

    public Boolean getIsAboutDetails() {
        return sharedPreferences.getBoolean(TAG_ABOUT, false);
    }

    public void setAboutDetails(boolean isAbout) {
        editor.putBoolean(TAG_ABOUT, isAbout).apply();
    }

    public Boolean getIsMaintenance() {
        return sharedPreferences.getBoolean(TAG_MAINTENANCE, false);
    }

    public String getMaintenanceMessage() {
        return sharedPreferences.getString(TAG_MAINTENANCE_MSG, "");
    }

    public void setMaintenance(boolean maintenance, String message) {
        editor.putBoolean(TAG_MAINTENANCE, maintenance).putString(TAG_MAINTENANCE_MSG, message).apply();
    }

    public String getLoginType() {
        return sharedPreferences.getString(TAG_LOGIN_TYPE, "");
    }

    public void setLoginType(String loginType) {
        editor.putString(TAG_LOGIN_TYPE, loginType).apply();
    }

    public Boolean getIsFirst() {
        return sharedPreferences.getBoolean(TAG_FIRST, true);
    }

    public void setIsFirst(boolean isFirst) {
        editor.putBoolean(TAG_FIRST, isFirst).apply();
    }

    public Boolean getIsAutoLogin() {
        return sharedPreferences.getBoolean(TAG_AUTO_LOGIN, false);
    }

    public void setIsAutoLogin(boolean isAutoLogin) {
        editor.putBoolean(TAG_AUTO_LOGIN, isAutoLogin).apply();
    }

    public boolean isLogged() {
        return sharedPreferences.getBoolean(TAG_LOGGED, false);
    }

    public void setIsLogged(boolean isLogged) {
        editor.putBoolean(TAG_LOGGED, isLogged).apply();
    }

    public Long getImageUpdate() {
        return sharedPreferences.getLong(TAG_IMAGE_UPDATE, 0);
    }

    public void setImageUpdate(Long time) {
        editor.putLong(TAG_IMAGE_UPDATE, time).apply();
    }

    public String getAnyName() {
        return sharedPreferences.getString(TAG_ANY_NAME, "");
    }

    public void setAnyName(String anyName) {
        editor.putString(TAG_ANY_NAME, anyName).apply();
    }

    // notifications

    public String getNotifId() {
        return sharedPreferences.getString(TAG_NOTIF_ID, "");
    }

    public void setNotifId(String notifId) {
        editor.putString(TAG_NOTIF_ID, notifId).apply();
    }

    public void setNotifIdReaded(String notifId) {
        editor.putString(TAG_NOTIF_READ, notifId).apply();
    }

    // login of the chosen profile

    /**
     * Stores the login in the order the profile list hands it on, replacing the previous one.
     */
    public void setLoginDetails(String username, String password, String message, int auth, String status,
                                String expDate, String isTrial, String activeCons, String createdAt, String maxConnections,
                                boolean xui, String version, int revision, String url, String port, String httpsPort,
                                String protocol, String rtmpPort, int timestampNow, String timeNow, String timezone,
                                String userId, String outputFormat) {
        editor.putString(TAG_USERNAME, username)
                .putString(TAG_PASSWORD, password)
                .putString(TAG_MSG, message)
                .putInt(TAG_AUTH, auth)
                .putString(TAG_STATUS, status)
                .putString(TAG_EXP_DATE, expDate)
                .putString(TAG_IS_TRIAL, isTrial)
                .putString(TAG_ACTIVE_CONS, activeCons)
                .putString(TAG_CREATED_AT, createdAt)
                .putString(TAG_MAX_CONNECTIONS, maxConnections)
                .putBoolean(TAG_XUI, xui)
                .putString(TAG_VERSION, version)
                .putInt(TAG_REVISION, revision)
                .putString(TAG_URL, url)
                .putString(TAG_PORT, port)
                .putString(TAG_HTTPS_PORT, httpsPort)
                .putString(TAG_PROTOCOL, protocol)
                .putString(TAG_RTMP_PORT, rtmpPort)
                .putInt(TAG_TIMESTAMP, timestampNow)
                .putString(TAG_TIME_NOW, timeNow)
                .putString(TAG_TIMEZONE, timezone)
                .putString(TAG_USER_ID, userId)
                .putString(TAG_OUTPUT_FORMAT, outputFormat)
                .apply();
    }

    public String getUserName() {
        return sharedPreferences.getString(TAG_USERNAME, "");
    }

    public String getPassword() {
        return sharedPreferences.getString(TAG_PASSWORD, "");
    }

    public String getIsStatus() {
        return sharedPreferences.getString(TAG_STATUS, "");
    }

    public String getExpDate() {
        return sharedPreferences.getString(TAG_EXP_DATE, "");
    }

    public String getActiveConnections() {
        return sharedPreferences.getString(TAG_ACTIVE_CONS, "");
    }

    public String getMaxConnections() {
        return sharedPreferences.getString(TAG_MAX_CONNECTIONS, "");
    }

    public Boolean getIsXuiUser() {
        return sharedPreferences.getBoolean(TAG_XUI, false);
    }

    /**
     * The profile's id at the backend; an integer string, "0" before any login.
     */
    public String getUserId() {
        String id = sharedPreferences.getString(TAG_USER_ID, "");
        return id.isEmpty() ? "0" : id;
    }

    public String getOutputFormat() {
        return sharedPreferences.getString(TAG_OUTPUT_FORMAT, "ts");
    }

    /**
     * The address the profile logged in at: the panel for an Xtream profile, the list for an M3U one.
     */
    public String getServerURLData() {
        return sharedPreferences.getString(TAG_URL, "");
    }

    /**
     * The panel's address, always ending with "/", as the stream addresses are built on it.
     */
    public String getServerURL() {
        String url = getServerURLData();
        return url.endsWith("/") ? url : url + "/";
    }

    public String getAPI() {
        return getServerURL() + "player_api.php";
    }

    // catalogue stamps

    public String getCurrent(String tag) {
        return sharedPreferences.getString(tag, "");
    }

    public void setCurrentDate(String tag) {
        editor.putString(tag, String.valueOf(System.currentTimeMillis())).apply();
    }

    public void setCurrentDateEmpty(String tag) {
        editor.putString(tag, "").apply();
    }

    /**
     * The live player that SwitchPlayer last chose: 0, 1 or 2, each confirmed switch moving to the next.
     */
    public int getLivePlayer() {
        return sharedPreferences.getInt(TAG_LIVE_PLAYER, 0);
    }

    public void setLivePlayer(int player) {
        editor.putInt(TAG_LIVE_PLAYER, player).apply();
    }

    public void clearsize() {
        editor.remove(SIZE_LIVE).remove(SIZE_MOVIE).remove(SIZE_SERIES).apply();
    }
}
