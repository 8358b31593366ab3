/*
 * Stand-in for the wheel picker library's OnWheelClickedListener (not served here): told which
 * item of a wheel was tapped.
 */
package android.wheel.test;

public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
