// Stand-in for the map marker item of the app's map module (com.map, not served): what a marker
// needs, its position and its icon.
package com.map;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

public interface MarkerItem {
    LatLng getPosition();

    BitmapDescriptor getIcon();
}
