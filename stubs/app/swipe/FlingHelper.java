// Stand-in for the swipe-card kit's FlingHelper (copied into the app; the file is missing): flings
// the top card of a SwipeFlingAdapterView out to the right, as a right swipe would, unless a card
// is already flying.
package app.swipe;

import com.evvirio.vikiroom.swiping.SwipeFlingAdapterView;

public final class FlingHelper {

    public void startFling(SwipeFlingAdapterView swipeView) {
        SwipeTouchListener topCardListener = swipeView.getTopCardListener();
        if (topCardListener != null && !topCardListener.isAnimating) {
            topCardListener.flingOut(false, topCardListener.initialY, 200L);
        }
    }
}
