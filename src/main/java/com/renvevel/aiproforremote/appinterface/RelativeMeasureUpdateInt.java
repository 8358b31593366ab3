/*
 * Redraw request, given either with no arguments or with a new view width and height.
 */
package com.renvevel.aiproforremote.appinterface;

public interface RelativeMeasureUpdateInt {

	public void viewInvalidate();

	public void viewInvalidate(int view_width, int view_height);
}
