/*
 * A ViewPager that logs intercepted touches and changes one result of onTouchEvent. A finger-up
 * that follows no move since the last finger-up is reported as not handled.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.renvevel.aiproforremote.app.Application;

public class PagerViewEx extends ViewPager {

    public static final String TAG = "Aipro-PageViewEx";

    public void Logd(String msg) {
        Application.Logd(TAG, msg);
    }

    public PagerViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerViewEx(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        Logd("150310 - onInterceptTouchEvent -- arg0.action = " + arg0.getAction());
        return super.onInterceptTouchEvent(arg0);
    }

    int mDownX;
    int mDownY;

    /**
     * Set by any MOVE and cleared by the next UP.
     */
    boolean mbIsChange;

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // The pager still processes every event first. Only the value returned for UP changes.
        boolean b = super.onTouchEvent(arg0);

        switch (arg0.getAction()) {
            case MotionEvent.ACTION_UP:
                // For DOWN then UP with no MOVE, false is returned for the UP. For DOWN, MOVE, UP,
                // the pager's own result is returned.
                if (mbIsChange) {
                    mbIsChange = false;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mbIsChange = true;
                break;
        }
        Logd("15031016 - onTouchEvent - arg0.action = " + arg0.getAction() + "b = " + b);
        return b;
    }
}
