/*
 * get lazily makes one shared instance that holds one OkHttpClient. download enqueues a request
 * and keeps its Call so that cancel can stop it. The response callback creates the folder, streams
 * the body to the file in 8 KB chunks, reports progress as it goes, and ends with
 * onDownloadSuccess or onDownloadFailed. The streams and the response are closed in every case.
 */
package com.renvevel.aiproforremote.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one file at a time with OkHttp into a folder, reporting progress in percent.
 * The listener is called on OkHttp's worker thread.
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;
    /**
     * The latest download's call; each download replaces it, so cancel reaches only the most
     * recent one.
     */
    private Call call;

    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * Fetches url into dir/fileName; dir is created when missing and an existing file is replaced.
     */
    public void download(String url, final String dir, final String fileName, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File folder = new File(dir);
                if (!folder.exists()) {
                    // If the folder can't be made, opening the file below throws and the listener
                    // gets onDownloadFailed.
                    folder.mkdirs();
                }
                File file = new File(folder, fileName);
                InputStream is = null;
                FileOutputStream fos = null;
                byte[] buf = new byte[8 * 1024];
                try {
                    if (!response.isSuccessful()) {
                        // A non-success status goes to the same catch as a stream error, and no
                        // file is opened for it.
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the server sends no length; then no progress is
                    // reported, only the end.
                    long total = response.body().contentLength();
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        if (total > 0) {
                            // Multiplying before dividing, in long, keeps the steps from
                            // truncating to 0: with a 3145728-byte total and 1572864 bytes read,
                            // 1572864*100/3145728 = 50.
                            listener.onDownloading((int) (sum * 100 / total));
                        }
                    }
                    fos.flush();
                    // fos is closed only in finally, after this listener call returns.
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Releases the connection even when the body was never read.
                    response.close();
                }
            }
        });
    }

    /**
     * Stops the running download; its listener then gets onDownloadFailed.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
