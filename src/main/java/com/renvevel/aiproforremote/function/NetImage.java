/*
 * Fetches images over HTTP and stores the decoded bitmaps in ThumbnailCache under a picture name.
 * There are two paths. getImageSyn and sendRequest block the calling thread and announce each
 * cached image with a broadcast. getImage runs through AsyncHttpClient and passes the bytes to
 * dealImage, which scales the bitmap to the screen density, shows it in the ImageView and can save
 * it as a PNG in the file cache directory. isInsideDirectory gates that save.
 */
package com.renvevel.aiproforremote.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;

public class NetImage {
    public void Logd(String msg) {
        Application.Logd(getClass().getCanonicalName(), msg);
    }

    public static Object lock = new Object();

    public NetImage() {

    }

    /**
     * Synchronized on this instance, so concurrent callers of one NetImage run one at a time. The
     * network I/O runs on the calling thread, which therefore cannot be Android's main thread. Any
     * exception is printed and swallowed.
     */
    public synchronized void getImageSyn(String strUrl, Context context, String pictureName, ImageView imgBtn, boolean issaveLocal) {
        Logd("getImage:" + strUrl);
        try {
            URL url = new URL(strUrl);
            sendRequest(url, imgBtn, pictureName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendRequest(URL url, ImageView imgBtn, String pictureName) {

        try {
            Log.i("CameraControlFragment", url.toString());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);// shouldn't cache
            // Indicates that the caller intends to read the response.
            conn.setDoInput(true);
            // A connect taking over 3 s, or a read idle for over 8 s, raises an IOException that
            // the catch at the end handles.
            conn.setConnectTimeout(3 * 1000);
            conn.setReadTimeout(8 * 1000);

            conn.connect();

            int responseCode = conn.getResponseCode();
            Log.i("CameraControlFragment", "responseCode = " + responseCode);
            // Any status other than 200 is dropped without a cache entry or a broadcast.
            if (responseCode == 200) {
                InputStream is = conn.getInputStream();
                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    // decodeStream returns null for bytes it cannot decode, so only a real bitmap
                    // is cached and announced. The broadcast carries pictureName so receivers can
                    // find the image in the cache.
                    if (bitmap != null) {
                        ThumbnailCache.getInstance().addThumbToCache(pictureName, bitmap);
                        UtilAssist.Util_SendBroadCast("com.renvevel.aiproforremote.image.success", pictureName);
                    }
                } finally {
                    is.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void getImage(String inputurl, final Context context, final String pictureName, final ImageView imgBtn, final boolean issaveLocal) {
        String strUrl = inputurl;
        // The test is case-insensitive. For example, "A001.MP4" becomes "A001.MP4.jpg", while a
        // URL that already contains .JPG is left as it is.
        if (strUrl.toUpperCase().contains(".MP4") && !strUrl.toUpperCase().contains(".JPG")) {
            strUrl += ".jpg";
        }
        Logd("getImage:" + strUrl);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(6 * 1000);
        try {
            client.get(strUrl, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (statusCode == 200) {
                        Logd("getImage onSuccess!");
                        dealImage(context, pictureName, imgBtn, responseBody, issaveLocal);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                    Logd("getImage onFailture:" + statusCode);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dealImage(final Context context, String strFileName, ImageView imgBtn, byte[] responseBody, boolean issaveLocal) {
        try {
            // inTargetDensity plus inScaled scale the bitmap to the display density. RGB_565
            // stores 2 bytes per pixel instead of 4 and has no alpha.
            Options opt = new Options();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            opt.inTargetDensity = dm.densityDpi;
            opt.inScaled = true;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length, opt);
            ThumbnailCache.getInstance().addThumbToCache(strFileName, bitmap);
            // Saving sits inside this null check, so it happens only when imgBtn is non-null. A
            // GONE view keeps its previous image.
            if (imgBtn != null) {
                if (imgBtn.getVisibility() != View.GONE) {
                    imgBtn.setImageBitmap(bitmap);
                }
                if (issaveLocal) {
                    String cacheDirectory = FileSystemManager.getInstance().getFileCacheDirectory();
                    // The name is joined without a separator, so the cache directory string must
                    // end with one for the file to land inside it.
                    String fileName = cacheDirectory + strFileName;
                    if (!isInsideDirectory(cacheDirectory, fileName)) {
                        throw new IOException("Invalid file name: " + strFileName);
                    }
                    OutputStream out = new FileOutputStream(fileName);
                    try {
                        // PNG is lossless, so the quality argument of 100 has no effect.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } finally {
                        out.close();
                    }
                }
            }
        } catch (Exception e) {
            Logd(e.toString());
        }
    }

    /**
     * Resolves both paths canonically, which removes ".." segments, then tests against a prefix
     * ending in a separator so that "/c/cache2/x" does not count as inside "/c/cache". For
     * example, "/c/cache/" with the name "/c/cache/../x.png" gives the target "/c/x.png", and the
     * result is false. A null or empty directory stands for the working directory.
     */
    private static boolean isInsideDirectory(String directory, String fileName) throws IOException {
        String base = new File(directory == null || directory.isEmpty() ? "." : directory).getCanonicalPath();
        String target = new File(fileName).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }
}
