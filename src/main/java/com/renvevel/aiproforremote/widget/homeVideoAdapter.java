/*
 * Gives the list one row per entry but shows the same camera label on every row; the strings only
 * set the count, and getItem returns them unchanged.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;

import java.util.ArrayList;

/**
 * Rows of the live-view tab's list, shown while no video is: one row per item, each the camera's
 * label.
 */
public class homeVideoAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mList;

	public homeVideoAdapter(Context context, ArrayList<String> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are only stable while the list isn't reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		// A recycled row is returned as it is; padding, gravity and text are set only when a row
		// is created.
		if (row == null) {
			row = new TextView(mContext);
			// 24 dp of padding on each side, so at density 3 that is 72 px.
			int padding = (int) (24 * mContext.getResources().getDisplayMetrics().density);
			row.setPadding(padding, padding, padding, padding);
			row.setGravity(Gravity.CENTER);
			row.setText(R.string.camera);
		}
		return row;
	}
}
