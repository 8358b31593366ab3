package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.renvevel.aiproforremote.appinterface.OnGetClassObjectInt;

/**
 * Base of the app's composite widgets. Both constructors build the view by running the hooks in
 * this order: initAttributeSet (only when made with attributes), initMember, inflating
 * getViewsId() into this view, findWidget, setBtnOnListener, initWidget.
 */
public abstract class CustomGroupWidget extends FrameLayout implements OnGetClassObjectInt {

	protected Context context;

	public CustomGroupWidget(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CustomGroupWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initAttributeSet(context, attrs);
		initView();
	}

	private void initView() {
		initMember();
		LayoutInflater.from(context).inflate(getViewsId(), this);
		findWidget();
		setBtnOnListener();
		initWidget();
	}

	protected void initAttributeSet(Context context, AttributeSet attrs) {
	}

	protected void initMember() {
	}

	/** The layout inflated into this view. */
	protected abstract int getViewsId();

	protected void findWidget() {
	}

	protected void setBtnOnListener() {
	}

	protected void initWidget() {
	}

	public void Logd(String msg) {
		Log.d("Aipro-" + getClass().getSimpleName(), msg);
	}

	public void Loge(String msg) {
		Log.e("Aipro-" + getClass().getSimpleName(), msg);
	}
}
