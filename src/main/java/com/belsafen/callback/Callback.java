package com.belsafen.callback;

import com.belsafen.BuildConfig;
import com.belsafen.item.live.ItemLive;
import com.belsafen.item.series.ItemEpisodes;

import java.util.ArrayList;

/**
 * Values shared by the screens while the app runs: the backend addresses, the login types, the
 * catalogue tags and the play positions.
 */
public class Callback {

    /**
     * The backend's base address. Every backend URL derives from it; setBaseUrl points the app at
     * another backend (the start command and the tests point it at the stand-in server).
     */
    public static String BASE_URL = BuildConfig.BASE_URL;
    public static String API_URL = BASE_URL + "api/v1/app";

    public static final String TAG_LOGIN_ONE_UI = "one_ui";
    public static final String TAG_LOGIN_SINGLE_STREAM = "single_stream";

    public static final String TAG_TV = "date_tv";
    public static final String TAG_MOVIE = "date_movies";
    public static final String TAG_SERIES = "date_series";

    public static Boolean isLandscape = true;
    public static Boolean isAppOpen = false;

    public static Boolean isAppUpdate = false;
    public static int app_new_version = 1;
    public static String app_new_version_name = "";
    public static String app_update_url = "";

    public static String catId = "0";
    public static int playPosLive = 0;
    public static int playPosEpisodes = 0;
    public static ArrayList<ItemLive> arrayListLive = new ArrayList<>();
    public static ArrayList<ItemEpisodes> arrayListEpisodes = new ArrayList<>();

    public static void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
        API_URL = baseUrl + "api/v1/app";
    }
}
