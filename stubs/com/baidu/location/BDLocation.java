// Stand-in for the Baidu location SDK (com.baidu.location, not served): one location fix.
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final int locType;
    private final String addrStr;

    /**
     * Only this package can build a fix; the SDK's class has a public constructor and setters.
     */
    BDLocation(double latitude, double longitude, int locType, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
