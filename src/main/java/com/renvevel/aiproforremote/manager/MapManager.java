/*
 * Defines a map component that draws a route from start, end and intermediate points, marks a
 * current position, places photo thumbnails as markers, controls centre and zoom, and writes
 * snapshots to a file. It exposes BaiduMap directly, which ties implementations to the Baidu SDK.
 */
package com.renvevel.aiproforremote.manager;

import android.content.Context;
import android.view.View;

import com.renvevel.aiproforremote.appinterface.SnapShotInt;
import com.renvevel.aiproforremote.object.ThumbnailObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;

public interface MapManager {

    public void setLevel(int level);
    
    public void initMap();

    public void initMapByContext(Context context);
    
    public void destoryMap();
    
    public void setStartPoint(double ilat,double iLng,double iDirection);
    
    public void setEndPoint(double iLat,double iLng,double iDirection);
    
    public void setCenter();
    
    public void setCenter(LatLng cenpt);
    
    public void addPoint(double ilat, double iLng, double iDirection, boolean current);
    
    public void updatePointView();
    
    public void clearPoint();
    
    public void clearData();
    
    public void addThumbnail(ThumbnailObject thumbnailObject);
    
    public void addThumbnail(ThumbnailObject thumbnailObject,String id);
    
    public void addThumbByList();
    
    public void setView(View view);
    
    /**
     * Snapshot results are reported through snapShotInt rather than by a return value.
     */
    public void snapshot(String filePath, SnapShotInt snapShotInt);
    
    public void hideMagnifyShrink();
    
    public BaiduMap getBaiduMap();
    
    public void OverlayManagerStartAndEnd();
}
