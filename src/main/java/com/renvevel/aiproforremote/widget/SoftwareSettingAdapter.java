/*
 * Turns a list of setting names into rows, one inflated softwaresetting_adapter_layout per row,
 * and caches each row's child views in a ViewHolder kept as the view's tag. The list is kept by
 * reference, so later changes to it appear when the list view next redraws. The first four rows
 * also get a fixed icon picked by position.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;

import java.util.ArrayList;

public class SoftwareSettingAdapter extends BaseAdapter {
	
    ArrayList<String> mStrList;
    private LayoutInflater minflater;

    public SoftwareSettingAdapter(Context context, ArrayList<String> strList) {
    	mStrList = strList;
    	minflater = LayoutInflater.from(context);
    }

	public int getCount() {
		return mStrList.size();
	}

	public Object getItem(int position) {
		return mStrList.get(position);
	}

	/**
	 * Every row reports id 0, so item ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
	 // A recycled convertView already carries its ViewHolder tag, so the findViewById lookups run
	 // only when a row is first inflated.
	 if (convertView == null) {
			 convertView = minflater.inflate(R.layout.softwaresetting_adapter_layout,
						 null);
			 viewHolder = new ViewHolder();
			 viewHolder.text = (TextView) convertView
					.findViewById(R.id.softwaresetting_adapter_tv_settingname);
			 viewHolder.imageSysmbol = (ImageView) convertView
					.findViewById(R.id.softwaresetting_adapter_iv_symbol);
			 viewHolder.imageIcon = (ImageView) convertView
					.findViewById(R.id.softwaresetting_adapter_iv_icon);
			 convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.text.setText(mStrList.get(position));
		// Icons follow position, not text: position 2 shows seting_help whatever name it holds.
		// Positions from 4 up set no icon, so a recycled view keeps the icon its last row had.
		if (position == 0) {
			viewHolder.imageIcon.setBackgroundResource(R.drawable.set_wifi);
		} else if (position == 1) {
			viewHolder.imageIcon.setBackgroundResource(R.drawable.seting_common);
		} else if (position == 2) {
			viewHolder.imageIcon.setBackgroundResource(R.drawable.seting_help);
		} else if (position == 3) {
			viewHolder.imageIcon.setBackgroundResource(R.drawable.setting_about);
		}
		return convertView;	
	}

    /**
     * Holds the row's three child views; imageSysmbol is looked up but never assigned an image by
     * this adapter.
     */
    class ViewHolder {
    	public TextView text;
    	public ImageView imageSysmbol;
    	public ImageView imageIcon;

    }
}
