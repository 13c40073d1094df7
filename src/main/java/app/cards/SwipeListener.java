/*
 * Fling listener for the swipe view that keeps a reference to its FireFragment.
 */
package app.cards;

import com.evvirio.vikiroom.swiping.SwipeFlingAdapterView;

public final class SwipeListener implements SwipeFlingAdapterView.FlingListener {
    public final FireFragment fragment;
    public SwipeListener(FireFragment fragment) {this.fragment = fragment;}
}
