// Stand-in for the Baidu location SDK (com.baidu.location, not served): how a LocationClient locates.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    int scanSpan;
    boolean needAddress;

    /**
     * Ignored in this stub: GPS and network are both used whatever the mode, unlike the SDK.
     */
    public void setLocationMode(LocationMode mode) {
    }

    /** Fixes come in the host's own coordinates (WGS84) whatever the type asked for. */
    public void setCoorType(String coorType) {
    }

    /** 0 locates once; from 1000 ms on, locates again every span milliseconds. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
