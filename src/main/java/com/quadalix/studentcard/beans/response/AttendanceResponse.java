/*
 * One card attendance record, its type and when it happened, as SchoolFragment reads it.
 */
package com.quadalix.studentcard.beans.response;

import java.util.Date;

/**
 * type is "in" or "out".
 */
public class AttendanceResponse {
    private String type;
    private Date time;

    public String getType() {
        return type;
    }

    public Date getTime() {
        return time;
    }
}
