/*
 * Keeps the accounts signed in on the device in a SQLite table, userlogin, keyed by username and
 * holding username and password. One helper is kept per application context. Saving an existing
 * username replaces its row, which gives that row a new rowid. Reading by descending rowid
 * therefore yields the most recently saved account first, and getLatestAccount is the head of that
 * list.
 */
package com.sdk.aiqu.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sdk.aiqu.domain.WancmsUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts signed in on this device, newest first.
 */
public class UserLoginDao extends SQLiteOpenHelper {
    private static UserLoginDao instance;
    private final Context context;

    private UserLoginDao(Context context) {
        super(context, "aiqu_user.db", null, 1);
        this.context = context;
    }

    /** One store for the application. */
    public static synchronized UserLoginDao getInstance(Context context) {
        // A new helper is made when none exists or when the held context is not this application
        // context. The application context is kept, not the caller's, so a passed-in activity is
        // not retained.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UserLoginDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // username as primary key is what lets CONFLICT_REPLACE in save overwrite a stored account
        // instead of adding a second row.
        db.execSQL("CREATE TABLE userlogin (username TEXT PRIMARY KEY, password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stored accounts, newest first: a store replaces the row, which takes a new rowid. */
    public List getAccounts() {
        List list = new ArrayList();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT username, password FROM userlogin ORDER BY rowid DESC", null);
        while (cursor.moveToNext()) {
            WancmsUserInfo info = new WancmsUserInfo();
            info.username = cursor.getString(0);
            info.password = cursor.getString(1);
            list.add(info);
        }
        cursor.close();
        return list;
    }

    public WancmsUserInfo getLatestAccount() {
        List list = getAccounts();
        // An empty store yields a fresh WancmsUserInfo whose username and password are null; the
        // method itself does not return null.
        return list.isEmpty() ? new WancmsUserInfo() : (WancmsUserInfo) list.get(0);
    }

    public void save(WancmsUserInfo info) {
        save(info.username, info.password);
    }

    public boolean contains(String username) {
        // The username is bound as a parameter; true when at least one row matches.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT 1 FROM userlogin WHERE username = ?", new String[]{username});
        boolean stored = cursor.moveToFirst();
        cursor.close();
        return stored;
    }

    public void delete(String username) {
        getWritableDatabase().delete("userlogin", "username = ?", new String[]{username});
    }

    public void save(String username, String password) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        // A conflicting username deletes the old row and inserts a new one, so that account moves
        // to the head of getAccounts.
        getWritableDatabase().insertWithOnConflict("userlogin", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
