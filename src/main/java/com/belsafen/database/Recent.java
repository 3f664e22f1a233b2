/*
 * Room table recent, whose columns come from History.
 */
package com.belsafen.database;

import androidx.room.Entity;

@Entity(tableName = "recent")
public class Recent extends History {

    public Recent(String idObject, String type) {
        super(idObject, type);
    }
}
