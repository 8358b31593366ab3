/*
 * Stand-in for the Baidu map SDK's MapView (the SDK is not served here): a plain view of its
 * BaiduMap's lines and markers on a blank ground, centred and zoomed by the map's status
 * (Mercator projection, 256 px world at level 0). Like the SDK's view it holds, in this order,
 * the map surface, a logo, zoom controls and a scale label. A tap on a marker goes to the
 * map's marker click listener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);

    private final TextView scaleLabel;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new Surface(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        TextView logo = new TextView(context);
        logo.setText("map");
        logo.setTextColor(Color.DKGRAY);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));

        ZoomControls zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomBy(1);
            }
        });
        zoomControls.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomBy(-1);
            }
        });
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));

        scaleLabel = new TextView(context);
        scaleLabel.setTextColor(Color.DKGRAY);
        addView(scaleLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        refresh();
    }

    public BaiduMap getMap() {
        return map;
    }

    private void zoomBy(float step) {
        float zoom = Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, map.status.zoom + step));
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(map.status.target).zoom(zoom).build()));
    }

    void refresh() {
        // The label shows the rounded zoom level, so zoom 12.4 gives "level 12". The SDK's scale
        // control instead shows a distance.
        final String level = "level " + Math.round(map.status.zoom);
        post(new Runnable() {
            @Override
            public void run() {
                scaleLabel.setText(level);
            }
        });
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).postInvalidate();
        }
    }

    Bitmap drawToBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360 * 256;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256;
    }

    private PointF toScreen(LatLng point) {
        double scale = Math.pow(2, map.status.zoom);
        LatLng centre = map.status.target;
        return new PointF((float) ((worldX(point.longitude) - worldX(centre.longitude)) * scale + getWidth() / 2.0),
                (float) ((worldY(point.latitude) - worldY(centre.latitude)) * scale + getHeight() / 2.0));
    }

    /** Where a marker's icon is drawn: centred above its point. */
    private RectF iconBounds(Marker marker, Bitmap icon) {
        PointF p = toScreen(marker.position);
        return new RectF(p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), p.x + icon.getWidth() / 2f, p.y);
    }

    private List<Overlay> byZIndex() {
        List<Overlay> sorted = new ArrayList<Overlay>(map.overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return sorted;
    }

    private class Surface extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private float downX, downY;

        Surface(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.rgb(236, 232, 222));
            for (Overlay overlay : byZIndex()) {
                if (overlay instanceof Polyline) {
                    Polyline line = (Polyline) overlay;
                    Path path = new Path();
                    for (int i = 0; i < line.points.size(); i++) {
                        PointF p = toScreen(line.points.get(i));
                        if (i == 0) {
                            path.moveTo(p.x, p.y);
                        } else {
                            path.lineTo(p.x, p.y);
                        }
                    }
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(line.width);
                    paint.setColor(line.color);
                    canvas.drawPath(path, paint);
                } else if (overlay instanceof Marker) {
                    Marker marker = (Marker) overlay;
                    if (marker.icon != null) {
                        Bitmap icon = marker.icon.getBitmap(getContext());
                        canvas.drawBitmap(icon, null, iconBounds(marker, icon), null);
                    } else {
                        PointF p = toScreen(marker.position);
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(Color.RED);
                        canvas.drawCircle(p.x, p.y, 8, paint);
                    }
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    tap(event.getX(), event.getY());
                }
            }
            return true;
        }

        private void tap(float x, float y) {
            if (map.markerClickListener == null) {
                return;
            }
            List<Overlay> overlays = byZIndex();
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i) instanceof Marker) {
                    Marker marker = (Marker) overlays.get(i);
                    if (marker.icon != null && iconBounds(marker, marker.icon.getBitmap(getContext())).contains(x, y)) {
                        map.markerClickListener.onMarkerClick(marker);
                        return;
                    }
                }
            }
        }
    }
}
