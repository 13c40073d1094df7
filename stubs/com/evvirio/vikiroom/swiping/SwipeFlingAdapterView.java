// Stand-in for the swipe-card kit's SwipeFlingAdapterView (copied into the app under this package;
// the file is missing): shows the first cards of its adapter stacked (the first on top), lets the
// top card be dragged through app.swipe.SwipeTouchListener, which reports scroll progress, left
// and right exits and clicks to flingListener and itemClickListener, and stacks the cards again
// whenever the adapter's data changes.
package com.evvirio.vikiroom.swiping;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import app.swipe.MeasuredAdapterView;
import app.swipe.SwipeTouchListener;

public class SwipeFlingAdapterView extends MeasuredAdapterView {

    /** Receives clicks on the top card. */
    public interface OnItemClickListener {
    }

    public interface FlingListener extends OnItemClickListener {
    }

    /**
     * The library's listener also has onAdapterAboutToEmpty(int), which this stub neither declares
     * nor calls, and its remove method is named removeFirstObjectInAdapter there.
     */
    public interface OnFlingListener {
        void removeFirstCard();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        /** -1 fully left, 0 centred, 1 fully right. */
        void onScroll(float scrollProgress);

        /** The top card has left: the first item goes from the adapter's data. */
        default void onCardRemoved() {
            removeFirstCard();
        }
    }

    /**
     * In this stub these are fixed; the library reads the visible card count and the rotation from
     * XML attributes.
     */
    private static final int MAX_VISIBLE = 3;
    private static final float MAX_ROTATION = 15f;

    public View activeCard;
    public OnFlingListener flingListener;
    /**
     * OnItemClickListener declares no method here, unlike the library's onItemClicked(int,
     * Object), so this class never calls it.
     */
    public OnItemClickListener itemClickListener;
    private SwipeTouchListener topCardListener;
    private Adapter adapter;
    private boolean dataChanged = true;
    private boolean inLayout;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        observer.onChanged();
    }

    @Override
    public View getSelectedView() {
        return activeCard;
    }

    public SwipeTouchListener getTopCardListener() {
        return topCardListener;
    }

    @Override
    public void requestLayout() {
        if (!inLayout) super.requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null || !(changed || dataChanged)) return;
        // A card flying out stays until its exit is reported, which changes the data again.
        if (topCardListener != null && topCardListener.isAnimating) return;
        inLayout = true;
        removeAllViewsInLayout();
        activeCard = null;
        topCardListener = null;
        int topPosition = -1;
        for (int position = Math.min(adapter.getCount(), MAX_VISIBLE) - 1; position >= 0; position--) {
            View card = adapter.getView(position, null, this);
            if (card == null || card == this) continue;
            addCard(card);
            topPosition = position;
        }
        inLayout = false;
        dataChanged = false;
        if (topPosition >= 0) {
            activeCard = getChildAt(getChildCount() - 1);
            topCardListener = new SwipeTouchListener(activeCard, adapter.getItem(topPosition),
                    MAX_ROTATION, new SwipeViewHolder(this));
            activeCard.setOnTouchListener(topCardListener);
        }
    }

    /** Adds the card above the others, measured and centred inside the padding. */
    private void addCard(View card) {
        ViewGroup.LayoutParams lp = card.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(card, -1, lp, true);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        card.measure(getChildMeasureSpec(getWidthMeasureSpec(), horizontalPadding, lp.width),
                getChildMeasureSpec(getHeightMeasureSpec(), verticalPadding, lp.height));
        int width = card.getMeasuredWidth();
        int height = card.getMeasuredHeight();
        int x = getPaddingLeft() + (getWidth() - horizontalPadding - width) / 2;
        int y = getPaddingTop() + (getHeight() - verticalPadding - height) / 2;
        card.layout(x, y, x + width, y + height);
    }
}
