/*
 * Static helpers turn an audio source code into a fixed bitrate and work out pixel offsets for
 * slots in a layout. computeOffset picks a margin by orientation and takes slot positions from
 * computeSlotOffset, which walks the slots from the start. The instance side implements two
 * interfaces whose item fetch and item action both switch on mode.
 */
package app.api

import app.measurement2.ConfigFactory
import com.google.android.gms.internal.ads.Nv
import com.google.android.gms.internal.ads.Pu
import com.google.android.gms.internal.ads.sw
import com.google.android.gms.internal.measurement.k6
import com.google.android.gms.internal.measurement.t5_2
import layout.Layout
import layout.Orientation
import style.Style

/**
 * The library half split off ChatUtils (audio bitrates, slot layout offsets, ads and measurement
 * item access); mode picks which branch fetchItems and zza take. Kept out of the build.
 */
class MediaSlotUtils(@JvmField val mode: Int) : Nv, ConfigFactory {

    companion object {
        @JvmStatic
        fun getBitrateForIndex(audioSource: Int): Int {
            // Every listed code returns a fixed bitrate; 5 alone falls through to 80000, and
            // unlisted codes throw IllegalArgumentException.
            when (audioSource) {
                5 -> {}
                7 -> return 192000
                8 -> return 2250000
                9 -> return 40000
                10 -> return 100000
                11 -> return 16000
                12 -> return 7000
                14 -> return 3062500
                15 -> return 8000
                16 -> return 256000
                17 -> return 336000
                18 -> return 768000
                20 -> return 63750
                30 -> return 2250000
                6 -> return 768000
                else -> throw IllegalArgumentException()
            }
            return 80000
        }

        @JvmStatic
        fun computeSlotOffset(layout: Layout, index: Int): Int {
            val count = layout.slotCount
            val slotSize = layout.slotSize
            val gap = layout.gap
            val spacing = layout.spacing
            var offset = 0
            for (i in 0 until count) {
                val start = offset + slotSize + gap / 2
                if (index == i) return start
                offset = start + slotSize + spacing + gap / 2
            }
            // An index at or past slotCount returns the end offset, plus two extra slot sizes for
            // DROP style.
            return if (layout.style() == Style.DROP) offset + slotSize * 2 else offset
        }

        @JvmStatic
        fun computeOffset(layout: Layout?, index: Int): Int {
            // A null layout yields offset 0.
            if (layout == null) return 0
            val orientation = layout.orientation()
            val isDrop = layout.style() == Style.DROP
            return if (orientation == Orientation.HORIZONTAL) {
                // This inner check always repeats the outer one, so the horizontal branch always
                // uses computeSlotOffset.
                val base = if (layout.orientation() == Orientation.HORIZONTAL) {
                    computeSlotOffset(layout, index)
                } else {
                    layout.slotSize * (if (isDrop) 3 else 1)
                }
                // Horizontal offsets add the start margin, vertical ones the end margin.
                base + layout.startMargin
            } else {
                // This inner check is always false here, so the vertical branch also uses
                // computeSlotOffset.
                val base = if (layout.orientation() == Orientation.HORIZONTAL) {
                    layout.slotSize * (if (isDrop) 3 else 1)
                } else {
                    computeSlotOffset(layout, index)
                }
                base + layout.endMargin
            }
        }
    }

    /**
     * The answer depends only on mode, which is fixed at construction, so one instance always
     * reads from the same source.
     */
    override fun fetchItems(): Any? {
        return when (mode) {
            // Mode 4 reads from k6; every other mode, including 1, reads from t5_2.
            4 -> k6.z.get().zzb()
            else -> t5_2.z.get().H()
        }
    }

    override fun zza(item: Any?) {
        // Mode 1 expects a Pu item, any other mode an sw; a mismatched item throws
        // ClassCastException.
        if (mode == 1) {
            (item as Pu).zzr()
        } else {
            (item as sw).zzt()
        }
    }
}
