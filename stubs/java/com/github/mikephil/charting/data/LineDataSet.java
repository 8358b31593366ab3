/*
 * Stand-in for MPAndroidChart's LineDataSet (the library is not served here): one line's
 * entries and look, handed to the stand-in LineChart, which draws nothing.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineDataSet {

    public LineDataSet(ArrayList<Entry> yVals, String label) {
    }

    public void setDrawCubic(boolean drawCubic) {
    }

    public void setCubicIntensity(float cubicIntensity) {
    }

    public void setColor(int color) {
    }

    public void setCircleColor(int circleColor) {
    }

    public void setLineWidth(float lineWidth) {
    }

    public void setCircleSize(float circleSize) {
    }

    public void setValueTextSize(float valueTextSize) {
    }

    public void setFillAlpha(int fillAlpha) {
    }

    public void setFillColor(int fillColor) {
    }
}
