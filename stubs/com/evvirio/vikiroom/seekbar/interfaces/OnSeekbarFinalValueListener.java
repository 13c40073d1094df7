// Stand-in for the range seekbar library's OnSeekbarFinalValueListener (the library is not served): the seekbar's value when its thumb is let go.
package com.evvirio.vikiroom.seekbar.interfaces;

public interface OnSeekbarFinalValueListener {
    void finalValue(Number value);
}
