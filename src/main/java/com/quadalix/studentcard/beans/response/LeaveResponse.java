/*
 * A leave record: its reason and its start and end times. Replies parsed by NetworkHelp's Gson
 * carry dates in yyyy-MM-dd HH:mm:ss form.
 */
package com.quadalix.studentcard.beans.response;

import java.util.Date;

public class LeaveResponse {
    private String reason;
    private Date start_time;
    private Date end_time;

    public String getReason() {
        return reason;
    }

    public Date getStart_time() {
        return start_time;
    }

    public Date getEnd_time() {
        return end_time;
    }
}
