/*
 * Room entity for one row of the category table. A category is a type code plus its name, item
 * count, archive flag and icon. Its own category_id is stored beside Room's generated key.
 */
package com.belsafen.database;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * A category of the catalogue: type 1 live, 2 movies, 3 series, with its item count, whether a
 * channel of it has an archive, and its icon.
 */
@Entity(tableName = "category")
public class Category {

    /**
     * Room fills this key on insert, so a Category built with the five-argument constructor has id
     * 0 until it is stored. Because queries sort by it, it also gives the insertion order.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * This is a plain column with no unique constraint, so the same category_id may appear in
     * several rows, including rows of different types.
     */
    private int category_id;
    private String name;
    private int type;
    private int size;
    /**
     * Room stores this boolean as 0 or 1, which is what CategoryDao.getAllCategoriesArchived
     * compares against its int argument.
     */
    private boolean archive;
    private String icon;

    /**
     * Room builds rows through this no-argument constructor and then fills them with the setters.
     */
    public Category() {
    }

    @Ignore
    public Category(int category_id, String name, int type, int size, String icon) {
        this.category_id = category_id;
        this.name = name;
        this.type = type;
        this.size = size;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isArchive() {
        return archive;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public void setArchiveBool(boolean archive) {
        this.archive = archive;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
