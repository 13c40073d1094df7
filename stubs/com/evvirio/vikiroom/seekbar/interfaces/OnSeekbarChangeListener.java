// Stand-in for the range seekbar library's OnSeekbarChangeListener (the library is not served): the seekbar's value while its thumb moves.
package com.evvirio.vikiroom.seekbar.interfaces;

public interface OnSeekbarChangeListener {
    void valueChanged(Number value);
}
