/*
 * Shows one or more pictures from the media library full screen, with a control bar that can be
 * hidden. initMember builds the picture list and its adapter from the intent extras: one picture
 * matched by location, the whole library, or, when IsCollect is 1, the items whose titles match
 * stored collect rows. initWidget then uses a single image view for lists of at most one item, or
 * a ViewPager fed by the adapter. mCurPicItem is the shared index that page changes, the bar's
 * previous, next and share callbacks, and the title all read or update. A short tap toggles the
 * bar after a delay, and a second tap within that delay cancels the toggle.
 */
package com.renvevel.aiproforremote.activity;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.PicturePlayerBarInterface;
import com.renvevel.aiproforremote.function.AutoHideTool;
import com.renvevel.aiproforremote.function.ShareSdkUtils;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.media.AiproMedia;
import com.renvevel.aiproforremote.media.Media;
import com.renvevel.aiproforremote.widget.HackyViewPager;
import com.renvevel.aiproforremote.widget.PicPlayListAdapter;
import com.renvevel.aiproforremote.widget.PicturePlayerBar;
import com.polites.android.GestureImageByFile;

import de.greenrobot.daoexample.CollectDao;
import de.greenrobot.daoexample.DaoMaster;
import de.greenrobot.daoexample.DaoSession;

import java.util.ArrayList;
import java.util.List;

public class PicturePlayerAct extends BaseActivity implements PicturePlayerBarInterface {
	private HackyViewPager mPicturePage = null;

	PicPlayListAdapter m_PicPlayListAdapter = null;

	GestureImageByFile mPicView = null;

	public int mCurPicItem = 0;
	private ArrayList<AiproMedia> mPicItemList;
	private AiproMedia mPicItem;
	private PicturePlayerBar mPicturePlayerBar;
	/**
	 * Database objects and the loaded collect rows are static and are set only when initList runs
	 * in collect mode.
	 */
	private static CollectDao collectDao;
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;
	private static SQLiteDatabase db;
	private static List<de.greenrobot.daoexample.Collect> collectList;

	@Override
	protected void initMember() {
		// Builds the list and adapter that initWidget reads later.
		initList();
		clickHandler = new ClickHandler();
		displayRunnable = new DisplayRunnable();
		super.initMember();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * X position of the last ACTION_DOWN, compared against the X of the following ACTION_UP.
	 */
	float moveDistance;
	public static final int DOUBLECLICK = 0;
	public static final int DOUBLECLICK_INTERVAL = 500;
	public static final int MOVE_INTERVAL = 100;
	boolean bIsDoubleClick;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Logd("15031016 - dispatchTouchEvent - ev.action = " + ev.getAction());
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			moveDistance = ev.getX();
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {

			clickHandler.removeCallbacks(displayRunnable);

			// A tap counts when the finger moved less than MOVE_INTERVAL pixels, e.g. down at
			// x=300 and up at x=350 gives 50. The first such tap schedules the bar toggle 500 ms
			// later. A second tap before then, or a swipe, takes the else branch, which cancels
			// the toggle and clears the flag.
			if (!bIsDoubleClick && Math.abs(moveDistance - ev.getX()) < MOVE_INTERVAL) {
				Logd("15031016 -- dispatchTouchEvent -- ");
				bIsDoubleClick = true;

				clickHandler.postDelayed(displayRunnable, DOUBLECLICK_INTERVAL);

			} else {
				clickHandler.removeCallbacks(displayRunnable);
				bIsDoubleClick = false;
			}

		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logd("15031016 - onTouchEvent - event.action = " + event.getAction());

		return super.onTouchEvent(event);
	}

	AutoHideTool mAutoHideTool;
	DisplayRunnable displayRunnable;
	ClickHandler clickHandler;

	class DisplayRunnable implements Runnable {

		@Override
		public void run() {
			// Runs only if no second tap cleared the flag during the delay.
			if (bIsDoubleClick) {
				mAutoHideTool.viewShowStateChange();
				bIsDoubleClick = false;
			}
		}

	}

	/**
	 * 点击事件
	 * 
	 */
	class ClickHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// A DOUBLECLICK message toggles the bar only while a tap is still pending.
			if (msg.what == DOUBLECLICK) {
				if (bIsDoubleClick) {
					mAutoHideTool.viewShowStateChange();
				}
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void findWidget() {
		mPicturePlayerBar = (PicturePlayerBar) findViewById(R.id.act_pictureplayer_Pictureplayerbar);
	}

	@Override
	public void initWidget() {
		mPicturePlayerBar.setResponseInterface(this);

		mAutoHideTool = new AutoHideTool(mPicturePlayerBar);
		// A list of 0 or 1 items uses the single gesture image view, and larger lists use the
		// pager.
		if (mPicItemList.size() <= 1) {
			initCtrlPicture();
		} else {
			initCtrlList();
		}

		initPublicCtrl();
	}

	/**
	 *控制图片类
	 * 
	 */
	public void initCtrlPicture() {
		mPicturePage = (HackyViewPager) findViewById(R.id.pictureplayer_act_picturepage);
		mPicturePage.setVisibility(View.GONE);
		mPicturePlayerBar.setSimpleState();

		// With an empty list the pager stays hidden, the bar is in its simple state, and no image
		// is loaded.
		if (mPicItemList.size() <= 0)
			return;

		mPicturePlayerBar.setTitle(mPicItemList.get(0).getTitle());

		mPicView = (GestureImageByFile) findViewById(R.id.pictureplayer_act_picture);
		// The stored location is a URI string, and only its path part is handed to the image view.
		mPicView.setImagePath(Uri.parse(mPicItemList.get(0).getLocation()).getPath());
	}

	/**
	 *控制播放图片类
	 * 
	 */
	public void initCtrlList() {
		findViewById(R.id.pictureplayer_act_picture).setVisibility(View.GONE);
		mPicturePlayerBar.setTitle(mPicItemList.get(mCurPicItem).getTitle());

		mPicturePage = (HackyViewPager) findViewById(R.id.pictureplayer_act_picturepage);
		// setOnPageChangeListener keeps only one listener, so this one is replaced by the one set
		// further down in this method.
		mPicturePage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				mPicturePlayerBar.setTitle(mPicItemList.get(mCurPicItem).getTitle());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				mPicturePlayerBar.setTitle(mPicItemList.get(mCurPicItem).getTitle());
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		mPicturePage.setAdapter(m_PicPlayListAdapter);
		m_PicPlayListAdapter.notifyDataSetChanged();

		// The PicIndexInList extra picks the starting page. Index 0 needs no move because the
		// pager already starts there.
		Bundle picListBundle = this.getIntent().getExtras();
		if (picListBundle != null) {
			this.mCurPicItem = picListBundle.getInt("PicIndexInList");
		}

		if (mCurPicItem != 0) {
			UpdateShowPic();
		}

		mPicturePage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeping mCurPicItem in step with the visible page lets share and the title act
				// on the picture on screen.
				mCurPicItem = arg0;
				mPicturePlayerBar.setTitle(mPicItemList.get(arg0).getTitle());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	public void initPublicCtrl() {

	}

	/**
	 *初始化 图片 列表
	 * 
	 */
	public void initList() {
		String strPicLoacation = this.getIntent().getStringExtra("PictrueLocation");

		int IsCollect = this.getIntent().getIntExtra("IsCollect", 0);

		if (strPicLoacation != null) {
			List<AiproMedia> picList = MediaLibrary.getInstance().getPictureItems();
			mPicItemList = new ArrayList<AiproMedia>();
			for (AiproMedia picItem : picList) {
				// Exact string match that stops at the first hit, so this mode leaves at most one
				// item, or none if nothing matches.
				if (picItem.getLocation().equals(strPicLoacation)) {
					mPicItem = picItem;
					mPicItemList.add(picItem);
					break;
				}
			}
		} else {
			Logd("------strPicLoacation is null");
			mPicItemList = MediaLibrary.getInstance().getPictureItems();
		}
		if (IsCollect == 1) {
			// Opens the database named "db", loads every collect row, then closes the helper.
			final DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "db", null);
			db = helper.getWritableDatabase();

			daoMaster = new DaoMaster(db);
			// 取得该会话的实例
			daoSession = daoMaster.newSession();
			// 数据处理单元
			collectDao = daoSession.getCollectDao();
			collectList = collectDao.loadAll();
			helper.close();

			ArrayList<AiproMedia> tempList = new ArrayList<AiproMedia>();

			List<AiproMedia> tempList1 = new ArrayList<AiproMedia>();
			for (de.greenrobot.daoexample.Collect collect : collectList) {
				for (final AiproMedia media : mPicItemList) {
					Logd("------getLocation:" + media.getLocation() + ",gettitle:" + media.getTitle());
					// collected names carry a 4-character file extension
					if (media.getTitle().equals(collect.getName().substring(0, collect.getName().length() - 4))) {
						// The loops check every collect row against every item, so each match is
						// added as a fresh wrapped copy with type 0, no default picture and no
						// expand picture.
						Media media_temp = new Media(media.getTitle(), media.getSize(), media.getLocation()) {

							@Override
							public int getType() {
								return 0;
							}

							@Override
							public int getDefaultPictureResID() {
								return 0;
							}
						};
						AiproMedia aiproMedia = new AiproMedia(media_temp) {

							@Override
							public boolean isHaveExpandPicture() {
								return false;
							}
						};

						tempList.add(aiproMedia);
					}

				}
			}
			// In collect mode the matched copies replace the list, which is empty if no titles
			// matched.
			mPicItemList = tempList;

		}
		m_PicPlayListAdapter = new PicPlayListAdapter(this);
		m_PicPlayListAdapter.setLists(mPicItemList);

	}

	private void UpdateShowPic() {
		if (mPicturePage == null)
			return;

		if (this.mCurPicItem >= 0 && this.mCurPicItem < mPicItemList.size()) {
			// Jumps of more than one page, e.g. from page 0 to page 5, switch without animation,
			// and neighbouring pages animate.
			if (Math.abs(mPicturePage.getCurrentItem() - mCurPicItem) > 1) {
				mPicturePage.setCurrentItem(mCurPicItem, false);
			} else {
				mPicturePage.setCurrentItem(mCurPicItem);
			}
		}

		mPicturePlayerBar.setTitle(mPicItemList.get(this.mCurPicItem).getTitle());
	}

	private void nextPic() {
		if (mPicturePage == null)
			return;

		mCurPicItem = mPicturePage.getCurrentItem();
		mCurPicItem++;

		// Wraps around, e.g. with 4 items, going next from index 3 returns to 0.
		if (mCurPicItem >= mPicItemList.size()) {
			mCurPicItem = 0;
		}
		UpdateShowPic();
	}

	private void prePic() {
		if (mPicturePage == null)
			return;

		mCurPicItem = mPicturePage.getCurrentItem();
		mCurPicItem--;
		// Going back from the first picture wraps to the last.
		if (mCurPicItem < 0) {
			mCurPicItem = mPicItemList.size() - 1;
		}
		UpdateShowPic();
	}

	public void setPlayPosition(int iPosition) {
		if (mPicturePage == null)
			return;

		// An out-of-range position leaves mCurPicItem unchanged, so the current picture is shown
		// again.
		if (iPosition < 0 || iPosition > mPicItemList.size() - 1) {
		} else {
			mCurPicItem = iPosition;
		}
		UpdateShowPic();
	}

	/**
	 *接口回调
	 * 
	 */
	@Override
	public void clickBack() {
		this.finish();
	}

	@Override
	public void clickPre() {
		prePic();
	}

	@Override
	public void clickNext() {
		nextPic();
	}

	@Override
	public void clickShared() {
		
		ShareSdkUtils shareUtils = new ShareSdkUtils(this);
		// Shares the file at the current index with a fixed title text.
		shareUtils.toShareImage("", "行车图片分享", mPicItemList.get(mCurPicItem).getLocation(), false, null, null);
	}

	@Override
	public void clickMore(boolean moreBtnState) {
	}

	@Override
	protected int getContentViewId() {
		return R.layout.act_pictureplayer;
	}

	@Override
	public Object getClassInstance() {

		return this;
	}

}
