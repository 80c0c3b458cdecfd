// Stand-in for the Baidu location SDK (com.baidu.location, not served), on the host's own
// LocationManager and Geocoder: fixes from the GPS and network providers reach the listeners.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final LocationManager locationManager;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener providerListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }
    };

    public LocationClient(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    /** Delivers the last known fix at once, then (with a scan span) every new one. */
    public void start() {
        if (started || locationManager == null) {
            return;
        }
        started = true;
        try {
            Location last = null;
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!locationManager.getAllProviders().contains(provider)) {
                    continue;
                }
                if (option.scanSpan >= 1000) {
                    locationManager.requestLocationUpdates(provider, option.scanSpan, 0, providerListener, Looper.getMainLooper());
                }
                if (last == null) {
                    last = locationManager.getLastKnownLocation(provider);
                }
            }
            // Without a last known fix the listeners hear nothing, and with no scan span they
            // never do. The Baidu SDK instead calls them back with an error type.
            if (last != null) {
                deliver(last);
            }
        } catch (SecurityException e) {
            // no location permission: no fix
        }
    }

    public void stop() {
        started = false;
        if (locationManager != null) {
            locationManager.removeUpdates(providerListener);
        }
    }

    private void deliver(Location location) {
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(), type,
                option.needAddress ? addressOf(location) : null);
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }

    private String addressOf(Location location) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty() || addresses.get(0).getMaxAddressLineIndex() < 0) {
                return null;
            }
            return addresses.get(0).getAddressLine(0);
        } catch (IOException e) {
            return null;
        }
    }
}
