/*
 * Builds a vertical panel of action buttons, filled from XML attributes or from the add…Btn
 * methods. It reports each tap through FunctionBarBtnInterface using the tapped view's id. XML
 * image buttons take ids 0 to 7, the select-all button takes BTN_ALLSELECT (8), and buttons added
 * in code take the running count mTotalItemNum as their id. Ids kept in mSingleBtn mark buttons
 * that setSelectNum enables only when exactly one item is selected. show, hide and isShow toggle
 * visibility, and the owner calls setBtnResponse so taps are reported.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.FunctionBarBtnInterface;

import java.util.ArrayList;

public class FunctionBar extends LinearLayout {
	static final String TAG = "Aipro-FunctionBar";

	final public static int BTNNUM0 = 0;
	final public static int BTNNUM1 = 1;
	final public static int BTNNUM2 = 2;
	final public static int BTNNUM3 = 3;
	final public static int BTNNUM4 = 4;
	final public static int BTNNUM5 = 5;
	final public static int BTNNUM6 = 6;
	final public static int BTNNUM7 = 7;
	/**
	 * The owner compares the reported id with this to tell select-all apart from action buttons.
	 */
	final public static int BTN_ALLSELECT = 8;

	FunctionBarBtnInterface mFunctionBarBtnInterface;
	Button mBtnAllSelect;
	BtnOnClickListener mBtnOnClickListener;
	Context mContext;

	/**
	 * Ids of buttons that apply only when a single item is selected.
	 */
	ArrayList<Integer> mSingleBtn;

	/**
	 * This constructor reads no XML attributes, so the bar starts empty, with no select-all
	 * button.
	 */
	public FunctionBar(Context context) {
		super(context);
		initMember();
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
	}

	public FunctionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setOrientation(LinearLayout.VERTICAL);
		// initMember must run before initAttribution, which adds ids to mSingleBtn.
		initMember();

		initAttribution(context, attrs);
		initView();
	}

	void Logd(String str) {
		Application.Logd(TAG, str);
	}

	public void setMargins(int l, int t, int r, int b) {
		// The cast needs LinearLayout.LayoutParams, that is, a LinearLayout parent; requestLayout
		// applies the new margins.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) getLayoutParams();
		p.setMargins(l, t, r, b);
		requestLayout();
	}

	/** 按钮总数 */
	int mTotalItemNum = 0;

	/** 增加新的btn对象 */
	public void addDelBtn(int resID, boolean isSingleBtn) {
		// At most seven added buttons get a view; after that, a call creates no button but still
		// advances mTotalItemNum and may still record the id as single-only.
		if (mTotalItemNum < 7) {
			// 增加一个垃圾桶 btn
			Button bt_del = new Button(mContext);
			// The id is the running count, and BtnOnClickListener reports it to the owner as the
			// button index.
			bt_del.setId(mTotalItemNum);
			bt_del.setOnClickListener(mBtnOnClickListener);
			bt_del.setText(Application.getAppString(R.string.delete_btn));
			bt_del.setBackgroundResource(R.drawable.selector_btn_background);
			bt_del.setTextColor(Color.BLACK);
			// ItemOnTouch turns the label white while pressed and back to black on release.
			bt_del.setOnTouchListener(new ItemOnTouch());
			addView(bt_del);
		}

		if (isSingleBtn) {
			mSingleBtn.add(mTotalItemNum);
		}

		mTotalItemNum++;
	}

	/** 增加新的btn对象 */
	public void addShareBtn(int resID, boolean isSingleBtn) {
		if (mTotalItemNum < 7) {
			// 增加一个分享btn
			Button bt_share = new Button(mContext);
			bt_share.setId(mTotalItemNum);
			bt_share.setOnClickListener(mBtnOnClickListener);
			bt_share.setText("分享到广场");
			bt_share.setBackgroundResource(R.drawable.selector_btn_background);
			bt_share.setTextColor(Color.BLACK);
			bt_share.setOnTouchListener(new ItemOnTouch());
			addView(bt_share);
			// Unlike the delete button, the share and upload buttons are each followed by a
			// divider line.
			addCutLine(mContext);
		}
		if (isSingleBtn) {
			mSingleBtn.add(mTotalItemNum);
		}
		mTotalItemNum++;

	}

	/** 增加新的btn对象 */
	public void addUploadBtn(int resID, boolean isSingleBtn) {
		if (mTotalItemNum < 7) {
			// 增加一个上传btn
			Button bt_upload = new Button(mContext);
			bt_upload.setId(mTotalItemNum);
			bt_upload.setOnClickListener(mBtnOnClickListener);
			bt_upload.setText(Application.getAppString(R.string.upload_btn));
			bt_upload.setBackgroundResource(R.drawable.selector_btn_background);
			bt_upload.setTextColor(Color.BLACK);
			bt_upload.setOnTouchListener(new ItemOnTouch());
			addView(bt_upload);
			addCutLine(mContext);
		}
		if (isSingleBtn) {
			mSingleBtn.add(mTotalItemNum);
		}
		mTotalItemNum++;

	}

	class BtnOnClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			{
				// Taps before setBtnResponse are dropped; otherwise the view id goes straight to
				// the owner as btnIndex.
				if (mFunctionBarBtnInterface != null) {
					mFunctionBarBtnInterface.onClickBtn(view.getId());
					switch (view.getId()) {
					case 8:

						break;
					}
				}
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		// 设置点击监听器
		for (int i = 0; i < getChildCount(); i++) {
			// onFinishInflate runs after the constructor, so children made in initAttribution,
			// including select-all and the divider, also get the shared click listener; buttons
			// from add…Btn set it themselves.
			getChildAt(i).setOnClickListener(mBtnOnClickListener);
		}
		super.onFinishInflate();
	}

	/**
	 * 拦截点击事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Claiming ACTION_DOWN makes the bar the touch target, so presses on empty bar space do
		// not reach views beneath it, such as the grid.
		case MotionEvent.ACTION_DOWN:
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	public void setBtnResponse(FunctionBarBtnInterface functionBarBtnInterface) {
		mFunctionBarBtnInterface = functionBarBtnInterface;
	}

	void initMember() {
		mSingleBtn = new ArrayList<Integer>();
		mBtnOnClickListener = new BtnOnClickListener();
	}

	/** 初始化xml属性 */
	@SuppressWarnings("deprecation")
	void initAttribution(Context context, AttributeSet attrs) {
		// 获取XML中的属性值
		TypedArray t = getContext().obtainStyledAttributes(attrs,
				R.styleable.FunctionBar);
		// Attribute 17 gives how many image buttons to create; when it is missing the default of
		// -1 means the loop adds none.
		int iBtnNum = t.getInt(17, -1);
		for (int i = 0; i < iBtnNum; i++) {
			ImageButton imageBtn = new ImageButton(context);
			// For button i, the background comes from attribute 9 + i and the single-only flag
			// from attribute i; for i = 2 that is drawable 11 and flag 2. From i = 8 up, a button
			// gets neither.
			switch (i) {
			case BTNNUM0:
				imageBtn.setBackgroundDrawable(t
						.getDrawable(9));
				if (t.getBoolean(0, false)) {
					mSingleBtn.add(i);
				}
				break;
			case BTNNUM1:
				imageBtn.setBackgroundDrawable(t
						.getDrawable(10));
				if (t.getBoolean(1, false)) {
					mSingleBtn.add(i);
				}
				break;
			case BTNNUM2:
				imageBtn.setBackgroundDrawable(t
						.getDrawable(11));
				if (t.getBoolean(2, false)) {
					mSingleBtn.add(i);
				}
				break;
			case BTNNUM3:
				imageBtn.setBackgroundDrawable(t
						.getDrawable(12));
				if (t.getBoolean(3, false)) {
					mSingleBtn.add(i);
				}
				break;
			case BTNNUM4:
				imageBtn.setBackgroundDrawable(t
						.getDrawable(13));
				if (t.getBoolean(4, false)) {
					mSingleBtn.add(i);
				}
				break;
			case BTNNUM5:
				imageBtn.setBackgroundDrawable(t
						.getDrawable(14));
				if (t.getBoolean(5, false)) {
					mSingleBtn.add(i);
				}
				break;
			case BTNNUM6:
				imageBtn.setBackgroundDrawable(t
						.getDrawable(15));
				if (t.getBoolean(6, false)) {
					mSingleBtn.add(i);
				}

				break;
			case BTNNUM7:
				imageBtn.setBackgroundDrawable(t
						.getDrawable(16));
				if (t.getBoolean(7, false)) {
					mSingleBtn.add(i);
				}

				break;

			default:
				break;
			}
			// Ids equal the loop index, so they match the BTNNUM constants.
			imageBtn.setId(i);
			addView(imageBtn);
		}
		// Select-all is added after the image buttons, from attribute 8; recycle must follow the
		// last read from t.
		addAllSelectBtn(t.getDrawable(8));
		t.recycle();
		addCutLine(context);
	}

	/**
	 * 添加分割线 灰色条
	 * 
	 * @param context
	 */
	private void addCutLine(Context context) {
		View myView = new View(context);
		myView.setBackgroundResource(R.color.gray_bottom);
		// 获取屏幕像素密度
		float density = context.getResources().getDisplayMetrics().density;
		// 转换为像素
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) (density * 1 + 0.5f));
		myView.setLayoutParams(layoutParams);
		addView(myView);
	}

	/** 添加全选按钮 */
	void addAllSelectBtn() {
		// Same as the Drawable overload, but with a fixed background resource and no explicit
		// visibility call.
		mBtnAllSelect = new Button(mContext);
		mBtnAllSelect.setText(Application.getAppString(R.string.select_all_btn));
		mBtnAllSelect
				.setBackgroundResource(R.drawable.selector_functionitembar_imagetextbtn_allselect);
		mBtnAllSelect.setId(BTN_ALLSELECT);
		mBtnAllSelect.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) // 按下
				{
					((Button) v).setTextColor(Color.WHITE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) // 弹起
				{
					((Button) v).setTextColor(Color.BLACK);
				}
				return false;
			}
		});
		mBtnAllSelect.setTextColor(Color.BLACK);

		addView(mBtnAllSelect);
	}

	/** 添加全选按钮 */
	void addAllSelectBtn(Drawable drawable) {
		mBtnAllSelect = new Button(mContext);
		mBtnAllSelect.setText(Application.getAppString(R.string.select_all_btn));
		mBtnAllSelect.setBackgroundDrawable(drawable);
		mBtnAllSelect.setId(BTN_ALLSELECT);
		mBtnAllSelect.setTextColor(Color.BLACK);
		mBtnAllSelect.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) // 按下
				{
					((Button) v).setTextColor(Color.WHITE);
				} else if (event.getAction() == MotionEvent.ACTION_UP) // 弹起
				{
					((Button) v).setTextColor(Color.BLACK);
				}
				return false;
			}
		});
		mBtnAllSelect.setVisibility(View.VISIBLE);
		addView(mBtnAllSelect);
	}

	void initView() {
		setGravity(Gravity.CENTER);
		Logd("1492 - initView - getChildCount() = "
				+ getChildCount());
	}

	public boolean isShow() {
		return getVisibility() == View.VISIBLE;
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void show(int iItemNum) {
		// The count passed in replaces mTotalItemNum, which the add…Btn methods use for the next
		// id and for the seven-button limit.
		mTotalItemNum = iItemNum;
		setVisibility(View.VISIBLE);
	}

	/** 选中的item数量 */
	public void setSelectNum(int count) {
		// Exactly one selected item enables every single-only button, while zero or several
		// disable them; ids with no matching child view are skipped.
		if (count == 1) {
			for (Integer integer : mSingleBtn) {
				View v = findViewById(integer);
				if (v != null) {
					v.setEnabled(true);
				}
			}
		} else {
			for (Integer integer : mSingleBtn) {
				View v = findViewById(integer);
				if (v != null) {
					v.setEnabled(false);
				}
			}
		}

	}

	/**
	 * Describes one button for FileListView.setFunction: a resource id and whether it is
	 * single-only.
	 */
	public static class FunctionBtnProperty {
		int btnresID;
		boolean btnIsSingle;

		public FunctionBtnProperty(int btnresID, boolean btnIsSingle) {
			this.btnresID = btnresID;
			this.btnIsSingle = btnIsSingle;
		}
	}

	/**
	 * Casts to Button, so it must only be attached to Buttons; returning false lets the click
	 * still fire.
	 */
	public class ItemOnTouch implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) // 按下
			{
				((Button) v).setTextColor(Color.WHITE);
			} else if (event.getAction() == MotionEvent.ACTION_UP) // 弹起
			{
				((Button) v).setTextColor(Color.BLACK);
			}
			return false;
		}
	}
}
