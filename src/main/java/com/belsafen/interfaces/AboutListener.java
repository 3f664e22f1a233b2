/*
 * Callback pair: a start signal, then a success code, verify status and message.
 */
package com.belsafen.interfaces;

public interface AboutListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message);
}
