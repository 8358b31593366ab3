/*
 * Stand-in for libVLC's org.videolan.libvlc.Media: names what a MediaPlayer plays, either a network
 * location (Uri) or a local file (path). Only the members the app calls are here.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {

    final Uri uri;
    final String path;

    public Media(LibVLC libVLC, Uri uri) {
        this.uri = uri;
        this.path = null;
    }

    public Media(LibVLC libVLC, String path) {
        this.uri = null;
        this.path = path;
    }

    public void release() {
    }
}
