/*
 * Room database over the ebook and ebook_group tables, built lazily as one shared instance that
 * hands out both DAOs.
 */
package com.prilania.base.dao;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.prilania.base.entitys.EBook;
import com.prilania.base.entitys.EBookGroup;

/**
 * The shelf's database. The screens query it on the main thread.
 */
@Database(entities = {EBook.class, EBookGroup.class}, version = 1, exportSchema = false)
public abstract class DatabaseManager extends RoomDatabase {

    private static DatabaseManager instance;

    // Synchronized so that racing first calls build only one database; the application context
    // keeps the shared instance from holding on to an Activity.
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), DatabaseManager.class, "ebook.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public abstract EBookDao getEBookDao();

    public abstract EBookGroupDao getEBookGroupDao();
}
