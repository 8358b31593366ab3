/*
 * Stand-in for libVLC's org.videolan.libvlc.LibVLC (org.videolan.android:libvlc-all), whose native
 * libraries can't load on the JVM. It holds no engine; it only lets a MediaPlayer and its Media be
 * made and released. Only the members the app calls are here.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {

    /** The options are accepted and not used: there is no engine to pass them to. */
    public LibVLC(Context context, List<String> options) {
    }

    public void release() {
    }
}
