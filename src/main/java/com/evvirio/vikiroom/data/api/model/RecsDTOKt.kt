/*
 * Converts a recommendations reply into the domain Recs, passing ids through unchanged.
 */
@file:JvmName("RecsDTOKt")

package com.evvirio.vikiroom.data.api.model

import androidx.annotation.Keep
import profile.model.RecProfile
import profile.model.Recs

@Keep
fun RecsDTO.toRecs(): Recs {
    return Recs(
        this.recsResponse?.ids,
        this.recsResponse?.recProfileDTOIds?.map {
            RecProfile(it.profileId, it.distance)
        }
    )
}
