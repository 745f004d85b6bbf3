/*
 * Room entity for the swan_record2 table, where each row stores a server address with a start and
 * an end time, and recordId is the primary key.
 */
package com.fenrivel.hulopro.db.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "swan_record2")
public class ServerRecordBean implements Serializable {
    @PrimaryKey
    @NonNull
    public Long recordId;
    public String serverAddress;
    public long startTime;
    public long endTime;
}
