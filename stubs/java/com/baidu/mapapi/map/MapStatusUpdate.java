/*
 * Stand-in for the Baidu map SDK's MapStatusUpdate (the SDK is not served here): a new status,
 * or points the map is to centre and zoom on.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapStatusUpdate {

    final MapStatus status;

    final List<LatLng> bounds;

    MapStatusUpdate(MapStatus status, List<LatLng> bounds) {
        this.status = status;
        this.bounds = bounds;
    }
}
