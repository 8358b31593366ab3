/*
 * A title bar that reads its title, button text, icon, colors and a more flag from XML, finds its
 * child views in top_function_bar, applies those settings and forwards presses to a
 * TopFunctionBarInterface given through setResponse. initAttributeSet fills the fields that
 * initWidget later reads. initWidget and setBtnOnListener use the views that findWidget finds, so
 * they depend on it having run first. Clicks that arrive before an interface is set are logged and
 * dropped.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;

public class TopFunctionBar extends CustomGroupWidget {

    private TopFunctionBarBtnListener topFunctionBarBtnListener;
    private ImageButton imageBtnBack;
    private Button topfunctionbar_btn_choose_all;
    private Button btnText;
    private TextView titleText;
    private FrameLayout notificationFrameLayout;
    private ToggleButtonEx toggleBtnMore;
    private ImageButton imageBtnFunction;
    private RelativeLayout rl_root;
    private TopFunctionBarInterface topUserBarInterface;
    String textBtnString;
    Drawable drawable;
    String title;
    int textColor;
    int bgColor;
    boolean bHaveMore;


    public TopFunctionBar(Context context) {
        super(context);
    }

    public TopFunctionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initAttributeSet(Context context, AttributeSet attrs) {
        // Attributes are read by index in the TopFunctionBar styleable: 5 title, 4 button text, 2
        // more flag, 0 icon, 1 text color, 3 background color.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopFunctionBar);
        title = typedArray.getString(5);
        textBtnString = typedArray.getString(4);
        bHaveMore = typedArray.getBoolean(2, false);
        drawable = typedArray.getDrawable(0);
        // The defaults act as not-set markers for initWidget: a text color of 0 is never applied,
        // and a background color of 1 is never applied, so a real color equal to either value is
        // ignored too.
        textColor = typedArray.getColor(1, 0);
        bgColor = typedArray.getColor(3,1);
        typedArray.recycle();
    }

    public void setResponse(TopFunctionBarInterface topUserBarInterface) {
        this.topUserBarInterface = topUserBarInterface;
    }

    @Override
    protected void initWidget() {
       titleText.setText(title);
        // The button setup runs only when bHaveMore is false; when it is true the toggle stays
        // visible and the icon, text and text color settings are all ignored.
        if (!bHaveMore) {
            //如果不需要多选就将按钮给隐藏了
            toggleBtnMore.setVisibility(View.GONE);
            // The icon wins over text: when a drawable is given, btnText keeps its layout defaults
            // even if text was set; when neither is given, btnText is hidden.
            if (drawable != null) {
                imageBtnFunction.setImageDrawable(drawable);
            } else if (textBtnString == null) {
                btnText.setVisibility(View.GONE);
            } else {
                if (textColor != 0) {
                    btnText.setTextColor(textColor);
                    topfunctionbar_btn_choose_all.setTextColor(textColor);
                }
                btnText.setText(textBtnString);
            }
        }
        if (bgColor != 1) {
            rl_root.setBackgroundColor(bgColor);
        }
    }

    public void hideBackBtn() {
        imageBtnBack.setVisibility(View.GONE);
    }

    /**
     * Hides only the choose-all button; the back, text, function and toggle controls are left as
     * they are.
     */
    public void hideAllBtn() {
        topfunctionbar_btn_choose_all.setVisibility(View.GONE);

    }

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    protected int getViewsId() {
        return R.layout.top_function_bar;
    }

    @Override
    protected void findWidget() {
        imageBtnBack = (ImageButton) findViewById(R.id.topfunctionbar_imagebtn_back);
        topfunctionbar_btn_choose_all = (Button) findViewById(R.id.topfunctionbar_btn_choose_all);
        btnText = (Button) findViewById(R.id.topfunctionbar_btn_register);
        titleText = (TextView) findViewById(R.id.topfunctionbar_tv_title);
        toggleBtnMore = (ToggleButtonEx) findViewById(R.id.topfunctionbar_togglebtnex_more);
        imageBtnFunction = (ImageButton) findViewById(R.id.topfunctionbar_imagebtn_function);
        notificationFrameLayout = (FrameLayout) findViewById(R.id.topfunctionbar_flayout_notification);
        rl_root = (RelativeLayout) findViewById(R.id.rl_root);
    }

    @Override
    protected void initMember() {
        // Creates the shared click listener that setBtnOnListener attaches; if that ran before
        // this, the buttons would get a null listener.
        topFunctionBarBtnListener = new TopFunctionBarBtnListener();
        super.initMember();
    }

    @Override
    protected void setBtnOnListener() {
        // topfunctionbar_btn_choose_all gets no listener here, so callers wire it themselves
        // through getChooseAll.
        imageBtnBack.setOnClickListener(topFunctionBarBtnListener);
        btnText.setOnClickListener(topFunctionBarBtnListener);
        imageBtnFunction.setOnClickListener(topFunctionBarBtnListener);
        // The toggle passes its new checked state to onClickMore; with no interface set, the
        // change is quietly ignored.
        toggleBtnMore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (topUserBarInterface != null)
                    topUserBarInterface.onClickMore(arg1);

            }
        });
    }

    public TextView getTitleView() {
        return titleText;
    }

    public Button getChooseAll() {
        return topfunctionbar_btn_choose_all;
    }

    public void SetTitle(String strTitle) {
        titleText.setText(strTitle);
    }

    /**
     * One listener serves the back, text and function buttons and sends each to its own interface
     * method by view id.
     */
    class TopFunctionBarBtnListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clicks are dropped with an error log until setResponse supplies an interface.
            if (topUserBarInterface == null) {
                Loge("TopFunctionBar not set response interface");
                return;
            }
            switch (v.getId()) {
                case R.id.topfunctionbar_imagebtn_back:

                    Logd("141117 - topUserBarInterface");
                    topUserBarInterface.onClickBack();
                    break;
                // The text button's id is topfunctionbar_btn_register, and it maps to
                // onClickChooseBtn.
                case R.id.topfunctionbar_btn_register:
                    Log.i("MYZ","点击了choose按键!!!!!");
                    topUserBarInterface.onClickChooseBtn();
                    break;
                case R.id.topfunctionbar_imagebtn_function:
                    topUserBarInterface.onClickFunctionBtn();
                    break;
                default:
                    break;
            }
        }
    }

    public void hideBtnText() {
        btnText.setVisibility(View.GONE);
    }

    /**
     * Changes only the label; a button hidden by initWidget or hideBtnText stays hidden.
     */
    public void setBtnTextString(String str) {
        btnText.setText(str);
    }
}
