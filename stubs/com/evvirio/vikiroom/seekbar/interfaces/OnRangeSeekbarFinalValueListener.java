// Stand-in for the range seekbar library's OnRangeSeekbarFinalValueListener (the library is not served): the range seekbar's values when a thumb is let go.
package com.evvirio.vikiroom.seekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
