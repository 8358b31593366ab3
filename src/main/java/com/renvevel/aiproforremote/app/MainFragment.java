/*
 * Provides a Fragment base that runs subclass setup hooks across the lifecycle and keeps a shown
 * flag in step with resume and pause. initMember runs in onCreate. onCreateView inflates
 * getLayoutViewId into mView, then runs findWidget, initWidget and initOther. mIsShow is set by
 * showFragment and cleared by hideFragment. toShowFragment and toHideFragment call these only when
 * the state would change, and onResume and onPause call them, so each transition fires once.
 */
package com.renvevel.aiproforremote.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class MainFragment extends Fragment {
    /**
     * @Title: initMember
     * @Description: 初始化成员（请注意，这个成员的初始化要放在组件实例化之前完成。）
     * @param
     * @return
     * @throws
     */
    public abstract void initMember();

    /**
     * @Title: getLayoutViewId
     * @Description: 获取Fragment界面的布局文件的ID,交由继承者去处理
     * @param
     * @return int
     * @throws
     */
    public abstract int getLayoutViewId();

    /**
     * @Title: findWidget
     * @Description: 发现页面布局组件
     * @return
     * @throws
     */
    public abstract void findWidget();

    /**
     * @Title: initWidget
     * @Description: 布局组件的初始化放到这个函数里
     * @param
     * @return
     * @throws
     */
    public abstract void initWidget();

    /**
     * @Title: initOther
     * @Description: 初始化其他部分
     * @param
     * @return void
     * @throws
     */
    public abstract void initOther();

    /**
     * Null until onCreateView; the widget hooks run after it is set, so they can look up views
     * through it.
     */
    protected View mView;
    public String mFragmentTitle;
    /**
     * Stays null until setHandler is called from outside.
     */
    public Handler mHandler;
    public boolean mIsShow = false;

    /**
     * The framework re-creates fragments through a public no-arg constructor, so this one must
     * stay; the title is null on that path.
     */
    public MainFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logd("Fragment onCreate");
        // Runs before the base Fragment's onCreate, so members are ready before any framework work
        // in super.
        initMember();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logd("Fragment onCreateView");
        // Passing false lets the framework attach the returned view to the container itself;
        // passing true would attach it a second time.
        mView = inflater.inflate(getLayoutViewId(), container, false);
        findWidget();
        initWidget();
        initOther();
        return mView;
    }

    /**
     * A fragment rebuilt by the system goes through the no-arg constructor, so a title set here is
     * not restored.
     */
    public MainFragment(String fragmentTitle) {
        mFragmentTitle = fragmentTitle;
        mIsShow = false;
    }

    public void toShowFragment() {
        Logd("150123 - toShowFragment - 1 - mIsShow = " + mIsShow);
        // Skips the call when already shown, so a second resume does not run showFragment again.
        if (!mIsShow) {
            showFragment();
        }
        Logd("150123 - toShowFragment - 2 - mIsShow = " + mIsShow);
    }

    public void toHideFragment() {
        Logd("150123 - toHideFragment - 1 - mIsShow = " + mIsShow);
        if (mIsShow) {
            hideFragment();
        }
        Logd("150123 - toHideFragment - 2 - mIsShow = " + mIsShow);
    }

    public void showFragment() {
        // An override that does not call super leaves mIsShow false, and toShowFragment will then
        // call it on every resume.
        mIsShow = true;
    }

    public void hideFragment() {
        mIsShow = false;
    }

    public boolean isShowFragment() {
        return mIsShow;
    }

    public void setFragmentTitle(String strTitle) {
        mFragmentTitle = strTitle;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public boolean onBack() {
        return false;
    }

    public void Logd(String msgLog) {
        Application.Logd(getClass().getCanonicalName(), msgLog);
    }

    @Override
    public void onResume() {
        Logd("Fragment onResume");
        // Marked shown before super.onResume runs.
        toShowFragment();
        super.onResume();
    }

    @Override
    public void onPause() {
        Logd("Fragment onPause");
        toHideFragment();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Logd("Fragment onDestroy");
        super.onDestroy();
    }

    public String getmFragmentTitle() {
        return mFragmentTitle;
    }
}
