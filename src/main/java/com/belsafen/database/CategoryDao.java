/*
 * Room DAO for the category table. Every read and delete works on a single type code, while the
 * inserts store rows exactly as given.
 */
package com.belsafen.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CategoryDao {

    @Query("SELECT * FROM category WHERE type = :type ORDER BY id")
    List<Category> getAllCategories(int type);

    /**
     * archive must be passed as 0 or 1, because that is how Room stores Category's boolean column.
     */
    @Query("SELECT * FROM category WHERE type = :type AND archive = :archive ORDER BY id")
    List<Category> getAllCategoriesArchived(int type, int archive);

    /**
     * Removes every row of the given type and leaves the other types untouched.
     */
    @Query("DELETE FROM category WHERE type = :type")
    void deleteAllCategories(int type);

    @Insert
    void insertCategory(Category category);

    @Insert
    void insertCategories(List<Category> categories);
}
