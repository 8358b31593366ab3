/*
 * initView inflates the items into this horizontal bar, listens for clicks on every direct child
 * and starts with none marked. setInitBtn and onClick share one marking pass: the item whose id
 * matches gets a blue background and white text, and all the others get the grey defaults.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.appinterface.BottomNavigationBarInterface;

/**
 * The main screen's tabs. A tap marks its item and passes the item's view id to the response
 * set by setResponse.
 */
public class BottomNavigationBar extends LinearLayout implements View.OnClickListener {

	static final int COLOR_SELECTED = 0xFF1E88E5;
	static final int COLOR_NORMAL = 0xFF424242;

	BottomNavigationBarInterface mResponse;

	public BottomNavigationBar(Context context) {
		super(context);
		initView(context);
	}

	public BottomNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(HORIZONTAL);
		setBackgroundColor(COLOR_NORMAL);
		LayoutInflater.from(context).inflate(R.layout.widget_bottom_navigation_bar, this);
		// Every direct child of the inflated layout must be a TextView, because setInitBtn casts
		// each one.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(this);
		}
		// NO_ID matches no item, so all start unmarked.
		setInitBtn(View.NO_ID);
	}

	public void setResponse(BottomNavigationBarInterface response) {
		mResponse = response;
	}

	/** Marks the item with this view id without calling the response. */
	public void setInitBtn(int viewId) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView item = (TextView) getChildAt(i);
			boolean selected = item.getId() == viewId;
			item.setSelected(selected);
			item.setBackgroundColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			item.setTextColor(selected ? Color.WHITE : Color.LTGRAY);
		}
	}

	@Override
	public void onClick(View v) {
		// The bar is marked before the response is called, so the response sees the updated bar; a
		// tap on the already marked item still calls it.
		setInitBtn(v.getId());
		if (mResponse != null) {
			mResponse.onClickNavigationBtn(v.getId());
		}
	}
}
