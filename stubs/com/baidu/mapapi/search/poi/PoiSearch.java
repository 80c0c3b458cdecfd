// Stand-in for the Baidu map search SDK (com.baidu.mapapi.search, not served), on the host's own
// Geocoder: a nearby search looks the keyword up within the radius around the point, off the main
// thread, and hands the places found to the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private static final double METRES_PER_DEGREE = 111320;

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(final PoiNearbySearchOption option) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final List<PoiInfo> found = find(option);
            main.post(() -> {
                if (listener != null) {
                    // Every search ends here, even one that found nothing or failed, with an empty
                    // list. The SDK's result also carries an error status, which this PoiResult
                    // has no field for.
                    listener.onGetPoiResult(new PoiResult(found));
                }
            });
        }).start();
        return true;
    }

    private static List<PoiInfo> find(PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<>();
        android.content.Context context = android.app.ActivityThread.currentApplication();
        if (option.location == null || option.keyword == null || context == null || !Geocoder.isPresent()) {
            return found;
        }
        double latSpan = option.radius / METRES_PER_DEGREE;
        double lngSpan = latSpan / Math.max(0.01, Math.cos(Math.toRadians(option.location.latitude)));
        try {
            List<Address> addresses = new Geocoder(context).getFromLocationName(option.keyword, option.pageCapacity,
                    option.location.latitude - latSpan, option.location.longitude - lngSpan,
                    option.location.latitude + latSpan, option.location.longitude + lngSpan);
            if (addresses != null) {
                for (Address address : addresses) {
                    PoiInfo poi = new PoiInfo();
                    poi.name = address.getFeatureName();
                    poi.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
                    poi.location = new LatLng(address.getLatitude(), address.getLongitude());
                    found.add(poi);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            // no geocoder service: no places
        }
        return found;
    }
}
