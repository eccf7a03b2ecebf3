package com.prilania.base.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import com.prilania.base.entitys.EBookGroup;

import java.util.List;

@Dao
public abstract class EBookGroupDao {
    /**
     * Returns the new group's id.
     */
    @Insert
    public abstract long insert(EBookGroup group);

    @Update
    public abstract void update(EBookGroup group);

    /**
     * Deletes the group; its books stay on the shelf with no group.
     */
    @Transaction
    public void delete(EBookGroup group) {
        ungroupBooks(group.id);
        deleteGroup(group);
    }

    @Query("UPDATE ebook SET group_id = NULL WHERE group_id = :groupId")
    abstract void ungroupBooks(Long groupId);

    @Delete
    abstract void deleteGroup(EBookGroup group);

    @Query("SELECT * FROM ebook_group WHERE id = :id")
    public abstract EBookGroup getById(long id);

    /**
     * The group of that name, or null.
     */
    @Query("SELECT * FROM ebook_group WHERE name = :name LIMIT 1")
    public abstract EBookGroup get(String name);

    @Query("SELECT * FROM ebook_group")
    public abstract List<EBookGroup> getAll();
}
