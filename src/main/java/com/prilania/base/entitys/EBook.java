package com.prilania.base.entitys;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "ebook")
public class EBook {

    @PrimaryKey(autoGenerate = true)
    public Long id;

    public String originFilePath;

    public String coverUri;

    public String name;

    @ColumnInfo(name = "group_id")
    public Long groupId;

    public EBook(String originFilePath) {
        this.originFilePath = originFilePath;
    }
}
