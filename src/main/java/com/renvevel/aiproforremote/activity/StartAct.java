/*
 * Supplies the base start activity with itself as the class instance, the act_start layout and
 * MainAct as the activity to open next.
 */
package com.renvevel.aiproforremote.activity;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.BaseStartAct;

public class StartAct extends BaseStartAct {

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    public Class<?> getStartNextActivity() {
        return MainAct.class;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_start;
    }
}
