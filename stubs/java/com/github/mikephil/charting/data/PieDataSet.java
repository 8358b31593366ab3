/*
 * Stand-in for MPAndroidChart's PieDataSet (the library is not served here): the slices'
 * values and colours.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<Entry> yVals;

    private float sliceSpace;

    private List<Integer> colors = new ArrayList<Integer>();

    private boolean drawValues = true;

    public PieDataSet(ArrayList<Entry> yVals, String label) {
        this.yVals = yVals;
        colors.add(0xFF8CEAFF);
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    /** Gap between slices, in degrees. */
    public void setSliceSpace(float sliceSpace) {
        this.sliceSpace = sliceSpace;
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setColors(ArrayList<Integer> colors) {
        this.colors = colors;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** How far a selected slice moves out; the stand-in chart selects no slices. */
    public void setSelectionShift(float selectionShift) {
    }
}
