/*
 * Body for UserModel.postWhite; the list can be set only through the constructor.
 */
package com.quadalix.studentcard.beans.requestparams;

import java.util.ArrayList;

public class WhiteParams {
    public WhiteParams(ArrayList<String> white_list) {
        this.white_list = white_list;
    }

    ArrayList<String> white_list;
}
