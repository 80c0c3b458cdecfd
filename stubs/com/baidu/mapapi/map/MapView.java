// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served; a map renderer is not rebuilt): a
// plain view that draws no map; it shows the markers' icons in a row and the info window below them.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap(this);
    private final LinearLayout markers;
    private final FrameLayout infoWindow;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        markers = new LinearLayout(context);
        infoWindow = new FrameLayout(context);
        column.addView(markers);
        column.addView(infoWindow);
        addView(column);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Ignored here, while the SDK's MapView shows or hides its scale bar.
     */
    public void showScaleControl(boolean show) {
    }

    /**
     * Empty here, like onPause, while the SDK's MapView uses both calls to resume and pause
     * drawing its map.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    void showMarker(Marker marker, OnClickListener onClick) {
        ImageView icon = new ImageView(getContext());
        if (marker.icon != null) {
            marker.icon.showIn(icon);
        }
        icon.setOnClickListener(onClick);
        markers.addView(icon);
    }

    void clearMarkers() {
        markers.removeAllViews();
    }

    void showInfoWindow(View view) {
        infoWindow.removeAllViews();
        if (view != null) {
            if (view.getParent() != null) {
                ((android.view.ViewGroup) view.getParent()).removeView(view);
            }
            infoWindow.addView(view);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            map.onMapTapped((int) event.getX(), (int) event.getY());
        }
        return true;
    }
}
