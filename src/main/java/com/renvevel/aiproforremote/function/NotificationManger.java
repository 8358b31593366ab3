/*
 * Downloads one file and shows its progress in a custom status-bar notification. A broadcast to
 * the inner receiver builds the notification and starts a worker thread that runs down_file. The
 * worker streams the response to disk and posts message codes 0, 1, 2 or -1 to the Handler, which
 * is the only place that edits the RemoteViews and reposts notification id 0. The byte counters
 * are written by the worker and read in handleMessage. notificationInit must build mNotification
 * before the first message arrives.
 */
package com.renvevel.aiproforremote.function;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.renvevel.aiproforremote.activity.StartActAit;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class NotificationManger {
    private NotificationManager mNotificationManager = null;
    private Notification mNotification;
    /**
     * Bytes written so far, reset at the start of each download.
     */
    long downLoadFileSize;
    /**
     * Content-Length of the current response; it is above zero whenever progress messages are
     * posted.
     */
    private long fileSize;
    Context mcontext;
    BroadcastReceiver1 reciver = new BroadcastReceiver1();


    public NotificationManger(Context context) {
        mcontext = context;
    }

    /**
     * Writes to path plus the text after the last '/', so path must end with a separator. It
     * throws IOException before creating the file when the server reports no positive
     * Content-Length. The finally block closes both streams.
     */
    public void down_file(String url, String path) throws IOException {
        String filename = url.substring(url.lastIndexOf("/") + 1);
        URL myURL = new URL(url);
        URLConnection conn = myURL.openConnection();
        conn.connect();
        InputStream is = conn.getInputStream();
        FileOutputStream fos = null;
        try {
            this.fileSize = conn.getContentLength();
            if (fileSize <= 0) throw new IOException("无法获知文件大小 ");
            if (is == null) throw new RuntimeException("stream is null");
            fos = new FileOutputStream(path + filename);
            byte buf[] = new byte[1024];
            downLoadFileSize = 0;
            sendMsg(0);
            Log.d("yzy", downLoadFileSize + "," + fileSize);
            // Reads up to 1024 bytes per pass until read returns -1 and posts one progress message
            // per chunk. The Handler decides whether the notification is actually redrawn.
            do {
                int numread = is.read(buf);
                if (numread == -1) {
                    break;
                }
                fos.write(buf, 0, numread);
                downLoadFileSize += numread;
                sendMsg(1);      //更新进度条
            } while (true);

            sendMsg(2);      //通知下载完成
        } finally {
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (Exception ex) {
                Log.e("tag", "error: " + ex.getMessage(), ex);
            }
        }

    }

    private void sendMsg(int flag) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);

    }

    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs
     * this object, and messages from the worker are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The long multiplication comes before the division, so 512000 of 1024000
                    // bytes gives 51200000 / 1024000 = 50. The notification is redrawn only when
                    // the percentage rises, so many chunks within one percent cost one update.
                    int result = (int) (downLoadFileSize * 100 / fileSize);
                    if (result > lastProgress) {
                        mNotification.contentView.setTextViewText(R.id.content_view_text1, "已下载" + result + "%");
                        mNotification.contentView.setProgressBar(R.id.content_view_progress, 100, result, false);
                        mNotificationManager.notify(0, mNotification);
                    }
                    lastProgress = result;
                    Log.e("size", "文件" + downLoadFileSize + ":" + fileSize + ":" + result);
                    break;
                case 2:
                    mNotification.contentView.setTextViewText(R.id.content_view_text1, "已下载完成");
                    mNotification.contentView.setProgressBar(R.id.content_view_progress, 100, 100, false);
                    mNotificationManager.notify(0, mNotification);
                    break;

                // The worker puts the exception message under the "error" key. It appears as a
                // toast, and the notification text changes.
                case -1:
                    String error = msg.getData().getString("error");
                    Toast.makeText(Application.getInstance(), error, Toast.LENGTH_LONG).show();
                    mNotification.contentView.setTextViewText(R.id.content_view_text1, "下载失败");
                    mNotificationManager.notify(0, mNotification);
                    break;
            }
        }
    };

    /**
     * Each broadcast builds a fresh notification and starts another thread. All threads share this
     * object's counters and notification.
     */
    public class BroadcastReceiver1 extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            Log.d("yzy", "接收到广播");
            // This must run before the thread starts, because the Handler dereferences
            // mNotification on the first message.
            notificationInit();
            new Thread() {
                public void run() {
                    try {
                        down_file("http://update.example/cloud-ws/user/updating/download/M17W/397.GWR.15102115.koala", FileUtils.getInstance().getSDPATH());
                    } catch (IOException e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = -1;
                        Bundle data = new Bundle();
                        data.putString("error", e.getMessage());
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }
            }.start();

        }

    }

    /**
     * The last percentage drawn, which case 1 compares against so the notification redraws only on
     * an increase.
     */
    int lastProgress = 0;

    /**
     * Uses the same id 0 as the download notification, so each replaces the other.
     * FLAG_CANCEL_CURRENT replaces an earlier broadcast PendingIntent with request code 0.
     */
    private void notificationInit2() {
        Intent intent = new Intent(mcontext, StartActAit.class);
        PendingIntent pIntent = PendingIntent.getActivity(mcontext, 0, intent, 0);

        mNotificationManager = (NotificationManager) mcontext
                .getSystemService(mcontext.NOTIFICATION_SERVICE);
        mNotification = new Notification();
        mNotification.icon = R.drawable.ic_launcher;
        //加载布局
        mNotification.contentView = new RemoteViews(mcontext.getPackageName(), R.layout.notification_view_sure);
        Intent intent2 = new Intent("download_sure");
        PendingIntent pIntent_comfirm = PendingIntent.getBroadcast(mcontext, 0, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
        mNotification.contentView.setOnClickPendingIntent(R.id.bt_comfirm, pIntent_comfirm);
        mNotification.contentIntent = pIntent;
        mNotificationManager.notify(0, mNotification);
    }

    /**
     * Builds the notification but does not post it. The first progress, completion or failure
     * message posts it under id 0.
     */
    private void notificationInit() {
        Intent intent = new Intent(mcontext, StartActAit.class);
        PendingIntent pIntent = PendingIntent.getActivity(mcontext, 0, intent, 0);

        mNotificationManager = (NotificationManager) mcontext
                .getSystemService(mcontext.NOTIFICATION_SERVICE);
        mNotification = new Notification();
        mNotification.icon = R.drawable.ic_launcher;
        mNotification.tickerText = "固件下载";
        //加载布局
        mNotification.contentView = new RemoteViews(mcontext.getPackageName(), R.layout.notification_view_download);
        mNotification.contentIntent = pIntent;
    }


}
