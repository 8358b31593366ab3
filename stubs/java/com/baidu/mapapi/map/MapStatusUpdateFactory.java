/*
 * Stand-in for the Baidu map SDK's MapStatusUpdateFactory (the SDK is not served here).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status, null);
    }

    /** Centres the map on the points with the largest zoom that shows them all. */
    public static MapStatusUpdate newLatLngBounds(List<LatLng> points) {
        return new MapStatusUpdate(null, points);
    }
}
