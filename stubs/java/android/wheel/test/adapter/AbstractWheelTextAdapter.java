/*
 * Stand-in for the wheel picker library's AbstractWheelTextAdapter (not served here): items
 * made from a layout (or, for resource 0, a plain TextView) with their text set.
 */
package android.wheel.test.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;

    private final int itemResource;

    private int textSize = 24;

    /**
     * itemResource: the item's layout, 0 for a plain TextView; the app's callers pass 0 for
     * itemTextResource: the item itself gets the text.
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
    }

    protected abstract CharSequence getItemText(int index);

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = itemResource == 0 ? new TextView(context)
                    : LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(getItemText(index));
            ((TextView) view).setTextSize(textSize);
            ((TextView) view).setGravity(Gravity.CENTER);
        }
        return view;
    }
}
