/*
 * Shows the media library's picture list in a grid and drives a multi-select mode with a
 * FunctionBar panel. Each tap goes to the adapter, which returns a selection state. The two inner
 * listeners then show, hide or update the bar and relabel the hosting LocalResAct's top bar.
 * Outside select mode, a tap opens PicturePlayerAct instead. Bar taps come back through
 * onClickBtn, which handles select-all itself and passes every other button, with the selected
 * items, to the FileListInterface given to setResponse. initMember and findWidget must have run
 * before setBtnOnListener and initWidget, which use the listeners, adapter and views they create.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.renvevel.aiproforremote.activity.LocalResAct;
import com.renvevel.aiproforremote.activity.PicturePlayerAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.FileListInterface;
import com.renvevel.aiproforremote.appinterface.FunctionBarBtnInterface;
import com.renvevel.aiproforremote.manager.MediaLibrary;
import com.renvevel.aiproforremote.media.AiproMedia;

import java.util.ArrayList;

public class FileListView extends CustomGroupWidget implements FunctionBarBtnInterface {
	static final String TAG = "Aipro-FileListView";

	public static final int PAGE_VIDEO = 0;
	public static final int PAGE_PICTURE = 1;

	Context mcontext;
	FileListInterface fileListInterface;
	/******************** 面板相关变量 ********************/
	public FunctionBar mFunctionBar;

	/******************** 图片部分 ********************/
	public GridView mGridViewPictrue;
	PictureOnLongClickListener mPictureOnLongClickListener;
	PictureOnItemClickListener mPictrueOnItemClickListener;
	/**
	 * Holds the selection state; onBack, onClickBtn and both listeners always use whatever adapter
	 * this field holds at the time.
	 */
	public MediaDisplayAdapter mPictureAdapter;
	ArrayList<AiproMedia> mPictureList;

	RelativeLayout mRelativeLayoutRoot;

	/******************** 其他辅助变量 ********************/
	String mstrPictureTitle;
	String mstrVideoTitle;
	String mCurrentTitle = null;

	boolean mFirstPage = true;
	boolean mIsDoubleClick;

	public FileListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
	}

	public FileListView(Context context) {
		super(context);
		mcontext = context;
	}
	
	/**
	 * 返回键处理
	 * @return 	true: 拦截此次操作；<br>
	 * 			false：不拦截此次操作，交由其它处理逻辑
	 */
	public boolean onBack() {
		// Consumes Back only while the bar is visible: hiding it and clearing the selection leaves
		// select mode; with the bar hidden, false lets the caller handle Back.
		if (mFunctionBar.isShow()) {
			mFunctionBar.hide();
			mPictureAdapter.clearSelect();
		} else {
			return false;
		}
		
		return true;
	}

	/**
	 * Returns the same list object the adapter was built from, exactly as getPictureList does.
	 */
	public ArrayList<AiproMedia> getMediaList() {
		return mPictureList;
	}

	@Override
	public void onClickBtn(int btnIndex) {
		Logd("1492 - btnIndex = " + btnIndex);
		switch (btnIndex) {
		// Select-all is handled here, not forwarded; when setAllSelect returns true every item
		// counts as selected, so the bar gets the adapter's full count and enables single-only
		// buttons only if the grid holds exactly one item.
		case FunctionBar.BTN_ALLSELECT:
			// 若有全选或反选操作，更新FunctionBar的选择数量
			if (mPictureAdapter.setAllSelect())
				mFunctionBar.setSelectNum(mPictureAdapter.getCount());
			break;
		// Any other index is an added action button; setResponse must have been called first,
		// because fileListInterface is used without a null check.
		default:
			// 执行相应的功能
			fileListInterface.clickFunctionBarItem(btnIndex, mPictureAdapter.getSelectItemList());
		}
	}

	/**
	 * Called by way of FunctionBarBtnInterface so the adapter's selection is dropped together with
	 * the bar.
	 */
	@Override
	public void barHide() {
		mPictureAdapter.clearSelect();
	}

	/**
	 * 获取图片列表
	 * 
	 * @return
	 */
	public ArrayList<AiproMedia> getPictureList() {
		return mPictureList;
	}

	/************************** 接口方法 *****************************************/

	/**
	 * 增加新文件，刷新列表
	 * 
	 * @param strFilePath
	 */
	public void addNewFile(String strFilePath) {
		mPictureAdapter.notifyDataSetChanged();
	}

	/************************** 初始化方法 *****************************************/

	@Override
	protected void initMember() {
		// 点击监听器
		mPictrueOnItemClickListener = new PictureOnItemClickListener();
		mPictureOnLongClickListener = new PictureOnLongClickListener();
		// 获取图片列表，并根据列表构造适配器
		mPictureList = MediaLibrary.getInstance().getPictureItems();
		mPictureAdapter = new MediaDisplayAdapter(context, mPictureList);
	}

	@Override
	protected void findWidget() {
		// 根据布局ID获取控件引用

		// 图片部分
		mGridViewPictrue = (GridView) findViewById(R.id.filelistview_gridview_pictrue);
		// 面板
		mFunctionBar = (FunctionBar) findViewById(R.id.filelistview_functionbar);
	}

	/**
	 * Registering this view with the bar is what routes bar taps to onClickBtn.
	 */
	@Override
	protected void setBtnOnListener() {
		// 设置长按、点击监听器
		mGridViewPictrue
				.setOnItemLongClickListener(mPictureOnLongClickListener);
		mGridViewPictrue.setOnItemClickListener(mPictrueOnItemClickListener);

		// 面板点击监听
		mFunctionBar.setBtnResponse(this);
	}

	/************************** 适配器 *****************************************/

	public void UpdateAdapter(int page) {
		mPictureAdapter.notifyDataSetChanged();
	}

	public void UpdateAdapter() {
		mPictureAdapter.notifyDataSetChanged();
	}

	/************************** FunctionBar的使用方法 *****************************************/
	/**
	 * 根据按钮属性向FunctionBar增加按钮
	 * 
	 * @param functionBtnPropertyArray
	 */
	public void setFunction(
			final FunctionBar.FunctionBtnProperty[] functionBtnPropertyArray) {
		// Only the first property is used, and an empty array adds nothing.
		if (functionBtnPropertyArray.length > 0) {
			FunctionBar.FunctionBtnProperty functionBtnProperty = functionBtnPropertyArray[0];
			// 增加新的btn到functionBar中
			mFunctionBar
					.addDelBtn(functionBtnProperty.btnresID,
							functionBtnProperty.btnIsSingle);
		}

	}


	
	/**
	 * Adds one delete button that is not single-only, so setSelectNum never disables it.
	 */
	public void initProperty() {
		setFunction(new FunctionBar.FunctionBtnProperty[] { new FunctionBar.FunctionBtnProperty(
				R.drawable.selector_devicefunctionbar_imagebtn_delete, false), });

	}

	/**
	 * 设置适配器
	 * 
	 * @param c
	 */
	public void setAdapter(Context c) {
		// Replaces only the field: the grid keeps the adapter it got in initWidget unless it is
		// given this one, while the listeners and onClickBtn switch to the new one at once.
		mPictureAdapter = new MediaDisplayAdapter(c, mPictureList);

	}

	public void setResponse(FileListInterface fileListInterface) {
		this.fileListInterface = fileListInterface;
	}

	public Object getClassInstance() {
		return this;
	}

	/************************** 点击、长按监听器 *****************************************/

	/**
	 * 图片长按监听器
	 */
	class PictureOnLongClickListener implements
			AdapterView.OnItemLongClickListener {

		/**
		 * The adapter updates the item and returns the new state; returning true consumes the long
		 * press, so no item click follows it. OPEN shows the bar with the adapter's count, ON
		 * refreshes the selected number, and CLOSE hides the bar. The mcontext casts require the
		 * view to live inside a LocalResAct.
		 */
		@Override
		public boolean onItemLongClick(final AdapterView<?> arg0, View arg1,
				final int position, long arg3) {

			// 选择是否选中，各种情况下显示方式
			switch (mPictureAdapter.onItemLongClick(arg1, position)) {
			case SELECT_STATE_CLOSE:
				mFunctionBar.hide();
				((LocalResAct) mcontext).topFunctionBar.setBtnTextString(Application
						.getAppString(R.string.chose));
				break;
			case SELECT_STATE_ON:
				mFunctionBar.setSelectNum(mPictureAdapter.getSelectItemNum());
				((LocalResAct)mcontext).topFunctionBar.setBtnTextString(Application
						.getAppString(R.string.cancel2));
				break;
			case SELECT_STATE_OPEN:
				mFunctionBar.show(mPictureAdapter.getCount());
				mFunctionBar.setSelectNum(mPictureAdapter.getSelectItemNum());
				((LocalResAct) mcontext).topFunctionBar.setBtnTextString(Application
						.getAppString(R.string.cancel2));
				break;
			case SELECT_STATE_OFF:
				break;
			}
			return true;
		}
	}

	/**
	 * 图片点击监听器
	 */
	class PictureOnItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * A plain tap also goes to the adapter first: in select mode it updates the item and the
		 * bar count, CLOSE restores the choose label, and OFF means no select mode, so the picture
		 * viewer opens instead.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {

			// 选择是否选中，各种情况下显示方式
			switch (mPictureAdapter.onItemClick(arg1, position)) {
			case SELECT_STATE_CLOSE:
				mFunctionBar.hide();
				((LocalResAct) mcontext).topFunctionBar.setBtnTextString(Application
						.getAppString(R.string.chose));
				break;
			case SELECT_STATE_ON:
				mFunctionBar.setSelectNum(mPictureAdapter.getSelectItemNum());
				((LocalResAct) mcontext).topFunctionBar.setBtnTextString(Application
						.getAppString(R.string.cancel2));
				break;
			case SELECT_STATE_OPEN:
				break;
			case SELECT_STATE_OFF:
				// 非多选模式，点击直接进入浏览
				Intent int_callPictrue = new Intent(context,
						PicturePlayerAct.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
				// Activity; the tapped grid position travels under the key PicIndexInList.
				int_callPictrue.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				int_callPictrue.putExtra("PicIndexInList", position);
				context.startActivity(int_callPictrue);
				break;
			}
		}
	}

	@Override
	protected int getViewsId() {
		return R.layout.filelist_view;
	}

	@Override
	protected void initWidget() {

		Logd("141122 - initOther"
				+ " - mPictureAdapter.length = "+mPictureAdapter.getCount());
		
		// The adapter must already exist here, which is why initMember has to run before
		// initWidget.
		mGridViewPictrue.setAdapter(mPictureAdapter);
		initProperty();

		// 滑动到底部且面板显示时，调整列表边距
		mGridViewPictrue.setOnTouchListener(new OnTouchListener() {	
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While dragging, once the last item is visible and the bar is showing, the grid
				// gets a 10 px top and 400 px bottom margin so the last rows can scroll clear of
				// the bar. With 30 items, this fires when position 29 first comes into view.
				switch(event.getAction()){
				case MotionEvent.ACTION_MOVE:
					if(!hasChangeMargin 
							&& mGridViewPictrue.getLastVisiblePosition() == mGridViewPictrue.getCount()-1
							&& mFunctionBar.getVisibility() == View.VISIBLE){
						Log.d("scroll view", "change!!");
						// Fresh RelativeLayout params replace the grid's own, which assumes the
						// grid sits in a RelativeLayout.
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						
						lp.setMargins(0, 10, 0, 400);
						mGridViewPictrue.setLayoutParams(lp);
						hasChangeMargin = true;
					}
					break;
					default:
						break;
				}
				// Returning false leaves the event to the grid, so scrolling and item taps still
				// work.
				return false;
			}
		});
		
		super.initWidget();

	}
	/**
	 * Set once the bottom margin has been applied, so the touch listener changes the layout only
	 * the first time.
	 */
	public boolean hasChangeMargin=false;
}
