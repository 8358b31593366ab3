/*
 * Shows the driving-record screen: it loads its layout and binds the top bar, whose back action
 * closes the activity while its other actions do nothing.
 */
package com.renvevel.aiproforremote.activity;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.widget.TopFunctionBar;

public class DrivingRecordDisplayAct extends BaseActivity implements TopFunctionBarInterface {

    @Override
    public Object getClassInstance() {
        return this;
    }

    TopFunctionBar topFunctionBar;

    @Override
    protected int getContentViewId() {
        return R.layout.act_driving_record_display;
    }

    @Override
    protected void initMember() {
        super.initMember();
    }

    @Override
    protected void findWidget() {
        topFunctionBar=findViewById(R.id.act_driving_record_display_topfunctionbar);
        super.findWidget();
    }

    @Override
    protected void initWidget() {
        // Makes this activity the bar's handler so that onClickBack receives the back press;
        // findWidget must have run first, or topFunctionBar is still null.
        topFunctionBar.setResponse(this);
        super.initWidget();
    }

    @Override
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickFunctionBtn() {

    }

    @Override
    public void onClickChooseBtn() {

    }

    @Override
    public void onClickMore(boolean bState) {

    }
}
