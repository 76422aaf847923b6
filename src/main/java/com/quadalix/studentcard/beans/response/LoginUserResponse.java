/*
 * Holds the signed-in parent as the server returns it, including the chat token and the push alias
 * and tags. getInstance and setInstance load and save the whole object as JSON under one key of
 * the "studentcard" preferences. Edits such as a new avatar or password are kept only after
 * setInstance.
 */
package com.quadalix.studentcard.beans.response;

import android.content.Context;

import com.google.gson.Gson;

import java.util.Set;

/**
 * The signed-in parent. The saved one is kept as JSON in the app's SharedPreferences.
 */
public class LoginUserResponse {
    private static final String PREFS = "studentcard";
    private static final String KEY = "user";

    private String mobile;
    private String password;
    private String nick_name;
    private String avatar;
    private String im_token;
    private PushConfig push_config;

    /**
     * Returns null when no user has been saved; otherwise each call parses a new object.
     */
    public static LoginUserResponse getInstance(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
        return json == null ? null : new Gson().fromJson(json, LoginUserResponse.class);
    }

    /**
     * Saves every field, push config included, replacing the JSON saved before.
     */
    public static void setInstance(Context context, LoginUserResponse user) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, new Gson().toJson(user)).apply();
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIm_token() {
        return im_token;
    }

    public PushConfig getPush_config() {
        return push_config;
    }

    /**
     * The push settings, parsed from the nested push_config object.
     */
    public static class PushConfig {
        private String alias;
        private Set<String> tags;

        public String getAlias() {
            return alias;
        }

        public Set<String> getTags() {
            return tags;
        }
    }
}
