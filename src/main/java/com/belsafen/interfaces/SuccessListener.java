/*
 * Callback pair: a start signal, then only a success code at the end.
 */
package com.belsafen.interfaces;

public interface SuccessListener {
    void onStart();

    void onEnd(String success);
}
