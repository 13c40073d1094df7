/*
 * Room entity of the profiles table, one row per profile keyed by profileId. Every column is
 * nullable, so a partial profile still stores; coordinates are doubles, while dates, preferences,
 * interests and premium state are kept as plain text.
 */
package com.evvirio.vikiroom.database.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "profiles")
data class ProfileModel(
    @PrimaryKey val profileId: Long?,
    val name: String?,
    val surname: String?,
    val age: Int?,
    val sex: String?,
    val photo: String?,
    val birthDate: String?,
    val premium: String?,
    val description: String?,
    val sexPref: String?,
    val city: String?,
    val country: String?,
    val latitude: Double?,
    val longitude: Double?,
    val distancePref: Int?,
    val agePref: String?,
    val vikicoins: Int?,
    val photoCounter: Int?,
    val interests: String?,
    val premiumExpirationDate: String?,
    val datetime: String?
)
