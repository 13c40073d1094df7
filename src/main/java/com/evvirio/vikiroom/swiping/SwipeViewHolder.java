/*
 * Holds a single SwipeFlingAdapterView reference, set once in the constructor and exposed as a
 * final field.
 */
package com.evvirio.vikiroom.swiping;

public final class SwipeViewHolder {

    public final SwipeFlingAdapterView adapterView;

    public SwipeViewHolder(SwipeFlingAdapterView adapterView) {
        this.adapterView = adapterView;
    }

}
