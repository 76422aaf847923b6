// Stand-in for the AMap camera change (the stand-in map draws no map to move).
package com.amap.api.maps;

public class CameraUpdate {
}
