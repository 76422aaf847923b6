// Stand-in for the AMap circle description.
package com.amap.api.maps.model;

public class CircleOptions {
    private double radius;

    /**
     * Centre and stroke settings are ignored here.
     */
    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public double getRadius() {
        return radius;
    }
}
