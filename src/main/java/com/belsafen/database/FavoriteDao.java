/*
 * Room DAO for the favorite table. It lists and counts rows by kind, adds rows, and deletes them
 * by object id.
 */
package com.belsafen.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FavoriteDao {

    @Query("SELECT * FROM favorite WHERE type = :type ORDER BY id")
    List<Favorite> getAllFavorites(String type);

    @Query("SELECT COUNT(*) FROM favorite WHERE type = :type")
    int getFavCount(String type);

    @Insert
    void insert(Favorite favorite);

    /**
     * Deletes every row with this idObject whatever its type, and removes all of them if the same
     * id was saved more than once.
     */
    @Query("DELETE FROM favorite WHERE idObject = :idObject")
    void deleteByIdObject(String idObject);
}
