/*
 * Callback pair: a start signal, then a success code, file path and message.
 */
package com.belsafen.interfaces;

public interface M3uListener {
    void onStart();

    void onEnd(String success, String filePath, String message);
}
