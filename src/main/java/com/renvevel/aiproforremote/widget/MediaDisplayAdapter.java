/*
 * A grid adapter for AiproMedia items with a multi-select mode. Each cell shows the item's title,
 * its picture or a default icon, an optional symbol and a selection mark. Three fields hold the
 * shared selection state: mIsOptionState (selection mode is on), mAllSelect, and mListSelMediaItem
 * (selected positions). getView reads these fields on every redraw. A long click starts selection
 * mode, and clicks then toggle items. Each handler returns a Select_State so the caller can update
 * its own UI.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.media.AiproMedia;

import java.util.ArrayList;
import java.util.List;

public class MediaDisplayAdapter extends ArrayAdapter<AiproMedia> {

	/**
	 * Values returned by the click handlers. OPEN means a long click started selection mode. ON
	 * means selection stays active. CLOSE means removing the last selection ended the mode. OFF
	 * means a plain click arrived outside selection mode.
	 */
	public enum Select_State {
		SELECT_STATE_OPEN, SELECT_STATE_ON, SELECT_STATE_CLOSE, SELECT_STATE_OFF,
	};

	private static final String TAG = "Aipro-MediaDisplayAdapter";

	private void Logd(String msg) {
		Application.Logd(TAG, msg);
	}

	class ViewHolder {
		public TextView text;
		public ImageView image;
		public ImageView imageSysmbol;
		public ImageView imageSel;
	}

	private LayoutInflater minflater;
	/**
	 * Holds adapter positions, not items, so entries refer to whatever item sits at that position
	 * now.
	 */
	public List<Integer> mListSelMediaItem;
	/**
	 * Locations of items whose picture was null when drawn. getView adds each location at most
	 * once.
	 */
	public ArrayList<String> brokenPicList;

	public boolean mIsOptionState;
	public boolean mAllSelect;

	public MediaDisplayAdapter(Context context) {
		super(context, 0);
		minflater = LayoutInflater.from(context);
		mListSelMediaItem = new ArrayList<Integer>();
		brokenPicList = new ArrayList<String>();
	}

	public MediaDisplayAdapter(Context context, List<AiproMedia> mItem) {
		super(context, 0, mItem);
		minflater = LayoutInflater.from(context);
		mListSelMediaItem = new ArrayList<Integer>();
		brokenPicList = new ArrayList<String>();
	}

	@Override
	public long getItemId(int index) {
		// The id is the position itself, so an item's id shifts when items before it are removed
		// or inserted.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		Bitmap mCache_bmp;

		if (index >= getCount()) {
			return null;
		}

		// Recycled cells keep their ViewHolder in the view tag, which avoids repeated findViewById
		// lookups.
		if (convertView == null)// 在任何情况下convertView 都有可能为空
		{
			convertView = minflater.inflate(R.layout.gridview_adapter_layout, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.gridviewlayout_text);
			holder.image = (ImageView) convertView.findViewById(R.id.gridviewlayout_image);
			holder.imageSel = (ImageView) convertView.findViewById(R.id.gridviewlayout_selimage);
			holder.imageSysmbol = (ImageView) convertView.findViewById(R.id.gridviewlayout_selsymbol);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AiproMedia mItem = getItem(index);

		// 设置文件名
		holder.text.setText(mItem.getTitle());

		// 设置图片显示
		mCache_bmp = mItem.getPicture();
		// A missing bitmap falls back to the item's default resource, and the item's location is
		// recorded in brokenPicList.
		if (mCache_bmp == null) {
			holder.image.setImageResource(mItem.getDefaultPictureResID());
			if (!brokenPicList.contains(mItem.getLocation()))
				brokenPicList.add(mItem.getLocation());
		} else {
			holder.image.setImageBitmap(mCache_bmp);
		}

		if (mItem.isHaveExpandPicture()) {
			holder.imageSysmbol.setImageResource(mItem.getExpandPictureResID());
			holder.imageSysmbol.setVisibility(View.VISIBLE);
		} else
			holder.imageSysmbol.setVisibility(View.GONE);


		// The mark's visibility is set explicitly on every branch because cells are recycled.
		// All-select wins, then membership in the selected list while in selection mode, and
		// otherwise the mark is hidden.
		if (mAllSelect) {
			holder.imageSel.setVisibility(View.VISIBLE);
		} else if (mIsOptionState) {
			if (mListSelMediaItem.contains(index)) {
				holder.imageSel.setVisibility(View.VISIBLE);
			} else {
				holder.imageSel.setVisibility(View.GONE);
			}
		}
		else
			holder.imageSel.setVisibility(View.GONE);

		return convertView;
	}

	/**
	 * Only the first item whose title equals the argument is removed. The adapter is notified even
	 * when nothing matched.
	 */
	public void removeFromTitle(String title) {
		for (int i = 0; i < getCount(); i++){
			if (getItem(i).getTitle().equals(title)){
				remove(getItem(i));
				break;
			}
		}
		notifyDataSetInvalidated();
		notifyDataSetChanged();
	}

	/**
	 * Putting the item back at its old index keeps its place in the grid. For example, an item
	 * found at 3 is removed and reinserted at 3. getPosition matches by equals, and an item that
	 * isn't found leaves the adapter untouched.
	 */
	public synchronized void update(AiproMedia item) {
		int index = getPosition(item);
		if (index != -1) {
			remove(item);
			insert(item, index);

			notifyDataSetChanged();
		}
	}


	/**
	 * Outside selection mode a long click turns the mode on and selects the position. Inside the
	 * mode it toggles the position exactly as onItemClick does. The view must come from getView,
	 * since its tag is read as a ViewHolder.
	 */
	public Select_State onItemLongClick(View view, int position) {
		if (mIsOptionState) {
			if (mAllSelect) {
				mAllSelect = false;
			}
			if (mListSelMediaItem.contains(position)) {
				// remove is given the entry's index found by indexOf, so the matching position
				// value is removed. For the list [4, 7] and position 7, indexOf gives 1 and the
				// value 7 is removed.
				mListSelMediaItem.remove(mListSelMediaItem.indexOf(position));
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.imageSel.setVisibility(View.GONE);
				notifyDataSetChanged();
				if (mListSelMediaItem.size() == 0) {
					mIsOptionState = false;
					return Select_State.SELECT_STATE_CLOSE;
				}
				return Select_State.SELECT_STATE_ON;
			} else {
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.imageSel.setVisibility(View.VISIBLE);
				mListSelMediaItem.add(position);
				notifyDataSetChanged();
				return Select_State.SELECT_STATE_ON;
			}
		} else {
			mIsOptionState = true;
			ViewHolder holder = (ViewHolder) view.getTag();
			holder.imageSel.setVisibility(View.VISIBLE);
			mListSelMediaItem.add(position);
			notifyDataSetChanged();
			return Select_State.SELECT_STATE_OPEN;
		}
	}

	/**
	 * Inside selection mode a click clears mAllSelect and toggles the position. The list keeps the
	 * positions filled by setAllSelect, so with 5 items all selected, clicking 2 leaves [0, 1, 3,
	 * 4] and returns ON.
	 */
	public Select_State onItemClick(View view, int position) {
		if (mIsOptionState) {
			if (mAllSelect) {
				mAllSelect = false;
			}
			if (mListSelMediaItem.contains(position)) {
				mListSelMediaItem.remove(mListSelMediaItem.indexOf(position));
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.imageSel.setVisibility(View.GONE);
				notifyDataSetChanged();
				if (mListSelMediaItem.size() == 0) {
					mIsOptionState = false;
					return Select_State.SELECT_STATE_CLOSE;
				}
				return Select_State.SELECT_STATE_ON;
			} else {
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.imageSel.setVisibility(View.VISIBLE);
				mListSelMediaItem.add(position);
				notifyDataSetChanged();
				return Select_State.SELECT_STATE_ON;
			}
		} else {
			return Select_State.SELECT_STATE_OFF;
		}
	}

	/**
	 * Returns the adapter's own list, so a caller that changes it changes the selection.
	 */
	public List<Integer> getSelectItemList(){
		return mListSelMediaItem;
	}
	
	public int getSelectItemNum(){
		return mListSelMediaItem.size();
	}
	
	/**
	 * Does nothing unless selection mode is on. When it is on, it resets all three selection
	 * fields together.
	 */
	public void clearSelect() {
		if (mIsOptionState){
			mAllSelect = false;
			mIsOptionState = false;
			mListSelMediaItem.clear();
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Toggles all-select and returns the new state. Turning it on fills the list with 0 to
	 * getCount()-1, so 4 items give [0, 1, 2, 3]. mIsOptionState is left unchanged.
	 */
	public boolean setAllSelect() {
		if (mAllSelect) {
			mAllSelect = false;
			mListSelMediaItem.clear();
			notifyDataSetChanged();
			notifyDataSetInvalidated();
			return false;
		} else {
			mAllSelect = true;
			mListSelMediaItem.clear();
			for (int i = 0; i < getCount(); i++) {
				mListSelMediaItem.add(i);
			}
			notifyDataSetChanged();
			notifyDataSetInvalidated();
			return true;
		}
	}
}
