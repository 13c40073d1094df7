/*
 * AdapterView base that records the most recent measure specs passed to onMeasure so subclasses
 * can read them back through the getters; setSelection is unsupported and always throws.
 */
package app.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

public abstract class MeasuredAdapterView extends AdapterView {
    public int widthMeasureSpec;

    public int heightMeasureSpec;

    public MeasuredAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeasuredAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getWidthMeasureSpec() {
        return widthMeasureSpec;
    }

    public int getHeightMeasureSpec() {
        return heightMeasureSpec;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stored only after the super call, so both getters return 0 until the first measure pass.
        this.widthMeasureSpec = widthMeasureSpec;
        this.heightMeasureSpec = heightMeasureSpec;
    }

    @Override
    public void setSelection(int position) {
        throw new UnsupportedOperationException("Not supported");
    }

}
