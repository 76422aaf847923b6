package com.quadalix.studentcard.beans.response;

/**
 * battery is a percentage.
 */
public class BatteryResponse {
    private int battery;

    public int getBattery() {
        return battery;
    }
}
