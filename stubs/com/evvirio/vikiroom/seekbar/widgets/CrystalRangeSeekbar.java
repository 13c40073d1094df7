// Stand-in for the range seekbar widget (copied into the app under this package; the file is
// missing): two thumbs on a track between minValue and maxValue (0 to 100 unless set). apply()
// puts the thumbs at the start values and reports them; a drag reports whole values while it moves
// and again when let go.
package com.evvirio.vikiroom.seekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvirio.vikiroom.seekbar.interfaces.OnRangeSeekbarChangeListener;
import com.evvirio.vikiroom.seekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float minValue = 0f;
    private float maxValue = 100f;
    private Number minStartValue = 0;
    private Number maxStartValue = 100;
    private int selectedMin;
    private int selectedMax = 100;
    private boolean draggingMax;
    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    /**
     * The real widget reads range, colours, thumb size, steps and gap from XML attributes; this
     * stub ignores attrs and has no steps or gap.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setMinValue(Number value) {
        minValue = value.floatValue();
    }

    public void setMaxValue(Number value) {
        maxValue = value.floatValue();
    }

    public Number getMinStartValue() {
        return minStartValue;
    }

    public void setMinStartValue(Number value) {
        minStartValue = value;
    }

    public Number getMaxStartValue() {
        return maxStartValue;
    }

    public void setMaxStartValue(Number value) {
        maxStartValue = value;
    }

    /** The start values as absolute values on the track: the same values as minStartValue / maxStartValue. */
    public Number getAbsoluteMinStartValue() {
        return minStartValue;
    }

    public void setAbsoluteMinStartValue(Number value) {
        minStartValue = value;
    }

    public Number getAbsoluteMaxStartValue() {
        return maxStartValue;
    }

    public void setAbsoluteMaxStartValue(Number value) {
        maxStartValue = value;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    /** Places the thumbs at the start values (kept on the track) and reports them. */
    public void apply() {
        selectedMin = clamp(minStartValue.floatValue());
        selectedMax = Math.max(selectedMin, clamp(maxStartValue.floatValue()));
        invalidate();
        if (changeListener != null) changeListener.valueChanged(selectedMin, selectedMax);
    }

    private int clamp(float value) {
        return Math.round(Math.max(minValue, Math.min(maxValue, value)));
    }

    private float xOf(int value) {
        float width = getWidth() - 2 * radius;
        return radius + (maxValue > minValue ? (value - minValue) / (maxValue - minValue) * width : 0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize((int) (3 * radius), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius, y, getWidth() - radius, y, paint);
        paint.setColor(Color.rgb(0xE9, 0x1E, 0x63));
        canvas.drawLine(xOf(selectedMin), y, xOf(selectedMax), y, paint);
        canvas.drawCircle(xOf(selectedMin), y, radius, paint);
        canvas.drawCircle(xOf(selectedMax), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float width = Math.max(1f, getWidth() - 2 * radius);
        int value = clamp(minValue + (event.getX() - radius) / width * (maxValue - minValue));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingMax = Math.abs(event.getX() - xOf(selectedMax)) < Math.abs(event.getX() - xOf(selectedMin))
                        || (selectedMin == selectedMax && event.getX() > xOf(selectedMax));
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb moves to the touch
            case MotionEvent.ACTION_MOVE:
                if (draggingMax) selectedMax = Math.max(selectedMin, value);
                else selectedMin = Math.min(selectedMax, value);
                invalidate();
                if (changeListener != null) changeListener.valueChanged(selectedMin, selectedMax);
                return true;
            case MotionEvent.ACTION_UP:
                if (finalValueListener != null) finalValueListener.finalValue(selectedMin, selectedMax);
                return true;
            default:
                return true;
        }
    }
}
