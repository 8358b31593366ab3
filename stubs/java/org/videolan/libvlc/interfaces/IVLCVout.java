/*
 * Stand-in for libVLC's org.videolan.libvlc.interfaces.IVLCVout, the video output of a MediaPlayer.
 * Nothing is drawn; attaching a view only lets the player report its video output (Event.Vout).
 */
package org.videolan.libvlc.interfaces;

import android.view.SurfaceView;

public interface IVLCVout {

    void setVideoView(SurfaceView videoSurfaceView);

    void attachViews();

    void detachViews();
}
