/*
 * The device's white list of phone numbers, as returned after both a get and a post.
 */
package com.quadalix.studentcard.beans.response;

import java.util.ArrayList;

public class WhiteResponse {
    private ArrayList<String> white_list;

    public ArrayList<String> getWhite_list() {
        return white_list;
    }
}
