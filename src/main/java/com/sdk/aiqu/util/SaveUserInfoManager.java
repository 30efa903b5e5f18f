/*
 * Reads and writes string values by key in the private "aiqu_user" preferences file; each
 * getInstance call wraps that same file anew, and a missing key reads as "".
 */
package com.sdk.aiqu.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveUserInfoManager {
    private final SharedPreferences preferences;

    private SaveUserInfoManager(Context context) {
        preferences = context.getSharedPreferences("aiqu_user", Context.MODE_PRIVATE);
    }

    public static SaveUserInfoManager getInstance(Context context) {
        return new SaveUserInfoManager(context);
    }

    public String get(String key) {
        return preferences.getString(key, "");
    }

    public void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
