// Stand-in for the AMap map: keeps the markers and circles it was given.
package com.amap.api.maps;

import android.widget.TextView;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final TextView text;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();

    AMap(TextView text) {
        this.text = text;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        show();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        return circle;
    }

    /**
     * Does nothing here, while AMap moves the camera to the update.
     */
    public void moveCamera(CameraUpdate update) {
    }

    /** Takes a marker or circle off the map (called by their remove()). */
    public void remove(Object overlay) {
        markers.remove(overlay);
        circles.remove(overlay);
        show();
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    /**
     * Writes each marker's title and coordinates as text; circles are not shown.
     */
    private void show() {
        StringBuilder s = new StringBuilder();
        for (Marker marker : markers) {
            s.append(marker.getTitle()).append(' ').append(marker.getPosition().latitude)
                    .append(',').append(marker.getPosition().longitude).append('\n');
        }
        text.setText(s.toString().trim());
    }
}
