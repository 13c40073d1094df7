package com.evvirio.vikiroom.database.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A guide that was shown: its key, when, and which text. */
@Entity(tableName = "tooltips")
data class ToolTipDbo(
    @PrimaryKey val value: Long?,
    val time: Long?,
    val metadata: String?
)
