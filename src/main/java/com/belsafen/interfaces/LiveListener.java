/*
 * Callback trio: a start signal, a success code at the end, or a cancel message.
 */
package com.belsafen.interfaces;

public interface LiveListener {
    void onStart();

    void onEnd(String success);

    void onCancel(String message);
}
