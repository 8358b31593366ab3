/*
 * A PagerAdapter that shows one picture per page from a list of AiproMedia items. Each page is a
 * RelativeLayout holding a zoomable PhotoView that is centred in it. The image is decoded from the
 * item's location when the page is created. The page layout itself is the key object, which
 * isViewFromObject and destroyItem rely on.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.polites.android.GestureImageByFile;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

public class PicPlayListAdapter extends PagerAdapter {
	private static final String TAG = "Aipro-PicPlayListAdapter";

	private void Logd(String msg) {
		Application.Logd(TAG, msg);
	}

	List<AiproMedia> mPicItemList = null;
	private Context mContext;

	public PicPlayListAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Stores the caller's list as is, without notifying the pager. The caller must call
	 * notifyDataSetChanged after a change.
	 */
	public void setLists(List<AiproMedia> items) {
		mPicItemList = items;
	}
	/**
	 * return the number of items in the list
	 *
	 * @return the number of items
	 */
	public int getCount() {
		if (mPicItemList == null)
			return 0;

		return mPicItemList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Works because instantiateItem returns the added page view itself as the key.
		return arg0 == arg1;
	}


	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View)object);
	}

	/**
	 * At construction, starts a new thread that sets the view's image from the path part of the
	 * given URI string.
	 */
	class ViewThread{
		GestureImageByFile mView = null;
		String mPath;
		ViewThread(GestureImageByFile view, String path){
			mView = view;
			mPath = path;
			
			Runnable setImageplay = new Runnable(){
				@Override
				public void run() {
					mView.setImagePath(Uri.parse(mPath).getPath());
				}
			};
			new Thread(setImageplay).start();
		}
	}
	@Override
	public Object instantiateItem(View container, int position) {

		// The modulo maps a position onto the list. For example, a size of 4 and position 6 give
		// index 2.
		int toShowIndex = position % mPicItemList.size();

		if (mPicItemList.size() == 0) {
			return null;
		}

		if (toShowIndex < 0 || toShowIndex >= mPicItemList.size()) {
			return null;
		}

		// The location is parsed as a URI and its path is used as a file path. The bitmap is
		// loaded on the calling thread.
		String path = mPicItemList.get(toShowIndex).getLocation();
		PhotoView imageView = new PhotoView(mContext);
		imageView.setImageBitmap(UtilAssist.getLoacalBitmap(Uri.parse(path).getPath()));
		Logd("1499 - imageView.height = " + imageView.getHeight() + "imageView.width = " + imageView.getWidth());
		RelativeLayout rl_image = new RelativeLayout(mContext);
		// The page fills the pager, while the image keeps its own size and is centred on the page.
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		LayoutParams image_param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		image_param.addRule(RelativeLayout.CENTER_IN_PARENT);
		rl_image.addView(imageView, image_param);
		((ViewPager) container).addView(rl_image, 0, param);

		return rl_image;
	}

}
