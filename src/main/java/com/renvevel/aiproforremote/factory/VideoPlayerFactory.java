/*
 * Defines ids for two video players, 0 and 1, with MOBOPLAYER as default, plus a Logd helper
 * forwarding to Application.Logd under this class's tag.
 */
package com.renvevel.aiproforremote.factory;

import com.renvevel.aiproforremote.app.Application;

public class VideoPlayerFactory {
    public final static int VIDOEPLAYERNUM = 2;
    public final static int MOBOPLAYER = 0;
    public final static int VLCPLAYER = 1;
    public final static int DEFAULTPLAYER = MOBOPLAYER;

    public static void Logd(String text) {
        Application.Logd("VideoPlayerFactory", text);
    }
}
