// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): a view shown over the map at a point.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    final View view;

    /**
     * The position and yOffset are dropped here, unlike the SDK, which shows the window at that
     * point, raised by yOffset pixels.
     */
    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
    }
}
