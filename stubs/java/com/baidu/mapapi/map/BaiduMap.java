/*
 * Stand-in for the Baidu map SDK's BaiduMap (the SDK is not served here): keeps the overlays
 * and the status (centre, zoom) that its MapView draws; no map tiles.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /**
     * This listener is declared, but this stub has no setter for it and a tap never reaches a
     * polyline. The SDK's BaiduMap takes one through setOnPolylineClickListener.
     */
    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    static final float MIN_ZOOM = 3;

    static final float MAX_ZOOM = 21;

    private final MapView mapView;

    final List<Overlay> overlays = new ArrayList<Overlay>();

    MapStatus status = new MapStatus.Builder().build();

    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        mapView.refresh();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlay.map = null;
        mapView.refresh();
    }

    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        mapView.refresh();
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status != null ? update.status : fit(update.bounds);
        mapView.refresh();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void snapshot(SnapshotReadyCallback callback) {
        callback.onSnapshotReady(mapView.drawToBitmap());
    }

    private MapStatus fit(List<LatLng> points) {
        if (points.isEmpty()) {
            return status;
        }
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (LatLng p : points) {
            minX = Math.min(minX, MapView.worldX(p.longitude));
            maxX = Math.max(maxX, MapView.worldX(p.longitude));
            minY = Math.min(minY, MapView.worldY(p.latitude));
            maxY = Math.max(maxY, MapView.worldY(p.latitude));
            minLat = Math.min(minLat, p.latitude);
            maxLat = Math.max(maxLat, p.latitude);
            minLng = Math.min(minLng, p.longitude);
            maxLng = Math.max(maxLng, p.longitude);
        }
        float zoom = status.zoom;
        if (mapView.getWidth() > 0 && mapView.getHeight() > 0) {
            double scale = Math.min(mapView.getWidth() / (maxX - minX), mapView.getHeight() / (maxY - minY));
            zoom = (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.log(scale) / Math.log(2)));
        }
        LatLng centre = new LatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2);
        return new MapStatus.Builder().target(centre).zoom(zoom).build();
    }
}
