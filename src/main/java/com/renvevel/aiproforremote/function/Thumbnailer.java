package com.renvevel.aiproforremote.function;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseApplication;
import com.renvevel.aiproforremote.database.LocalMediaDatabaseControl;
import com.renvevel.aiproforremote.media.AiproMedia;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A single worker thread takes AiproMedia items off a lock-guarded queue and sets a 135x81 picture
 * on each one.
 */
public class Thumbnailer implements Runnable {

    private static final String TAG = "Aipro-Thumbnailer";

    public final static int PIC_WIDTH = 135;
    public final static int PIC_HEIGHT = 81;

    protected Thread mThread;
    private final Queue<AiproMedia> mItems = new LinkedList<AiproMedia>();
    // set to true to quit the loop and exit the Thread
    private boolean isStopping = false;
    private final Lock lock = new ReentrantLock();
    private final Condition notEmpty = lock.newCondition();

    /**
     * The holder class defers creation until the first getInstance() call, and class
     * initialisation makes that creation happen once.
     */
    private static class ThumbnailerProduce {
        static Thumbnailer instance = new Thumbnailer();
    }


    private Thumbnailer() {
    }

    static void Logd(final String msg) {
        Application.Logd(TAG, msg);
    }

    // the tag argument is ignored; this class always logs under its own tag
    public static void Loge(final String strTag,
                            final String msg) {
        Application.Loge(TAG, msg);
    }

    public static Thumbnailer getInstance() {
        return ThumbnailerProduce.instance;
    }

    public void start(Application mApplication) {
        boolean wasStopping = isStopping;
        isStopping = false;

        // start the Thread
        if (mThread == null || wasStopping || mThread.getState() == Thread.State.TERMINATED) {
            // A new worker is created only when none exists, stop() was requested or the previous one
            // has terminated, so repeated start() calls never run two workers; an interrupted old
            // worker exits at its next wait.
            mThread = new Thread(this);
            mThread.start();
        }

    }

    /**
     * Quit thread loop and exit the thread. Calling this force a call to Thread.interrupt()
     */
    public void stop() {
        isStopping = true;
        if (mThread != null) {
            // The interrupt wakes a worker blocked in await(). A worker busy decoding finishes its
            // current item and then sees isStopping at the top of the loop.
            mThread.interrupt();
        }
    }

    public void clearJobs() {
        lock.lock();
        mItems.clear();
        lock.unlock();
    }

    public void addJob(AiproMedia item) {
        // Items that already have a picture, or that the database reports via
        // getMediaBitmapUpdate, are never queued.
        if (item.getPicture() != null || LocalMediaDatabaseControl.getInstance().getMediaBitmapUpdate(item.getLocation())) {
            return;
        }
        lock.lock();
        mItems.add(item);
        // The signal is sent while holding the lock, as Condition requires, and wakes the worker
        // waiting for an empty queue to fill.
        notEmpty.signal();
        lock.unlock();

    }

    @Override
    public void run() {
        boolean bInterrupted = false;

        // loop until something sets isStopping to true (Thumbnailer.stop())
        while (!isStopping) {
            // block until we have something in the queue
            lock.lock();
            while (mItems.size() == 0) {
                try {
                    notEmpty.await();
                } catch (InterruptedException e) {
                    bInterrupted = true;
                    Log.i(TAG, "interruption probably requested by stop()");
                    break;
                }
            }
            // The break above leaves the wait loop still holding the lock, so it must be released
            // here before exiting.
            if (bInterrupted) {
                lock.unlock();
                break;
            }
            final AiproMedia item = mItems.poll();
            lock.unlock();

            Bitmap bitmap = null;
            // Type 0 gets no thumbnail. Type 1 is decoded from its file and scaled. Any other type
            // gets a blank 135x81 bitmap.
            if (item.getType() == 0) {
                // no thumbnail is generated for this media type
            } else if (item.getType() == 1) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                File file = new File(item.getLocation());
                if (file.isFile()) {
                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
                // A missing path or undecodable file clears the picture and sends no broadcast.
                if (bitmap == null) {
                    item.setPicture(null);
                    continue;
                }
                // Stretches to exactly 135x81 without filtering, so the aspect ratio is not kept.
                bitmap = Bitmap.createScaledBitmap(bitmap, PIC_WIDTH, PIC_HEIGHT, false);
            } else {
                bitmap = Bitmap.createBitmap(PIC_WIDTH, PIC_HEIGHT, Bitmap.Config.ARGB_8888);
            }
            if (bitmap != null) {

                item.setPicture(bitmap);
                UtilAssist.Util_SendBroadCast("thumbnail_completely");
            }

        }

        BaseApplication.Logd(TAG, "Thumbnailer stopped");
    }
}
