// Stand-in for the AMap marker icon (the stand-in map draws none).
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
