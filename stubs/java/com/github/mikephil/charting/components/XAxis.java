/*
 * Stand-in for MPAndroidChart's XAxis (the library is not served here): the x axis settings of
 * the stand-in LineChart, which draws nothing.
 */
package com.github.mikephil.charting.components;

public class XAxis {

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setAvoidFirstLastClipping(boolean avoidFirstLastClipping) {
    }
}
