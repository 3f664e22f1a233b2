/*
 * Callback pair: a start signal, then a success code and a list of notifications.
 */
package com.belsafen.interfaces;

import com.belsafen.item.Notification;

import java.util.ArrayList;

public interface NotifListener {
    void onStart();

    void onEnd(String success, ArrayList<Notification> arrayList);
}
