package com.evvirio.vikiroom.database.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A feature the user opened (1 premium, 2 coins, 3 loot boxes, 4 games, 6 profile cards,
 * 7 favourites): how many times and when last, in milliseconds.
 */
@Entity(tableName = "app_clicks")
data class EventsClicks(
    @PrimaryKey val id: Long,
    val value: Long?,
    val datetime: Long?
)
