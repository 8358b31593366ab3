/*
 * Stand-in for libVLC's org.videolan.libvlc.MediaPlayer (org.videolan.android:libvlc-all), whose
 * native player can't load on the JVM. It decodes and draws nothing. play() opens the media's
 * source on a worker thread: for a network Uri a TCP connection to its host and port (rtsp 554,
 * http 80 when none is given; for rtsp it first sends the DESCRIBE request naming the Uri), whose
 * data it reads and drops; for a path an existing file, whose
 * length comes from its MP4/MOV movie header (0 when it has none). It then reports
 * Playing, Vout (when a view is attached), TimeChanged about every 250 ms of playing by the wall
 * clock, and EndReached when the connection closes or the file's length has been played; a source
 * it can't open gives EncounteredError. Events reach the listener on the main thread, as libVLC
 * delivers them. Only the members the app calls are here.
 */
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import org.videolan.libvlc.interfaces.IVLCVout;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class MediaPlayer {

    public static class Event {
        public static final int Playing = 0x104;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int Vout = 0x114;

        public final int type;
        private final long time;

        Event(int type, long time) {
            this.type = type;
            this.time = time;
        }

        public long getTimeChanged() {
            return time;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private static final int TICK_MS = 250;
    private static final int CONNECT_TIMEOUT_MS = 5000;
    private static final int MOOV = 0x6d6f6f76;
    private static final int MVHD = 0x6d766864;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Vout mVout = new Vout();
    private volatile EventListener mListener;
    private Media mMedia;
    /** The worker of the current playback; null while stopped. */
    private Thread mThread;
    private Socket mSocket;
    private boolean mOpened;
    private boolean mPaused;
    private boolean mSeekable;
    private long mTime;
    private long mLength;

    public MediaPlayer(LibVLC libVLC) {
    }

    public IVLCVout getVLCVout() {
        return mVout;
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    public void setMedia(Media media) {
        mMedia = media;
    }

    public synchronized void play() {
        if (mThread == null) {
            final Media media = mMedia;
            mThread = new Thread(() -> run(media), "libvlc-stand-in");
            mThread.start();
        } else if (mPaused) {
            mPaused = false;
            post(Event.Playing, mTime);
        }
    }

    public synchronized void pause() {
        if (mOpened && !mPaused) {
            mPaused = true;
        }
    }

    public void stop() {
        Thread thread;
        synchronized (this) {
            thread = mThread;
            mThread = null;
            mOpened = false;
            mPaused = false;
            close(mSocket);
        }
        if (thread != null) {
            thread.interrupt();
            post(Event.Stopped, 0);
        }
    }

    /** Stops playback; no event reaches the listener any more. */
    public void release() {
        mListener = null;
        stop();
    }

    public synchronized boolean isPlaying() {
        return mOpened && !mPaused;
    }

    public synchronized boolean isSeekable() {
        return mSeekable;
    }

    public synchronized long getLength() {
        return mLength;
    }

    public synchronized void setTime(long time) {
        if (mSeekable) {
            mTime = Math.max(0, Math.min(time, mLength));
        }
    }

    private void run(Media media) {
        Thread self = Thread.currentThread();
        Socket socket = null;
        long length = 0;
        try {
            if (media.uri != null) {
                socket = connect(media.uri);
            } else {
                File file = new File(media.path);
                if (!file.isFile()) {
                    throw new IOException("no such file: " + media.path);
                }
                length = movieLength(file);
            }
        } catch (IOException | RuntimeException e) {
            synchronized (this) {
                if (mThread != self) {
                    return;
                }
                mThread = null;
            }
            post(Event.EncounteredError, 0);
            return;
        }
        synchronized (this) {
            if (mThread != self) {
                close(socket);
                return;
            }
            mSocket = socket;
            mLength = length;
            mSeekable = socket == null;
            mTime = 0;
            mOpened = true;
        }
        post(Event.Playing, 0);
        if (mVout.attached) {
            post(Event.Vout, 0);
        }

        byte[] buffer = new byte[8192];
        long last = nowMs();
        long lastReport = last;
        while (true) {
            boolean ended = false;
            try {
                if (socket != null) {
                    ended = socket.getInputStream().read(buffer) < 0;
                } else {
                    Thread.sleep(TICK_MS);
                }
            } catch (SocketTimeoutException e) {
                // no data within a tick: the stream is still open
            } catch (IOException e) {
                ended = true;
            } catch (InterruptedException e) {
                return;
            }
            long now = nowMs();
            long time;
            synchronized (this) {
                if (mThread != self) {
                    return;
                }
                if (!mPaused) {
                    mTime += now - last;
                }
                last = now;
                if (socket == null && mTime >= mLength) {
                    mTime = mLength;
                    ended = true;
                }
                time = mTime;
                if (ended) {
                    mThread = null;
                    mOpened = false;
                    close(socket);
                }
            }
            if (ended || now - lastReport >= TICK_MS) {
                lastReport = now;
                post(Event.TimeChanged, time);
            }
            if (ended) {
                post(Event.EndReached, time);
                return;
            }
        }
    }

    private static Socket connect(Uri uri) throws IOException {
        int port = uri.getPort();
        if (port < 0) {
            port = "rtsp".equalsIgnoreCase(uri.getScheme()) ? 554 : 80;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(uri.getHost(), port), CONNECT_TIMEOUT_MS);
            socket.setSoTimeout(TICK_MS);
            if ("rtsp".equalsIgnoreCase(uri.getScheme())) {
                socket.getOutputStream().write(("DESCRIBE " + uri + " RTSP/1.0\r\nCSeq: 1\r\n\r\n").getBytes("US-ASCII"));
            }
        } catch (IOException | RuntimeException e) {
            socket.close();
            throw e;
        }
        return socket;
    }

    /** Length in ms from the movie header (moov/mvhd) of an MP4 or MOV file; 0 when it has none. */
    private static long movieLength(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long end = in.length();
            long pos = 0;
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) {
                    return 0;
                }
                if (type == MOOV) {
                    // look inside the movie box
                    end = Math.min(end, pos + size);
                    pos += header;
                    continue;
                }
                if (type == MVHD) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale == 0 ? 0 : duration * 1000 / timescale;
                }
                pos += size;
            }
        }
        return 0;
    }

    private static long nowMs() {
        return System.nanoTime() / 1000000;
    }

    private static void close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void post(int type, long time) {
        final Event event = new Event(type, time);
        mMainHandler.post(() -> {
            EventListener listener = mListener;
            if (listener != null) {
                listener.onEvent(event);
            }
        });
    }

    private static class Vout implements IVLCVout {
        volatile boolean attached;

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
        }

        @Override
        public void attachViews() {
            attached = true;
        }

        @Override
        public void detachViews() {
            attached = false;
        }
    }
}
