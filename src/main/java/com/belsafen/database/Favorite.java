/*
 * Room table favorite, whose columns come from History.
 */
package com.belsafen.database;

import androidx.room.Entity;

@Entity(tableName = "favorite")
public class Favorite extends History {

    public Favorite(String idObject, String type) {
        super(idObject, type);
    }
}
