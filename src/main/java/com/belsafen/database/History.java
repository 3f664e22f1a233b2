package com.belsafen.database;

import androidx.room.PrimaryKey;

/**
 * What a favourite and a recent have in common: the id of the stream, movie or series, and its
 * kind ("live", "movie", "serie").
 */
public abstract class History {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String idObject;
    private String type;

    protected History(String idObject, String type) {
        this.idObject = idObject;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIdObject() {
        return idObject;
    }

    public String getType() {
        return type;
    }
}
