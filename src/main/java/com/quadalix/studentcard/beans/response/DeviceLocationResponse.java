/*
 * Location record returned by both UserModel device-location calls, GET and POST. It holds the
 * last coordinates and a radius, a timestamp, a status string, a location type and an address.
 */
package com.quadalix.studentcard.beans.response;

import java.util.Date;

public class DeviceLocationResponse {
    /**
     * Coordinates and radius are primitive doubles, so any of them that is never set reads 0.0
     * rather than null, and a reader cannot tell 0.0 from an absent value.
     */
    private double last_longitude;

    public double getLast_longitude() {
        return last_longitude;
    }

    public void setLast_longitude(double last_longitude) {
        this.last_longitude = last_longitude;
    }

    public double getLast_latitude() {
        return last_latitude;
    }

    public void setLast_latitude(double last_latitude) {
        this.last_latitude = last_latitude;
    }

    public double getLast_radius() {
        return last_radius;
    }

    public void setLast_radius(double last_radius) {
        this.last_radius = last_radius;
    }

    public Date getLast_time() {
        return last_time;
    }

    public void setLast_time(Date last_time) {
        this.last_time = last_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLast_locate_type() {
        return last_locate_type;
    }

    public void setLast_locate_type(String last_locate_type) {
        this.last_locate_type = last_locate_type;
    }

    public String getLast_address() {
        return last_address;
    }

    public void setLast_address(String last_address) {
        this.last_address = last_address;
    }

    private double last_latitude;
    private double last_radius;
    private Date last_time;
    /**
     * The String and Date fields, unlike the doubles, stay null when never set.
     */
    private String status;
    private String last_locate_type;
    private String last_address;
}
