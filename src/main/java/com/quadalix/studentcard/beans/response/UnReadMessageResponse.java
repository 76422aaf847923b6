/*
 * Unread message counts from UserModel.unReadMessage, split into three categories plus a total;
 * all are ints, so an unset count reads 0.
 */
package com.quadalix.studentcard.beans.response;

import com.google.gson.annotations.SerializedName;

public class UnReadMessageResponse {
    public int getClazz() {
        return clazz;
    }

    public void setClazz(int clazz) {
        this.clazz = clazz;
    }

    public int getSchool() {
        return school;
    }

    public void setSchool(int school) {
        this.school = school;
    }

    public int getSystem() {
        return system;
    }

    public void setSystem(int system) {
        this.system = system;
    }

    /**
     * class is a Java keyword, so the field is named clazz and Gson maps the JSON key class onto
     * it.
     */
    @SerializedName("class")
    private int clazz;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    private int school;
    private int system;

    private int total;

}
