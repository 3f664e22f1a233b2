/*
 * Room entity for a locked category. Each row pairs a category id with a type code, both stored as
 * strings.
 */
package com.belsafen.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A locked category: its id and its type ("1" live, "2" movies, "3" series).
 */
@Entity(tableName = "filtered_id")
public class FilteredId {

    /**
     * Room assigns this key on insert, so a FilteredId built with the constructor has id 0 until
     * it is stored.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String idFiltered;
    private String type;

    public FilteredId(String idFiltered, String type) {
        this.idFiltered = idFiltered;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdFiltered() {
        return idFiltered;
    }

    public String getType() {
        return type;
    }
}
