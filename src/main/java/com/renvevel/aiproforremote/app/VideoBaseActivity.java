/*
 * Provides an AppCompat base activity whose onCreate runs, in order, a language hook, saved-state
 * handling, member setup, layout inflation, intent handling, ButterKnife view binding, widget
 * setup and the remaining setup. It then registers with Application by canonical class name, and
 * onDestroy removes that name. It also builds a spinning progress dialog for subclasses.
 */
package com.renvevel.aiproforremote.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.renvevel.aiproforremote.appinterface.OnGetClassObjectInt;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Locale;

import rx.Subscription;

/**
 * Activity 的基类
 */

public abstract class VideoBaseActivity extends AppCompatActivity implements OnGetClassObjectInt {
    private Subscription mSubscribe;
    private Locale[] mLocales = new Locale[]{Locale.getDefault(), Locale.ENGLISH, Locale.CHINA};
    public static final String APP_NAME = "18820";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeAppLanguage();
        // The bundle is null on a first launch and holds saved state only when the activity is
        // re-created.
        handleState(savedInstanceState);
        // Runs before setContentView, so members are ready before the layout and any bound views
        // exist.
        initMember();
        setContentView(getLayoutId());
        if (getIntent()!=null){
            handleIntent(getIntent());
        }
        // Binding must follow setContentView so annotated fields find views in the inflated
        // layout; initWidget follows so those fields are already set.
        ButterKnife.bind(this);
        initWidget();
        initOther();
        //添加顶层页面
        Application.getInstance().addActivity(this, getClassInstance().getClass().getCanonicalName());
    }

    protected void handleIntent(Intent intent) {
    }

    protected void handleState(Bundle savedInstanceState) {

    }

    public abstract void initMember();

    public abstract int getLayoutId();

    public abstract void initWidget();

    public abstract void initOther();


    /**
     * 创建加载对话框，msg 不为空时显示为标签
     */
    public KProgressHUD createLoadingDialog(Context context, String msg) {
        // The HUD is built but not shown; the caller must call show(). It can be dismissed with
        // back, spins at double speed, and dims the screen by half.
        KProgressHUD dialog = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // TextUtils.isEmpty treats null and "" alike, so either leaves the dialog without a label.
        if (!TextUtils.isEmpty(msg))
            dialog.setLabel(msg);

        return dialog;
    }

    //change App Language
    public void changeAppLanguage() {

    }

    @Override
    protected void onDestroy() {
        //退出页面
        Application.getInstance().deleteActivity(getClassInstance().getClass().getCanonicalName());
        // The entry is removed by class name before the base class runs its own onDestroy.
        super.onDestroy();
    }

    public void Logd(String msgLog) {
        Application.Logd(getClassInstance().getClass().getCanonicalName(), msgLog);
    }

}
