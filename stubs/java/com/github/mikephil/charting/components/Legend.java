/*
 * Stand-in for MPAndroidChart's Legend (the library is not served here): where a pie chart
 * lists its slices' labels and colours, and how far apart.
 */
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition {
        PIECHART_CENTER
    }

    /** No position set: the legend goes below the chart. */
    private LegendPosition position;

    private float xEntrySpace = 6f;

    private float yEntrySpace = 0f;

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public LegendPosition getPosition() {
        return position;
    }

    /** Gap between a colour box and its label. */
    public void setXEntrySpace(float xEntrySpace) {
        this.xEntrySpace = xEntrySpace;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    /** Gap between the legend's lines. */
    public void setYEntrySpace(float yEntrySpace) {
        this.yEntrySpace = yEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }
}
