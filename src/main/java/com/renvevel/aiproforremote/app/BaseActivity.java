/*
 * Provides a FragmentActivity base that runs a fixed chain of setup hooks in onCreate, then
 * registers itself with Application.getInstance().addActivity under its canonical class name;
 * onDestroy removes that name again. Subclasses supply the layout id and override the empty hooks
 * as needed. getClassInstance, from OnGetClassObjectInt, gives the object whose class name is used
 * both for logging and as the registry key.
 */
package com.renvevel.aiproforremote.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.renvevel.aiproforremote.appinterface.OnGetClassObjectInt;

public abstract class BaseActivity extends FragmentActivity implements OnGetClassObjectInt {

    public void Logd(String msgLog){
        Application.Logd(getClassInstance().getClass().getCanonicalName(), msgLog);
    }

    public void Log(String classStr,String msgLog){
        Application.Logd(classStr,msgLog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate, so an override acts before the framework's own creation step
        // and before any layout is set.
        setSplashScreen();
        super.onCreate(savedInstanceState);

        Logd("--BaseActivity onCreate----");
        // Hook order is layout, members, immersive style, view lookup, view setup, then the rest;
        // findWidget comes after setContentView so the layout's views already exist.
        setContentView(getContentViewId());
        initMember();
        initImmerse();
        findWidget();
        initWidget();
        // Registration follows all hooks, so an exception thrown in a hook leaves this activity
        // unregistered.
        initOther();

        //添加顶层页面
        Application.getInstance().addActivity(this,getClassInstance().getClass().getCanonicalName());

    }

    /**
     *  功能说明：
     *  增加界面启动时首先显示一个图片的效果
     */
    public void setSplashScreen(){
    }

    /**
     *  功能说明：设置界面沉浸式效果--可以重写显示背景颜色
     */
    public void initImmerse(){
    }

    /**
     * @Title: getContentViewId
     * @Description: 设置填充Activity界面的布局文件,交由继承者去处理
     * @param
     * @return int
     * @throws
     */
    protected abstract int getContentViewId();


    /**
     * @Title: initMember
     * @Description: 初始化成员（请注意，这个成员的初始化要放在组件实例化之前完成。）
     * @param
     * @return
     * @throws
     */
    protected void initMember() {}

    /**
     * @Title: findWidget
     * @Description: 发现页面布局组件
     * @return
     * @throws
     */
    protected void findWidget() {}

    /**
     * @Title: initWidget
     * @Description: 布局组件的初始化放到这个函数里
     * @param
     * @return
     * @throws
     */
    protected void initWidget() {}

    /**
     * Last hook of onCreate; BaseStartAct calls it a second time after its own init.
     */
    protected void initOther() {}

    @Override
    protected void onDestroy() {
        //退出页面
        Application.getInstance().deleteActivity(getClassInstance().getClass().getCanonicalName());
        // Removal goes by class name, not by instance, so two open instances of one class share a
        // single key.
        super.onDestroy();
    }
}
