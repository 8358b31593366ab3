/*
 * Draws a trip on a Baidu map through one process-wide instance. setView must supply the MapView
 * first; then initMap or initMapByContext loads the marker icons and the thumbnail list. addPoint
 * collects coordinates: it starts a new route through setStartPoint when the list is empty and
 * moves the car marker when a point is current. updatePointView draws the route line, and
 * OverlayManagerStartAndEnd draws start, sampled middle and end markers and zooms to fit them.
 * Thumbnails become view-based markers, and those given an id open a picture player when clicked.
 * clearData drops points, thumbnails, overlays and the view, so setView is needed again
 * afterwards.
 */
package com.renvevel.aiproforremote.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.view.View;
import android.widget.ZoomControls;

import com.renvevel.aiproforremote.activity.CloudPicturePlayerAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.appinterface.SnapShotInt;
import com.renvevel.aiproforremote.object.ThumbnailObject;
import com.renvevel.aiproforremote.widget.ThumbnailDisplay;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MapManagerForBaidu implements MapManager {

    public static final String TAG = "AiproForCloud-MapManagerForBaidu";
    
    /**
     * updatePointView draws no line while the route has fewer points than this.
     */
    public static final int MIN_POINTS = 2;         //最少的坐标点
    
    private BaiduMap baiduMap;
    
    private MapView mapView;
    
    /**
     * Route in the order points arrived; null until the first setStartPoint, which replaces it
     * with a new list.
     */
    private List<LatLng> points;
    
    private OverlayOptions ooPolyline;

    /**
     * Filled by both addThumbnail methods and replayed by addThumbByList; it is created in
     * initMap, so adding a thumbnail earlier throws NullPointerException.
     */
    private List<ThumbnailObject> ThumbnailObjectList;
    
    private Marker mMarkerA;
    
    private BitmapDescriptor bdStart;
    
    private BitmapDescriptor bdEnd;
    
    private BitmapDescriptor bdCurrent;
    
    private BitmapDescriptor bdTransparent;
    
    private LatLng CenterLatLng = new LatLng(39.979230, 116.357428);
    
    private Marker startMarker, endMarker;
    
    private Marker currentMarker;
    
    /**
     * Zoom used by both setCenter methods; it is 20 until setLevel is called.
     */
    public int level = 20;
    
    public void Logd(String msg) {Application.Logd(TAG, msg);}
    
    public static MapManagerForBaidu getInstance(){
    	return MapManagerForBaiduProduce.instance;
    }
    
    private static class MapManagerForBaiduProduce{
    	public static MapManagerForBaidu instance = new MapManagerForBaidu();
    }
    
    public  void setLevel(int level){
    	this.level = level;
    }
    
    @Override
    public void initMap()
    {
        bdStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        bdCurrent = BitmapDescriptorFactory.fromResource(R.drawable.car_icon);
        bdTransparent = BitmapDescriptorFactory.fromResource(R.drawable.dot);
        
        ThumbnailObjectList = new ArrayList<ThumbnailObject>();
    }
    
    /**
     * Loads the same icons as initMap and also creates a new thumbnail list, so calling either one
     * again discards the thumbnails collected so far.
     */
    @Override
    public void initMapByContext(Context context)
    {
        bdStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
        bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
        bdCurrent = BitmapDescriptorFactory.fromResource(R.drawable.car_icon);
        bdTransparent = BitmapDescriptorFactory.fromResource(R.drawable.dot);
        
        ThumbnailObjectList = new ArrayList<ThumbnailObject>();
    }
    
    @Override
    public void destoryMap() {
    }

    public OverlayManager overlayManager;

    @Override
    public void OverlayManagerStartAndEnd(){
        
        try {
            List<OverlayOptions> list = new ArrayList<OverlayOptions>();
            
            // Needs startMarker, endMarker and points from setStartPoint and setEndPoint; if any
            // is missing, the NullPointerException is caught below and nothing is drawn.
            list.add(new MarkerOptions().position(startMarker.getPosition()).icon(bdStart));
            
            // Samples the middle points to about 20 markers. Example: 100 points give a gap of 5,
            // so i runs 1, 6, … 96 for 20 markers; with 20 or fewer points every middle point is
            // marked. Indexes 0 and the last are skipped because the start and end markers are
            // added separately.
            int sizeGap = 1;
            
            if (points.size()>20) {
            	sizeGap = points.size()/20;
            }

            for(int i = 1 ; i < (points.size() - 1); i+=sizeGap)
            {
            	Logd("---------OverlayManagerStartAndEnd----in for:"+i);
                list.add(new MarkerOptions().position(points.get(i)).icon(bdTransparent));
            }

            list.add(new MarkerOptions().position(endMarker.getPosition()).icon(bdEnd));
            
            final List<OverlayOptions> ParamList = list; 
            
            overlayManager = new OverlayManager(baiduMap) {
                
                @Override
                public List<OverlayOptions> getOverlayOptions() {
                    
                    return ParamList;
                }
                
                @Override
                public boolean onMarkerClick(Marker arg0) {
                    
                    return true;
                }
                
                @Override
                public boolean onPolylineClick(Polyline arg0) {
                    return false;
                }
            };
            
            overlayManager.addToMap();
            
            // Fits the view to every marker in the list, which replaces the zoom that setCenter
            // applied.
            overlayManager.zoomToSpan();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void setStartPoint(double ilat, double iLng, double iDirection) {
    	
    	LatLng startLatLng = new LatLng(ilat, iLng);
        
        // A new list discards any earlier route, so each call begins a new trip.
        points = new ArrayList<LatLng>();
        points.add(startLatLng);
        //添加覆盖物
        OverlayOptions ooA = new MarkerOptions().position(startLatLng).icon(bdStart)
                                   .zIndex(9).draggable(true);
        
        startMarker = (Marker)baiduMap.addOverlay(ooA);

        setCenter(startLatLng);
        
        //给BaiduMap设置监听器
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker)
            {
                //在这里直接进行跳转
                if (marker.getTitle() != null && !marker.getTitle().equals("")) {
                    
                    Intent intent = new Intent(Application.getInstance(),CloudPicturePlayerAct.class);
                    intent.putExtra("resourceID",marker.getTitle());
                    intent.putExtra("type",2);
                    
                    // The activity is started from the application context rather than an
                    // activity, which needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
                    
                    Application.getInstance().startActivity(intent);
                    
                }
                // Returning false lets the map's default marker-click handling continue.
                return false;
            }
        });
    }
    
    @Override
    public void setEndPoint(double iLat, double iLng, double iDirection)
    {
        LatLng startLatLng = new LatLng(iLat , iLng);
        // points must already exist, from setStartPoint or addPoint; otherwise this throws
        // NullPointerException.
        points.add(startLatLng);

        OverlayOptions ooB = new MarkerOptions().position(startLatLng).icon(bdEnd)
                                     .zIndex(9).draggable(true);
        
        endMarker = (Marker)baiduMap.addOverlay(ooB);
    }

    //初始化覆盖物
    public void initOverlay(LatLng lat)
    {
        LatLng mLatLngA = new LatLng(39.963175, 116.400244);

        //添加覆盖物
        OverlayOptions ooA = new MarkerOptions().position(lat).icon(bdCurrent)
                                     .zIndex(9).draggable(true);
        
        // Kept separately from currentMarker, so addPoint does not move or remove this marker.
        mMarkerA = (Marker)(baiduMap.addOverlay(ooA));
        
    }
    
    @Override
    public void setCenter(LatLng cenpt){

        //以我为中心缩放
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(level)
                                    .build();
        
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

        baiduMap.setMapStatus(mMapStatusUpdate);
        
    }
    
    @Override
    public void setCenter(){

        //以我为中心缩放
        MapStatus mMapStatus = new MapStatus.Builder().target(CenterLatLng).zoom(level)
                                    .build();
        
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);

        baiduMap.setMapStatus(mMapStatusUpdate);
        
    }
    
    
    @Override
    public void addPoint(double ilat,double iLng,double iDirection, boolean current) {
        // The first point after construction or clearData goes through setStartPoint, which adds
        // it to points, places the start marker and re-centres the map; this branch therefore
        // never adds that point twice.
        if (points == null || points.isEmpty()) {
            setStartPoint(ilat,iLng,iDirection);
        }
        else {
            LatLng startLatLng = new LatLng(ilat , iLng);
            
            points.add(startLatLng);

        }
        
        // The previous car marker is removed first so only one remains; zIndex 12 puts it above
        // the route and thumbnail markers at 9.
        if (current) {
            
            OverlayOptions ooB = new MarkerOptions()
            .position(new LatLng(ilat , iLng)).icon(bdCurrent).zIndex(12).draggable(true);
            //在地图上删除上一个当前覆盖物
            if (currentMarker != null) {
                currentMarker.remove();
            }
            
            currentMarker = (Marker)baiduMap.addOverlay(ooB);
        }
    }
    
    @Override
    public void updatePointView () {
        // Each call adds another line over the full point list; earlier lines stay on the map
        // until clearData clears it.
        if (points.size() >= MIN_POINTS) {

            ooPolyline = new PolylineOptions().width(10)
                       .color(0xAA33CC66).points(points);
            
            baiduMap.addOverlay(ooPolyline);
        }
    }
    
    @Override
    public void setView(View view) {
        // The view must be a MapView, or this throws ClassCastException; every drawing method uses
        // the baiduMap taken from it.
        mapView=(MapView)view;
        baiduMap=mapView.getMap();
    }
    
    @Override
    public void clearPoint() {
    }

    @Override
    public void addThumbByList() {
        // Draws every stored thumbnail again without adding it to the list a second time; these
        // markers get no title, so clicks on them open nothing.
        for (ThumbnailObject object : ThumbnailObjectList) {

            ThumbnailDisplay thumbnailDisplay = new ThumbnailDisplay(Application.getInstance());
            thumbnailDisplay.setThumbnail(object.getBmp());
            
            //添加覆盖物
            OverlayOptions ooA = new MarkerOptions().position(new LatLng(object.getLatitude() , object.getLongitude())).icon(BitmapDescriptorFactory.fromView(thumbnailDisplay))
                                         .zIndex(9).draggable(true);

            //在地图上添加缩略图覆盖物
            baiduMap.addOverlay(ooA);
            
        }
    }

    @Override
    public void addThumbnail(ThumbnailObject thumbnailObject) {
        //将缩略图添加到缩略图集合中
        ThumbnailObjectList.add(thumbnailObject);
        // Stores the thumbnail for addThumbByList and draws it at once; with no title, a click on
        // it is ignored.
        ThumbnailDisplay thumbnailDisplay = new ThumbnailDisplay(Application.getInstance());
        thumbnailDisplay.setThumbnail(thumbnailObject.getBmp());
        
        OverlayOptions ooA = new MarkerOptions().position(new LatLng(thumbnailObject.getLatitude() , thumbnailObject.getLongitude())).icon(BitmapDescriptorFactory.fromView(thumbnailDisplay))
                .zIndex(9).draggable(true);
        
        //在地图上添加缩略图覆盖物
        baiduMap.addOverlay(ooA);
    }
    
    @Override
    public void addThumbnail(ThumbnailObject thumbnailObject,String id) {
        //将缩略图添加到缩略图集合中
        ThumbnailObjectList.add(thumbnailObject);
        // The id set as the marker title below is what the click listener in setStartPoint reads;
        // an empty id behaves like no id.
        ThumbnailDisplay thumbnailDisplay = new ThumbnailDisplay(Application.getInstance());
        thumbnailDisplay.setThumbnail(thumbnailObject.getBmp());
        
        OverlayOptions ooA = new MarkerOptions().position(new LatLng(thumbnailObject.getLatitude() , thumbnailObject.getLongitude())).icon(BitmapDescriptorFactory.fromView(thumbnailDisplay))
                .zIndex(9).draggable(true);
        
        //在地图上添加缩略图覆盖物
        Marker markerThumb = (Marker)baiduMap.addOverlay(ooA);
        //在点击事件中将id取出传值
        markerThumb.setTitle(id);
        Logd("setTitle:"+id);
    }
    
    @Override
    public void snapshot(final String filePath,final SnapShotInt snapShotInt){
        // Returns at once; the callback runs when the SDK delivers the image, and the result is
        // reported only through snapShotInt.
        baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {

            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                
                // 提取这个Bitmap的中心的480*300区域
                Bitmap compressBitmap = ThumbnailUtils.extractThumbnail( snapshot , 480 ,300, ThumbnailUtils.OPTIONS_RECYCLE_INPUT );

                File file = new File(filePath);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(file);
                    // Success is reported only after the JPEG is written, flushed and closed. A
                    // false return from compress reports failure, and the finally block closes the
                    // stream on those paths; closing it again after success does nothing.
                    if(compressBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out))
                    {
                        out.flush();
                        out.close();
                        snapShotInt.SnapShotSuccess(filePath);
                    }
                    else
                    {
                        snapShotInt.SnapShotFailue();
                    }
                } catch (FileNotFoundException e) {
                    snapShotInt.SnapShotFailue();
                    e.printStackTrace();
                } catch (IOException e) {
                    snapShotInt.SnapShotFailue();
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    
    @Override
    public void hideMagnifyShrink() {
        // The indexes count the children left after each removal. Example: with children 0–3,
        // removing 1 leaves 0, 2, 3, so removeViewAt(2) then drops the original fourth child. This
        // throws if the map view has too few children.
        mapView.removeViewAt(1);
        final int childCount = mapView.getChildCount();  
        for (int i = 0; i < childCount; i++) {  
            View child = mapView.getChildAt(i);  
            if (child instanceof ZoomControls) {  
                child.setVisibility(View.GONE);  
                break;  
            }  
        }
        mapView.removeViewAt(2);
    }
    
    @Override
    public void clearData() {
        Logd("-----------clear data----------");
        
        mapView.destroyDrawingCache();
        // baiduMap keeps its value, but hideMagnifyShrink needs a new setView call, and calling
        // clearData again before setView throws NullPointerException.
        mapView = null;
        if (points != null) {
            // points is emptied, not set to null, so the next addPoint starts a new route through
            // setStartPoint.
            points.clear();
        }
        
        ooPolyline = null;
        
        // Requires initMap to have created the list.
        ThumbnailObjectList.clear();
        // Removes every overlay, including route lines and markers. startMarker, endMarker and
        // currentMarker still refer to the removed markers until the next route replaces them.
        baiduMap.clear();
    }

    @Override
    public BaiduMap getBaiduMap() {

        return this.baiduMap;
        
    }
    
}
