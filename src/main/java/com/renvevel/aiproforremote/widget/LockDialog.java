/*
 * A title-less dialog that shows one tip line from the dialog_lock layout. setDisplay puts the
 * text in, makes the window translucent and centred, then shows it, so callers only need that one
 * call.
 */
package com.renvevel.aiproforremote.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;

public class LockDialog extends Dialog {
	private Button lockButton;
	private Window window = null;
	private TextView tv_tip;

	/**
	 * The dialog built this way is always cancelable. requestWindowFeature has to run before
	 * setContentView, because Android rejects feature requests once content has been added.
	 */
	public LockDialog(Context context) {
		super(context);
		// 取消windows的标题样式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(true);
		setContentView(R.layout.dialog_lock);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
	}

	/**
	 * isCancel decides whether the back key can dismiss the dialog. With false, the dialog can
	 * only be closed from code.
	 */
	public LockDialog(Context context, boolean isCancel) {
		super(context);
		// 取消windows的标题样式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isCancel) {
			setCancelable(true);
		} else {
			setCancelable(false);
		}
		setContentView(R.layout.dialog_lock);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
	}

	/**
	 * The text is set and the window attributes are applied before show(), so the dialog first
	 * appears with its final content and look.
	 */
	public void setDisplay(String text) {
		tv_tip.setText(text);
		setProperty();
		show();
	}

	public void setProperty() {
		window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = 0;
		// The alpha of 0.6 applies to the whole dialog window, text included, and not only to the
		// background.
		wl.alpha = 0.6f; // 设置透明度 为半透明状态
		wl.gravity = Gravity.CENTER;
		window.setAttributes(wl);
	}
}
