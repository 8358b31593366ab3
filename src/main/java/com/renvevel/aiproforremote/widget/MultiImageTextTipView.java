/*
 * A tip view that shows one of several image and text pairs, which are declared through XML
 * attributes and stored in tipContentArray. setTipType chooses the current pair. Tapping the image
 * reports the current index to a MultiImageTextResponse. If that pair has execute text, the tap
 * also starts an endless spin and shows the execute text. bExecuteState records whether the spin
 * is running. Later text updates through changeTextExecuteState and stopTextExecuteState apply
 * only while it runs. stopAnimal, which hideTip also calls, ends it.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;

public class MultiImageTextTipView extends TipView {

    static final String TAG = "Aipro-MultiImageTextTipView";

    public void Logd(String msg) {
        Application.Logd(TAG, msg);
    }

    /**
     * Marks an absent count attribute. It also serves as the lower bound in the index checks,
     * which accept only index > -1.
     */
    static final int INT_INVALID = -1;
    MultiImageTextResponse multiImageTextResponse;
    int mTipTypeNum;
    int textColor;
    /**
     * The index of the pair on show. It starts at 0 and is set only by setTipType.
     */
    int mTipCurrentNo;
    TipContent tipContentArray[];
    ImageView mImageView;
    TextView mTextView;
    /**
     * True from startAnimal until stopAnimal.
     */
    boolean bExecuteState;

    public interface MultiImageTextResponse {
        public void clickImage(int index);
    }

    /**
     * When the two-argument constructor is used, textExecute stays null, and a tap then only
     * reports the click.
     */
    public class TipContent {
        String textTip;
        Bitmap imageTip;
        String textExecute;

        public TipContent(String textTip, Bitmap imageTip) {
            this.textTip = textTip;
            this.imageTip = imageTip;
        }

        public TipContent(String textTip, Bitmap imageTip, String textExecute) {
            this.textTip = textTip;
            this.imageTip = imageTip;
            this.textExecute = textExecute;
        }
    }


    /**
     * Attributes are read before initCtrl because initCtrl uses tipContentArray. The layout is
     * inflated before findWidget looks up its children.
     */
    public MultiImageTextTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttribution(attrs);
        setViews();
        findWidget();
        initCtrl();
    }

    @Override
    public void hideTip() {
        stopAnimal();
        super.hideTip();
    }

    /**
     * This constructor reads no attributes and does not call initCtrl. So tipContentArray stays
     * null, mTipTypeNum is 0 and the image has no click listener. Every index check then fails.
     */
    public MultiImageTextTipView(Context context) {
        super(context);
        setViews();
        findWidget();
    }

    void initAttribution(AttributeSet attrs) {
        TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.MultiImageTextTipView);
        // Without a count, the method returns early and tipContentArray stays null.
        mTipTypeNum = a.getInt(19, INT_INVALID);
        if (mTipTypeNum == INT_INVALID) {
            a.recycle();
            return;
        }

        // The array length equals the count. With a count of 3, cases 3, 2 and 1 fill indices 2, 1
        // and 0. Counts outside 1 to 6 fill nothing. Each drawable must be a BitmapDrawable for
        // the cast.
        tipContentArray = new TipContent[mTipTypeNum];
        // A colour of 0 means unset, and initCtrl then keeps the layout's own text colour.
        textColor = a.getColor(6, 0);

        // Entries fall through so that every tip below the configured count is filled
        switch (mTipTypeNum) {
            case 6:
                tipContentArray[5] = new TipContent(a.getString(18), ((BitmapDrawable) a.getDrawable(12)).getBitmap(), a.getString(5));
            case 5:
                tipContentArray[4] = new TipContent(a.getString(17), ((BitmapDrawable) a.getDrawable(11)).getBitmap(), a.getString(4));
            case 4:
                tipContentArray[3] = new TipContent(a.getString(16), ((BitmapDrawable) a.getDrawable(10)).getBitmap(), a.getString(3));
            case 3:
                tipContentArray[2] = new TipContent(a.getString(15), ((BitmapDrawable) a.getDrawable(9)).getBitmap(), a.getString(2));
            case 2:
                tipContentArray[1] = new TipContent(a.getString(14), ((BitmapDrawable) a.getDrawable(8)).getBitmap(), a.getString(1));
            case 1:
                tipContentArray[0] = new TipContent(a.getString(13), ((BitmapDrawable) a.getDrawable(7)).getBitmap(), a.getString(0));
            default:
        }
        a.recycle();
    }

    void setViews() {
        // The layout is inflated without a parent and then added as this view's child.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_imagetext_tipview_layout, null);
        this.addView(view);
    }

    void findWidget() {
        mImageView = (ImageView) findViewById(R.id.view_imagetext_tipview_iv_image);
        mTextView = (TextView) findViewById(R.id.view_imagetext_tipview_tv_texttip);
    }

    void initCtrl() {
        if (mTipTypeNum != INT_INVALID) {
            // The first pair is shown until setTipType picks another.
            mImageView.setImageBitmap(tipContentArray[0].imageTip);
            mTextView.setText(tipContentArray[0].textTip);
        }
        mImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The execute text and spin apply only when the current pair has execute text. The
                // listener is called either way.
                if (tipContentArray != null && tipContentArray[mTipCurrentNo].textExecute != null) {
                    startAnimal();
                    mTextView.setText(tipContentArray[mTipCurrentNo].textExecute);
                }
                if (multiImageTextResponse != null) {
                    multiImageTextResponse.clickImage(mTipCurrentNo);
                }
            }
        });
        if (textColor != 0) {
            mTextView.setTextColor(textColor);
        }
    }

    public void setMultiImageTextResponse(MultiImageTextResponse multiImageTextResponse) {
        this.multiImageTextResponse = multiImageTextResponse;
    }

    /**
     * Stores the bitmap for that index and displays it right away, even when index is not the
     * current pair.
     */
    public void setImageResource(Bitmap bitmap, int index) {
        if (index > INT_INVALID && index < mTipTypeNum) {
            tipContentArray[index].imageTip = bitmap;
            mImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Like setImageResource, this updates the shown text whatever the current pair is.
     */
    public void setText(String text, int index) {
        if (index > INT_INVALID && index < mTipTypeNum) {
            tipContentArray[index].textTip = text;
            mTextView.setText(text);
        }
    }

    /**
     * Changes the text only when index is the current pair and the spin is running.
     */
    public void changeTextExecuteState(int index, String text) {
        if (mTipCurrentNo == index) {
            if (bExecuteState) {
                mTextView.setText(text);
            }
        }
    }

    /**
     * The text changes under the same rule as changeTextExecuteState. The spin stops in every
     * case.
     */
    public void stopTextExecuteState(int index, String text) {
        if (mTipCurrentNo == index) {
            if (bExecuteState) {
                mTextView.setText(text);
            }
        }
        stopAnimal();
    }

    /**
     * The index is stored and the spin stopped before the range check, so an out-of-range type
     * leaves the image and text as they were.
     */
    public void setTipType(int type) {
        mTipCurrentNo = type;
        showTip();
        stopAnimal();
        if (type > INT_INVALID && type < mTipTypeNum) {
            mImageView.setImageBitmap(tipContentArray[type].imageTip);
            mTextView.setText(tipContentArray[type].textTip);
        }
    }

    public void startAnimal() {
        bExecuteState = true;
        // Turns about the view's centre once per second. A repeat count of -1 (Animation.INFINITE)
        // keeps it turning until clearAnimation.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(-1);
        mImageView.startAnimation(rotateAnimation);
    }

    public void stopAnimal() {
        bExecuteState = false;
        mImageView.clearAnimation();
    }

    /**
     * Returning false leaves touches on the view's own area unconsumed, so they pass to its
     * parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

}
