/*
 * Callback for a login request: onStart marks the start, and onEnd delivers the success code and
 * the account and server details, such as credentials, expiry, connection counts, ports, protocol,
 * time and timezone. They come as one flat parameter list, so implementers must match the order
 * exactly.
 */
package com.belsafen.interfaces;

public interface LoginListener {
    void onStart();

    void onEnd(
            String success,
            String username,
            String password,
            String message,
            int auth,
            String status,
            String expDate,
            String isTrial,
            String activeCons,
            String createdAt,
            String maxConnections,
            boolean xui,
            String version,
            int revision,
            String url,
            String port,
            String httpsPort,
            String protocol,
            String rtmpPort,
            int timestampNow,
            String timeNow,
            String timezone,
            String userId,
            String outputFormat
    );
}
