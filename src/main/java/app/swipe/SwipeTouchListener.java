/*
 * Drags one card view with the finger, rotating it in proportion to its horizontal offset and
 * reporting a progress value from -1 to 1 to the host's fling listener on each move. On release
 * the card's center decides the outcome: past the left or right quarter line it is flung off that
 * side and the listener hears of the exit, otherwise it springs back, and a release with little
 * horizontal travel opens a profile screen. Start position, size and parent width are read once at
 * construction.
 */
package app.swipe;

import app.cards.Card;
import app.cards.CardStore;
import app.cards.SwipeListener;

import com.evvirio.vikiroom.swiping.SwipeViewHolder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.evvirio.vikiroom.profile.Public;
import com.evvirio.vikiroom.swiping.SwipeFlingAdapterView;

import java.util.ArrayList;

public final class SwipeTouchListener implements View.OnTouchListener {

    public final SwipeViewHolder swipeHost;
    public View cardView = null; // The view that gets dragged

    // Initial positions
    public final float initialY;
    /**
     * Captured in the constructor; the card springs back here and extrapolate uses this as the
     * first point of its line.
     */
    public final float initialX;

    // Current position
    public float currentX;
    /**
     * Start at 0, which ACTION_DOWN treats as unset and replaces with the view's position; the
     * spring-back path resets them to 0 again.
     */
    public float currentY;

    // Finger here relative to the cardView
    public float downX;
    /**
     * Read in the card's own coordinates; since the card follows the finger, x2 - downX in
     * ACTION_MOVE is the movement since the last frame.
     */
    public float downY;

    /**
     * About 0.7071; viewWidth / cos45 - viewWidth adds roughly 0.414 of the card width to the
     * fling target.
     */
    public final float cos45 = (float) Math.cos(Math.toRadians(45));
    public final int viewHeight; // the height of the card
    public final int viewWidth;
    /**
     * Added to currentX to get the card's horizontal center, which drives both progress and the
     * release decision.
     */
    public final float halfViewWidth;
    /**
     * A card dragged a full parentWidth from its start rotates by twice this value in degrees.
     */
    public final float maxRotation;

    // the parent that the card slides around inside
    public final int parentWidth;

    // the spot where the user grabbed the card: top (0) or bottom (1)
    public int swipeDirection;

    // define min distance to deem it a swipe
    private static final float MIN_SWIPE_DISTANCE = 4;

    private static final String TAG = "b";
    public final Object data; // The item in the Adapter data

    /**
     * -1 means no gesture is tracked; set on ACTION_DOWN and cleared on UP and CANCEL.
     */
    public int activePointerId = -1;
    /**
     * True only while a fling-out animation runs; set in flingOut and cleared in its end callback.
     */
    public boolean isAnimating = false;

    /**
     * The card must already be laid out and attached to a ViewGroup parent, since sizes and parent
     * width are read here and never refreshed.
     */
    public SwipeTouchListener(View view, Object data, float maxRotation,
            SwipeViewHolder swipeHost) {
        this.cardView = view;
        initialX = cardView.getX();
        initialY = cardView.getY();

        viewHeight = cardView.getHeight();
        viewWidth = cardView.getWidth();
        halfViewWidth = viewWidth / 2.0f;

        this.data = data;
        parentWidth = ((ViewGroup) cardView.getParent()).getWidth();
        this.maxRotation = maxRotation;
        this.swipeHost = swipeHost;
    }

    /**
     * Evaluates slope * x + intercept for a line through the start and current points, giving the
     * y where the drag path meets x; start (100, 200) and current (40, 230) give slope -0.5 and
     * intercept 250, so x = -300 yields 400.
     */
    public final float extrapolate(int x){
        float xs[] = new float[] { initialX, currentX };
        float ys[] = new float[] { initialY, currentY };
        LinearRegression regression = new LinearRegression(xs, ys);
        return (float) regression.slope * x + (float) regression.intercept;
    }
    /**
     * Animates the card to desiredY and off the chosen side with acceleration, and only when the
     * animation ends clears the adapter's activeCard, calls onCardRemoved and then the left or
     * right exit with this card's data.
     */
    public final void flingOut(final boolean toLeft, final float desiredY, final long duration) {
        isAnimating = true;
        float destinationX;

        if (toLeft) {
            // Far enough past the edge for the rotated card to clear it; with viewWidth 300 the
            // extra is about 124, so a left fling ends near x = -424 and a right one near
            // parentWidth + 124.
            destinationX = (-viewWidth - (viewWidth / cos45 - viewWidth));
        } else {
            destinationX = (parentWidth + (viewWidth / cos45 - viewWidth));
        }

        // Unlike the drag rotation this uses parentWidth - initialX, not the current offset, so
        // the final angle depends only on the start; parentWidth 1000, initialX 100 and
        // maxRotation 20 give 900 * 40 / 1000 = 36 degrees, negated for a left fling and again for
        // a bottom grab.
        float initialYDiff = parentWidth - initialX;
        float yDiff = initialYDiff * (maxRotation * 2) / parentWidth;
        if (swipeDirection == 1) {
            yDiff *= -1;
        }

        cardView.animate().setDuration(duration)
                .setInterpolator(new AccelerateInterpolator()).x(destinationX)
                .y(desiredY).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if(toLeft){
                    SwipeFlingAdapterView adapterView = swipeHost.adapterView;
                    adapterView.activeCard = null;
                    adapterView.flingListener.onCardRemoved();
                    swipeHost.adapterView.flingListener.onLeftCardExit(data);

                }
                else{
                    SwipeFlingAdapterView adapterView = swipeHost.adapterView;
                    adapterView.activeCard = null;
                    adapterView.flingListener.onCardRemoved();
                    swipeHost.adapterView.flingListener.onRightCardExit(data);
                }
                isAnimating = false;
            }
        }).rotation(toLeft ? -yDiff : yDiff);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Masking drops the pointer index bits so secondary-pointer events match the cases below.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                float x = 0;
                float y = 0;
                boolean success = false;
                try {
                    x = event.getX(activePointerId);
                    y = event.getY(activePointerId);
                    success = true;
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "Exception in onTouch(view, event) : " + activePointerId, e);
                }

                if (success) {
                    downX = x;
                    downY = y;
                    // to prevent an initial jump of the magnitude of the 'down' coordinates
                    if (currentX == 0) {
                        currentX = cardView.getX();
                    }
                    if (currentY == 0) {
                        currentY = cardView.getY();
                    }

                    // A grab in the upper half sets 0 and the lower half 1; 1 later flips the sign
                    // of both the drag and the fling rotation, so with viewHeight 400 a grab at y
                    // 150 keeps the sign.
                    if (y < viewHeight / 2.0f) {
                        swipeDirection = 0;
                    } else {
                        swipeDirection = 1;
                    }
                }
                // Stops the parent from intercepting the drag; released again on UP and CANCEL.
                view.getParent().requestDisallowInterceptTouchEvent(true);

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The lifting pointer's index sits in the action's upper bits; when it is the
                // tracked one, tracking moves to index 1 if index 0 lifted and to index 0
                // otherwise.
                int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                if (event.getPointerId(pointerIndex) == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    int newPointerIndex = (pointerIndex == 0 ? 1 : 0);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The tracked pointer is looked up by id each time because indices can shift as
                // other pointers go down or up.
                int pointerIndex2 = event.findPointerIndex(activePointerId);
                float x2 = event.getX(pointerIndex2);
                float y2 = event.getY(pointerIndex2);

                float dx = x2 - downX;
                float dy = y2 - downY;

                // move by the difference
                currentX += dx;
                currentY += dy;

                // Calculate how much to rotate
                float initialYDiff = currentX - initialX;
                // An offset of 250 with maxRotation 20 and parentWidth 1000 gives 250 * 40 / 1000
                // = 10 degrees, or -10 after a bottom-half grab.
                float yDiff = initialYDiff * (maxRotation * 2) / parentWidth;
                if (swipeDirection == 1) { // inverse yRotation
                    yDiff *= -1;
                }

                // Use setX(), setY(), and setRotation()
                cardView.setX(currentX);
                cardView.setY(currentY);
                cardView.setRotation(yDiff);

                // Maps the card center linearly from the quarter line (-1) to the three-quarter
                // line (1), pinned outside them; parentWidth 1000 and center 600 give (600 - 250)
                // / 500 * 2 - 1 = 0.4.
                float newXMiddle = currentX + halfViewWidth;
                float progress;
                if (newXMiddle < 0.25f * parentWidth) {
                    progress = -1;
                } else if (newXMiddle > 0.75f * parentWidth) {
                    progress = 1;
                } else {
                    progress = (newXMiddle - 0.25f * parentWidth) / (0.75f * parentWidth - 0.25f * parentWidth) * 2 - 1;
                }
                swipeHost.adapterView.flingListener.onScroll(progress);

                return true;
            case MotionEvent.ACTION_UP: {
                activePointerId = -1;
                float newXMiddle1 = currentX + halfViewWidth;

                // Same quarter lines as the progress value, so a release flings out when the
                // center is beyond them.
                boolean decider1 = newXMiddle1 < .25f * parentWidth;
                boolean decider2 = newXMiddle1 > 3 * parentWidth / 4.0f;

                if(decider1){ // move away -> aan de linker kant

                    // Aims the exit at the y where the drag line reaches x = -viewWidth, so the
                    // card keeps its drag direction as it leaves.
                    float desiredy = (float) extrapolate(-viewWidth); // het einde van de y
                    flingOut(true, desiredy, 100L);// fling out of the parent

                    SwipeViewHolder swipeHost = this.swipeHost;
                    // Full progress is reported at once, while the exit callbacks wait for the 100
                    // ms animation to end.
                    swipeHost.adapterView.flingListener.onScroll(-1);
                }
                else if(decider2) {
                    float desiredy = extrapolate(parentWidth); // het einde van de y
                    flingOut(false, desiredy, 100L);// fling out of the parent

                    SwipeViewHolder swipeHost = this.swipeHost;
                    swipeHost.adapterView.flingListener.onScroll(1);
                }
                else { // move back
                    // Measured before the reset below because it feeds the tap test.
                    float xDif = Math.abs(currentX - initialX);
                    // Zeroing marks the position unset, so the next ACTION_DOWN reseeds it from
                    // the view even while the spring-back is still moving it.
                    currentX = currentY = 0;
                    downX = downY = 0;
                    cardView.animate().setDuration(200)
                            .setInterpolator(new OvershootInterpolator(1.5f))
                            .x(initialX).y(initialY)
                            .rotation(0);
                    SwipeViewHolder swipeHost = this.swipeHost;
                    swipeHost.adapterView.flingListener.onScroll(0);

                    // a click on the card
                    if(xDif < MIN_SWIPE_DISTANCE){
                        SwipeFlingAdapterView.OnItemClickListener clickListener = swipeHost.adapterView.itemClickListener;
                        if(clickListener != null){
                            // The click listener is cast to SwipeListener, and the profile opened
                            // uses the userId of the first entry in CardStore.cards rather than
                            // this listener's data; nothing opens when the store is empty.
                            SwipeListener swipeList = (SwipeListener) clickListener;
                            ArrayList<Card> cardList = CardStore.cards;
                            if (!cardList.isEmpty()) {
                                Intent intent = new Intent(swipeList.fragment.getActivity(), Public.class);
                                intent.putExtra("userId", cardList.get(0).userId);
                                swipeList.fragment.startActivity(intent);
                            }

                        }
                    }
                }
                view.getParent().requestDisallowInterceptTouchEvent(false);

                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // Drops tracking and returns interception to the parent without moving the card
                // back or reporting progress.
                activePointerId = -1;
                view.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }
}
