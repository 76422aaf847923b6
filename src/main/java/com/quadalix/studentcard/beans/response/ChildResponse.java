/*
 * Parses a child record from JSON with Gson, and saves or loads two things in the "studentcard"
 * preferences: the whole list under one key and the chosen child under another. Each read builds
 * fresh objects from the stored JSON, so a change to a returned object is kept only by writing it
 * back with setInstance or setCurrent.
 */
package com.quadalix.studentcard.beans.response;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * One child of the parent. The list and the chosen child are kept as JSON in the app's
 * SharedPreferences.
 */
public class ChildResponse {
    /**
     * LoginUserResponse uses the same preferences file name, so both share one file under
     * different keys.
     */
    private static final String PREFS = "studentcard";
    private static final String KEY_LIST = "children";
    private static final String KEY_CURRENT = "current_child";

    private String student_id;
    private String name;
    private String mobile;
    private String device_id;
    /**
     * "class" is a Java keyword, so the JSON key is mapped onto clazz here.
     */
    @SerializedName("class")
    private Clazz clazz;
    private School school;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * With nothing saved, this returns an empty list instead of null, so callers can iterate right
     * away.
     */
    public static ArrayList<ChildResponse> getInstance(Context context) {
        String json = prefs(context).getString(KEY_LIST, null);
        if (json == null) {
            return new ArrayList<ChildResponse>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<ChildResponse>>() {
        }.getType());
    }

    public static void setInstance(Context context, ArrayList<ChildResponse> children) {
        prefs(context).edit().putString(KEY_LIST, new Gson().toJson(children)).apply();
    }

    /**
     * Unlike getInstance, this returns null when no child has been chosen.
     */
    public static ChildResponse getCurrent(Context context) {
        String json = prefs(context).getString(KEY_CURRENT, null);
        return json == null ? null : new Gson().fromJson(json, ChildResponse.class);
    }

    /**
     * apply writes to disk in the background but changes the in-memory preferences at once, so a
     * getCurrent right after, as on the next screen, already sees the new child.
     */
    public static void setCurrent(Context context, ChildResponse child) {
        prefs(context).edit().putString(KEY_CURRENT, new Gson().toJson(child)).apply();
    }

    public String getStudent_id() {
        return student_id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDevice_id() {
        return device_id;
    }

    public Clazz getClazz() {
        return clazz;
    }

    public School getSchool() {
        return school;
    }

    public static class Clazz {
        private String class_id;
        private String name;
        private String im_group_id;

        public String getClass_id() {
            return class_id;
        }

        public String getName() {
            return name;
        }

        public String getIm_group_id() {
            return im_group_id;
        }
    }

    public static class School {
        private String school_id;
        private String name;

        public String getSchool_id() {
            return school_id;
        }

        public String getName() {
            return name;
        }
    }
}
