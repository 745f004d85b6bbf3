/*
 * Room entity for the swan_cache2 table, where each row stores a string value under a key and a
 * group, with a timestamp, and cacheId is the primary key.
 */
package com.fenrivel.hulopro.db.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "swan_cache2")
public class CacheBean implements Serializable {

    private static final long serialVersionUID = -8834359168885826693L;
    @PrimaryKey
    @NonNull
    public Long cacheId;
    public long timestamp;
    public String cacheKey;
    public String cacheGroup;
    public String cacheValue;
}
