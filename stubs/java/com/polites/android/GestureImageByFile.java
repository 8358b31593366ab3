/*
 * Stand-in for com.polites.android.GestureImageByFile (a gesture image view, not served here):
 * shows a local image file, zoomable. The zooming is PhotoView's (uk.co.senab.photoview).
 */
package com.polites.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

public class GestureImageByFile extends PhotoView {

    public GestureImageByFile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** May be called from any thread; the image is set on the UI thread. */
    public void setImagePath(String absolutePath) {
        final Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setImageBitmap(bitmap);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    setImageBitmap(bitmap);
                }
            });
        }
    }
}
