package com.belsafen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belsafen";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 78;
  public static final String VERSION_NAME = "1.2.5";
  public static final String API_NAME = "YOUR_API_NAME";
  public static final String BASE_URL = "https://api.media-app.example/";
  public static final String ENC_KEY = "YOUR_ENC_KEY";
}
