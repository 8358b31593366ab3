/*
 * Stand-in for MPAndroidChart's PieChart (the library is not served here): draws its slices
 * round a hole, with the centre text, the description and the legend (slice colours and
 * labels, in the hole or below the pie); no touch rotation or selection.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Draws a PieData as slices sized by their share of the total and scaled by the animation phase,
 * then a pale ring and a hole (white, or cleared through an offscreen layer), then the centre
 * text, description and legend. Each setter invalidates, so settings show on the next draw. Unlike
 * MPAndroidChart, touch does nothing here: slices are neither turned nor highlighted.
 */
public class PieChart extends Chart {

    private final Legend legend = new Legend();

    private PieData data;

    private boolean holeColorTransparent;

    private float holeRadius = 50f;

    private float transparentCircleRadius = 55f;

    private String description = "";

    private boolean drawSliceText = true;

    private boolean drawCenterText = true;

    private float rotationAngle = 270f;

    private boolean usePercentValues;

    private String centerText = "";

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHoleColorTransparent(boolean transparent) {
        holeColorTransparent = transparent;
        invalidate();
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    /** In percent of the pie's radius: a pale ring round the hole. */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    /** Turning the pie by touch; the stand-in does not turn. */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * This runs one phase over the longer duration, where MPAndroidChart animates x and y each
     * over its own; here the phase only scales the slice angles.
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        animatePhase(Math.max(durationMillisX, durationMillisY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        if (data == null) {
            paint.setColor(Color.DKGRAY);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        List<String> labels = data.getXVals();
        List<Integer> colors = set.getColors();
        boolean legendBelow = legend.getPosition() != Legend.LegendPosition.PIECHART_CENTER;
        float lineHeight = paint.getTextSize() + legend.getYEntrySpace();

        float bottom = getHeight() - (legendBelow ? lineHeight * labels.size() : 0) - paint.getTextSize();
        float cx = getWidth() / 2f;
        float cy = bottom / 2f;
        float radius = Math.max(0, Math.min(getWidth(), bottom) / 2f - 4);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float total = 0;
        for (Entry e : entries) {
            total += e.getVal();
        }
        canvas.saveLayer(null, null);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = total > 0 ? entries.get(i).getVal() / total * 360f * phase : 0;
            paint.setColor(colors.get(i % colors.size()));
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            double middle = Math.toRadians(angle + sweep / 2);
            float textRadius = radius * (1 + holeRadius / 100f) / 2;
            float tx = cx + (float) Math.cos(middle) * textRadius;
            float ty = cy + (float) Math.sin(middle) * textRadius;
            paint.setColor(Color.WHITE);
            if (set.isDrawValuesEnabled()) {
                float value = entries.get(i).getVal();
                canvas.drawText(usePercentValues ? String.format("%.1f %%", total > 0 ? value / total * 100 : 0)
                        : String.valueOf(value), tx, ty, paint);
                ty += paint.getTextSize();
            }
            if (drawSliceText && i < labels.size()) {
                canvas.drawText(labels.get(i), tx, ty, paint);
            }
            angle += sweep;
        }
        paint.setColor(Color.argb(100, 255, 255, 255));
        canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
        if (holeColorTransparent) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else {
            paint.setColor(Color.WHITE);
        }
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        paint.setXfermode(null);
        canvas.restore();

        paint.setColor(Color.DKGRAY);
        if (drawCenterText && centerText != null && !centerText.isEmpty()) {
            canvas.drawText(centerText, cx, cy + paint.getTextSize() / 3, paint);
        }
        if (description != null && !description.isEmpty()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - 4, getHeight() - 4, paint);
        }

        // The legend: a colour box and a label a line each, centred in the hole or below the pie.
        float box = paint.getTextSize() * 0.8f;
        float widest = 0;
        for (String label : labels) {
            widest = Math.max(widest, paint.measureText(label));
        }
        float x = cx - (box + legend.getXEntrySpace() + widest) / 2;
        float y = legendBelow ? bottom + lineHeight : cy - lineHeight * (labels.size() - 2) / 2f;
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < labels.size(); i++) {
            paint.setColor(colors.get(i % colors.size()));
            canvas.drawRect(x, y - box, x + box, y, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(labels.get(i), x + box + legend.getXEntrySpace(), y, paint);
            y += lineHeight;
        }
    }
}
