/*
 * Stand-in for the wheel picker library's OnWheelScrollListener (not served here): told when
 * the user starts and stops turning a wheel.
 */
package android.wheel.test;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
