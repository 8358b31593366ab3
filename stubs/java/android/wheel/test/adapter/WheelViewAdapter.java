/*
 * Stand-in for the wheel picker library's WheelViewAdapter (not served here): the items a
 * WheelView shows.
 */
package android.wheel.test.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);
}
