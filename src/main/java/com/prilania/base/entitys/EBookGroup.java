/*
 * Room entity for the ebook_group table: a named group whose book list is marked @Ignore, so Room
 * does not store it, and it starts empty.
 */
package com.prilania.base.entitys;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "ebook_group")
public class EBookGroup {
    @PrimaryKey(autoGenerate = true)
    public Long id;

    public String name;

    @Ignore
    public List<EBook> eBookList = new ArrayList<>();

    public EBookGroup(String name) {
        this.name = name;
    }
}
