/*
 * Stand-in for MPAndroidChart's LineChart (the library is not served here): draws its lines
 * over x labels with a value scale on the left and the lines' labels below; taps, double taps,
 * long presses and flings go to the gesture listener, and a tap selects the nearest value.
 * No dragging or zooming.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Highlight;

import java.util.List;

public class LineChart extends Chart {

    private static final int Y_STEPS = 5;

    private final XAxis xAxis = new XAxis();

    private final GestureDetector gestureDetector;

    private LineData data;

    private OnChartGestureListener gestureListener;

    private OnChartValueSelectedListener valueSelectedListener;

    private String noDataTextDescription;

    private boolean highlightEnabled = true;

    private boolean touchEnabled = true;

    private boolean dragEnabled = true;

    private boolean scaleXEnabled = true;

    private boolean scaleYEnabled = true;

    private boolean pinchZoom;

    private boolean highlightIndicatorEnabled = true;

    private Highlight highlight;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onChartSingleTapped(e);
                }
                select(e.getX());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onChartDoubleTapped(e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onChartLongPressed(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (gestureListener != null) {
                    gestureListener.onChartFling(e1, e2, velocityX, velocityY);
                }
                return true;
            }
        });
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        valueSelectedListener = listener;
    }

    public void setNoDataTextDescription(String description) {
        noDataTextDescription = description;
        invalidate();
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Whether a selected value is marked with a vertical line. */
    public void setHighlightIndicatorEnabled(boolean enabled) {
        highlightIndicatorEnabled = enabled;
        invalidate();
    }

    public void animateX(int durationMillis) {
        animatePhase(durationMillis);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && gestureDetector.onTouchEvent(event);
    }

    private float left() {
        return paint.getTextSize() * 3;
    }

    private float right() {
        return getWidth() - paint.getTextSize();
    }

    private float top() {
        return paint.getTextSize();
    }

    private float bottom() {
        return getHeight() - paint.getTextSize() * 3;
    }

    private float xFor(int xIndex) {
        int count = data.getXVals().size();
        return count < 2 ? left() : left() + (right() - left()) * xIndex / (count - 1);
    }

    private float[] range() {
        float min = 0, max = 0;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (max == min) {
            max = min + 1;
        }
        return new float[] { min, max };
    }

    private void select(float x) {
        if (!highlightEnabled || valueSelectedListener == null) {
            return;
        }
        Entry nearest = null;
        int nearestSet = -1;
        if (data != null) {
            for (int i = 0; i < data.getDataSets().size(); i++) {
                for (Entry e : data.getDataSets().get(i).getYVals()) {
                    if (nearest == null || Math.abs(xFor(e.getXIndex()) - x) < Math.abs(xFor(nearest.getXIndex()) - x)) {
                        nearest = e;
                        nearestSet = i;
                    }
                }
            }
        }
        if (nearest == null) {
            highlight = null;
            valueSelectedListener.onNothingSelected();
        } else {
            highlight = new Highlight(nearest.getXIndex(), nearestSet);
            valueSelectedListener.onValueSelected(nearest, nearestSet, highlight);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        if (data == null || data.getXVals().isEmpty()) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            if (noDataTextDescription != null) {
                canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + paint.getTextSize() * 1.5f, paint);
            }
            return;
        }
        float[] range = range();
        float height = bottom() - top();

        // Value scale and axes.
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setStrokeWidth(1);
        for (int i = 0; i <= Y_STEPS; i++) {
            float value = range[0] + (range[1] - range[0]) * i / Y_STEPS;
            float y = bottom() - height * i / Y_STEPS;
            paint.setColor(Color.DKGRAY);
            canvas.drawText(String.format("%.1f", value), left() - 4, y + paint.getTextSize() / 3, paint);
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(left(), y, right(), y, paint);
        }
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(left(), top(), left(), bottom(), paint);

        // x labels at the bottom, as many as fit side by side.
        List<String> xVals = data.getXVals();
        float widest = 1;
        for (String label : xVals) {
            widest = Math.max(widest, paint.measureText(label));
        }
        int every = Math.max(1, (int) Math.ceil(xVals.size() * (widest + 8) / Math.max(1, right() - left())));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xVals.size(); i += every) {
            float x = xFor(i);
            if (xAxis.isAvoidFirstLastClippingEnabled()) {
                float half = paint.measureText(xVals.get(i)) / 2;
                x = Math.max(half, Math.min(getWidth() - half, x));
            }
            canvas.drawText(xVals.get(i), x, bottom() + paint.getTextSize() * 1.2f, paint);
        }

        // The lines, drawn up to the animation's phase, and the lines' labels below.
        float legendX = left();
        for (LineDataSet set : data.getDataSets()) {
            List<Entry> entries = set.getYVals();
            int shown = Math.round(entries.size() * phase);
            Path path = new Path();
            for (int i = 0; i < shown; i++) {
                float x = xFor(entries.get(i).getXIndex());
                float y = bottom() - height * (entries.get(i).getVal() - range[0]) / (range[1] - range[0]);
                if (i == 0) {
                    path.moveTo(x, y);
                } else if (set.isDrawCubic()) {
                    float px = xFor(entries.get(i - 1).getXIndex());
                    float dx = (x - px) * set.getCubicIntensity() * 2;
                    float py = bottom() - height * (entries.get(i - 1).getVal() - range[0]) / (range[1] - range[0]);
                    path.cubicTo(px + dx, py, x - dx, y, x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (int i = 0; i < shown; i++) {
                float y = bottom() - height * (entries.get(i).getVal() - range[0]) / (range[1] - range[0]);
                canvas.drawCircle(xFor(entries.get(i).getXIndex()), y, set.getCircleSize(), paint);
            }

            float boxY = getHeight() - paint.getTextSize() * 0.5f;
            paint.setColor(set.getColor());
            canvas.drawRect(legendX, boxY - paint.getTextSize() * 0.8f, legendX + paint.getTextSize() * 0.8f, boxY, paint);
            legendX += paint.getTextSize();
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.LEFT);
            String label = set.getLabel() == null ? "" : set.getLabel();
            canvas.drawText(label, legendX, boxY, paint);
            legendX += paint.measureText(label) + paint.getTextSize();
        }

        if (highlight != null && highlightIndicatorEnabled) {
            paint.setColor(Color.rgb(255, 187, 115));
            paint.setStrokeWidth(1);
            float x = xFor(highlight.getXIndex());
            canvas.drawLine(x, top(), x, bottom(), paint);
        }
    }
}
