/*
 * Stand-in for MPAndroidChart's LineData (the library is not served here): x labels and the
 * lines over them, handed to the stand-in LineChart, which draws nothing.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData {

    public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
    }
}
