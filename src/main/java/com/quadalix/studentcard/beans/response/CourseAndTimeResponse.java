/*
 * Payload of SchoolModel.courseAndTimeTable, handed to SchoolPresenter.ICourseView, pairing an
 * ordered list of time slots with a course table.
 */
package com.quadalix.studentcard.beans.response;

import java.util.ArrayList;
import java.util.Map;

public class CourseAndTimeResponse {
    ArrayList<TimeResponse> time_table;
    /**
     * Two-level lookup: an outer string key, then an inner string key, leading to a single string.
     */
    Map<String,Map<String,String>> course_table;

    public ArrayList<TimeResponse> getTime_table() {
        return time_table;
    }

    public void setTime_table(ArrayList<TimeResponse> time_table) {
        this.time_table = time_table;
    }

    public Map<String, Map<String, String>> getCourse_table() {
        return course_table;
    }

    public void setCourse_table(Map<String, Map<String, String>> course_table) {
        this.course_table = course_table;
    }
}
