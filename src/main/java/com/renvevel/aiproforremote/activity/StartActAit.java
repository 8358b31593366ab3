/*
 * Shows a start screen with bold labels and a 2k and a 4k button. Each button stores a rear-camera
 * flag on Application (false for 2k, true for 4k), opens MainAct and finishes this activity.
 * findWidget clicks the 4k button itself, so the 4k path runs as soon as the widgets are bound.
 */
package com.renvevel.aiproforremote.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.splashscreen.SplashScreen;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;

public class StartActAit extends BaseActivity {

    @Override
    public Object getClassInstance() {
        return this;
    }
    @Override
    protected int getContentViewId() {
        return R.layout.act_start;
    }
    Button m2kButton;
    Button m4kButton;
    TextView mTitle2k;
    TextView mTitle4k;
    TextView mLaunchText;
    TextView mSelectTitle;
    TextView act_start_tv_aiproversion;
    @Override
    public void setSplashScreen() {
        // The androidx splash screen is installed on this activity before the base class's own
        // splash handling runs.
        SplashScreen.installSplashScreen(this);
        super.setSplashScreen();
    }
    @Override
    protected void findWidget(){
        // The base widget lookup runs before this class binds its own views.
        super.findWidget();

        mLaunchText = findViewById(R.id.tv_launch);
        mSelectTitle = findViewById(R.id.select_title);
        mTitle2k = findViewById(R.id.dvr_2k);
        mTitle4k = findViewById(R.id.dvr_4k);
        m2kButton = findViewById(R.id.select_2k);
        m4kButton = findViewById(R.id.select_4k);
        // Each label is null-checked because findViewById returns null when the layout lacks that
        // id; postInvalidate asks for a redraw so the bold paint shows.
        if (mLaunchText != null) {
            Paint paint = mLaunchText.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(true);//加粗
            }
            mLaunchText.postInvalidate();
        }
        if (mSelectTitle != null) {
            Paint paint = mSelectTitle.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(true);//加粗
            }
            mSelectTitle.postInvalidate();
        }

        if (mTitle2k != null) {
            Paint paint = mTitle2k.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(true);//加粗
            }
            mTitle2k.postInvalidate();
        }
        if (mTitle4k != null) {
            Paint paint = mTitle4k.getPaint();
            if (paint != null) {
                paint.setFakeBoldText(true);//加粗
            }
            mTitle4k.postInvalidate();
        }

        m2kButton.setOnClickListener(v -> {
            // Finishing after starting MainAct removes this screen from the back stack, so Back
            // from MainAct does not return here.
            Intent intent = new Intent(this, MainAct.class);
            Application.setKptRearCam(false);
            startActivity(intent);
            finish();
        });

        m4kButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, MainAct.class);
            Application.setKptRearCam(true);
            startActivity(intent);
            finish();
        });
        // This programmatic click selects 4k at once: the flag is set to true, MainAct starts and
        // this activity finishes during widget setup.
        m4kButton.performClick();
    }

}
