// Stand-in for the range seekbar kit's listener under its app name: a final-value listener
// (Z7.b_2) whose callback is called onRangeChanged.
package app.seekbar;

import Z7.b_2;

public interface RangeChangeListener extends b_2 {
    void onRangeChanged(Number minValue, Number maxValue);

    @Override
    default void a(Number minValue, Number maxValue) {
        onRangeChanged(minValue, maxValue);
    }
}
