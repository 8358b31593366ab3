/*
 * Stand-in for the Baidu map SDK's Overlay (the SDK is not served here): something drawn on a
 * BaiduMap, which keeps it until it is removed or the map is cleared.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    BaiduMap map;

    int zIndex;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
