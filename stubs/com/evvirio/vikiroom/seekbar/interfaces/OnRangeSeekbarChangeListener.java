// Stand-in for the range seekbar library's OnRangeSeekbarChangeListener (the library is not served): the range seekbar's values while its thumbs move.
package com.evvirio.vikiroom.seekbar.interfaces;

public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);
}
