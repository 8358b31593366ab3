/*
 * Stand-in for the wheel picker library's OnWheelChangedListener (not served here): told when a
 * wheel's current item changes.
 */
package android.wheel.test;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
