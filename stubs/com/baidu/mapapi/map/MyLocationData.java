// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served): the user's own position on the map,
// which the stand-in map does not draw.
package com.baidu.mapapi.map;

public class MyLocationData {

    /**
     * Latitude and longitude are dropped here, unlike the SDK, whose MyLocationData keeps both
     * values for the location layer.
     */
    public static class Builder {

        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
