// Stand-in for the seekbar widget of the range seekbar kit (copied into the app under this
// package; the file is missing): one thumb on a track between minValue and maxValue (0 to 100
// unless set). apply() puts the thumb at minStartValue and reports it; a drag reports whole values
// while it moves and again when let go.
package com.evvirio.vikiroom.seekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.evvirio.vikiroom.seekbar.interfaces.OnSeekbarChangeListener;
import com.evvirio.vikiroom.seekbar.interfaces.OnSeekbarFinalValueListener;

public class CrystalSeekbar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float minValue = 0f;
    private float maxValue = 100f;
    private Number minStartValue = 0;
    private int selected;
    private OnSeekbarChangeListener changeListener;
    private OnSeekbarFinalValueListener finalValueListener;

    /**
     * The real widget reads range, colours, thumb size and steps from XML attributes; this stub
     * ignores attrs and has no steps.
     */
    public CrystalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 10 * getResources().getDisplayMetrics().density;
    }

    public Number getMaxValue() {
        return maxValue;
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

    public Number getSelectedMinValue() {
        return selected;
    }

    public void setOnSeekbarChangeListener(OnSeekbarChangeListener listener) {
        changeListener = listener;
    }

    public void setOnSeekbarFinalValueListener(OnSeekbarFinalValueListener listener) {
        finalValueListener = listener;
    }

    /** Places the thumb at minStartValue (kept on the track) and reports it. */
    public void apply() {
        selected = clamp(minStartValue.floatValue());
        invalidate();
        if (changeListener != null) changeListener.valueChanged(selected);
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
        canvas.drawLine(radius, y, xOf(selected), y, paint);
        canvas.drawCircle(xOf(selected), y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float width = Math.max(1f, getWidth() - 2 * radius);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb moves to the touch
            case MotionEvent.ACTION_MOVE:
                selected = clamp(minValue + (event.getX() - radius) / width * (maxValue - minValue));
                invalidate();
                if (changeListener != null) changeListener.valueChanged(selected);
                return true;
            case MotionEvent.ACTION_UP:
                if (finalValueListener != null) finalValueListener.finalValue(selected);
                return true;
            default:
                return true;
        }
    }
}
