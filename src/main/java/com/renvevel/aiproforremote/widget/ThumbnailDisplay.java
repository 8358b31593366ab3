/*
 * A CustomGroupWidget that names thumbnail_display as its layout, finds the one ImageView in it
 * and shows caller-supplied bitmaps there.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvevel.aiproforremote.ait.R;

public class ThumbnailDisplay extends CustomGroupWidget {
        public ImageView iv_Thubnail;

    public ThumbnailDisplay(Context context) {
        super(context);
    }

    public ThumbnailDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Object getClassInstance() {
        return this;
    }

    @Override
    protected int getViewsId() {
        return R.layout.thumbnail_display;
    }

    @Override
    protected void findWidget() {
        iv_Thubnail = (ImageView) findViewById(R.id.thumbnail_display_imageview_thumbnail);
    }

    /**
     * Uses the view that findWidget looked up, so it only works once that lookup has run.
     */
    public void setThumbnail(Bitmap bmp){
        iv_Thubnail.setImageBitmap(bmp);
    }


}
