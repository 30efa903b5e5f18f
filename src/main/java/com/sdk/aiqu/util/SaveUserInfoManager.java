package com.sdk.aiqu.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveUserInfoManager {
    private static SaveUserInfoManager instance;
    private final SharedPreferences preferences;

    private SaveUserInfoManager(Context context) {
        preferences = context.getSharedPreferences("aiqu_user", Context.MODE_PRIVATE);
    }

    public static synchronized SaveUserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new SaveUserInfoManager(context.getApplicationContext());
        }
        return instance;
    }

    public String get(String key) {
        return preferences.getString(key, "");
    }

    public void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
