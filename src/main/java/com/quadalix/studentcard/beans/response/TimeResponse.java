package com.quadalix.studentcard.beans.response;

/**
 * start and end come as "HH:mm:ss".
 */
public class TimeResponse {
    private String start;
    private String end;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }
}
