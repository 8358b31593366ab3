/*
 * Stand-in for MPAndroidChart's Highlight (the library is not served here): the type of the
 * selection a chart reports; the stand-in charts report none.
 */
package com.github.mikephil.charting.utils;

public class Highlight {
}
