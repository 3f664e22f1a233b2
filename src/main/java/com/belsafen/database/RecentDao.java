/*
 * Room DAO for the recent table. It lists and counts rows by kind, finds the oldest row, and
 * inserts or deletes rows.
 */
package com.belsafen.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface RecentDao {

    /**
     * Sorted by descending id, so the most recently inserted row comes first.
     */
    @Query("SELECT * FROM recent WHERE type = :type ORDER BY id DESC")
    List<Recent> getAllRecents(String type);

    @Query("SELECT COUNT(*) FROM recent WHERE type = :type")
    int getRecentCount(String type);

    /**
     * Looks across every type and returns the row with the lowest id, which is the first one
     * inserted, or null if the table is empty.
     */
    @Query("SELECT * FROM recent ORDER BY id LIMIT 1")
    Recent getOldestRecent();

    @Insert
    void insert(Recent recent);

    @Delete
    void delete(Recent recent);
}
