package com.evvirio.vikiroom.database.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One stored setting: a fixed id (5 disable animations, 6 quick transitions, 7 hideDialog,
 * 8 hideTyping, 9 hideSelectPhotos, 101-104 purposes), its name, its value as text and the save
 * time as text.
 */
@Entity(tableName = "app_settings")
data class Setting(
    @PrimaryKey val id: Long,
    @ColumnInfo(defaultValue = "") val title: String?,
    @ColumnInfo(defaultValue = "") val value: String?,
    val datetime: String?
)
