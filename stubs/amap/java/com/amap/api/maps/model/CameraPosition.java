// Stand-in for the AMap camera position (the stand-in map draws no map to move).
package com.amap.api.maps.model;

public class CameraPosition {
    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition();
    }
}
