/*
 * Callback pair: a start signal, then a success code and a list of categories.
 */
package com.belsafen.interfaces;

import com.belsafen.database.Category;

import java.util.ArrayList;

public interface GetCategoryListener {
    void onStart();

    void onEnd(String success, ArrayList<Category> arrayList);
}
