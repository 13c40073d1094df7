/*
 * Gson-mapped holder for the JSON "profileIds" integer list, null when that key is absent.
 */
package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class TopProfileIds(
    @SerializedName("profileIds")
    val profileIds: List<Int>? = null
)
