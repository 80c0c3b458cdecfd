// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): turns map points into screen
// points and back, with the map's centre in the middle of the view (a flat, not a Mercator, map).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private final MapView mapView;
    private final MapStatus status;

    Projection(MapView mapView, MapStatus status) {
        this.mapView = mapView;
        this.status = status;
    }

    /** Pixels per degree: the whole world is 256 pixels wide at zoom 0. */
    private double scale() {
        return 256 * Math.pow(2, status.zoom) / 360;
    }

    public Point toScreenLocation(LatLng point) {
        int x = (int) Math.round((point.longitude - status.target.longitude) * scale() + mapView.getWidth() / 2.0);
        int y = (int) Math.round((status.target.latitude - point.latitude) * scale() + mapView.getHeight() / 2.0);
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        double longitude = status.target.longitude + (point.x - mapView.getWidth() / 2.0) / scale();
        double latitude = status.target.latitude - (point.y - mapView.getHeight() / 2.0) / scale();
        return new LatLng(latitude, longitude);
    }
}
