/*
 * Room DAO for the filtered_id table. It lists locked ids of one type, looks up one id, and
 * inserts or removes rows.
 */
package com.belsafen.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FilteredIdDao {

    @Query("SELECT * FROM filtered_id WHERE type = :type")
    List<FilteredId> getFilteredIdsByType(String type);

    /**
     * Returns null when no row matches. If the same id is stored under several types, it returns
     * just one of those rows.
     */
    @Query("SELECT * FROM filtered_id WHERE idFiltered = :idFiltered LIMIT 1")
    FilteredId getFilteredIdById(String idFiltered);

    @Insert
    void insert(FilteredId filteredId);

    @Delete
    void delete(FilteredId filteredId);
}
