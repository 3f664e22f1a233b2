package com.belsafen.interfaces;

/**
 * onEnd passes every login field as a separate argument. Most are Strings, so swapped arguments
 * still compile; keep the order identical at each call.
 */
public interface LoginListener {
    void onStart();

    void onEnd(
            String success,
            String username,
            String password,
            String message,
            int auth,
            String expDate,
            String createdAt,
            String status,
            String maxConnections,
            String activeConnections,
            String timezone,
            boolean isTrial,
            String serverUrl,
            int port,
            String httpsPort,
            String rtmpPort,
            String serverTime,
            String timestamp,
            String httpUrl,
            int version,
            String allowedFormats,
            String appName,
            String appVersion,
            String deviceId
    );
}
