/*
 * Room batch writes and reads for the ebook table.
 */
package com.prilania.base.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.prilania.base.entitys.EBook;

import java.util.List;

@Dao
public interface EBookDao {
    @Insert
    void insert(List<EBook> books);

    @Update
    void update(List<EBook> books);

    @Delete
    void delete(List<EBook> books);

    @Query("SELECT * FROM ebook")
    List<EBook> getAll();

    /**
     * SQL '=' never matches NULL, so a null groupId returns no rows, not the ungrouped books.
     */
    @Query("SELECT * FROM ebook WHERE group_id = :groupId")
    List<EBook> getByGroupId(Long groupId);
}
