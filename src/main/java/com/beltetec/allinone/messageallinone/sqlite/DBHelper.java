/*
 * Wraps one SQLite file at version 1 that holds two tables. Each method gets the database through
 * getReadableDatabase or getWritableDatabase, which the helper opens once and reuses, and each
 * query closes its cursor before returning. Several helpers work on the same file, because
 * MainActivity, PinCodeActivity and AppService each create their own.
 */
package com.beltetec.allinone.messageallinone.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beltetec.allinone.messageallinone.entity.EntityInstallInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored apps (table app: one row a package) and the PIN (table pass: at most one row).
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "messageallinone.db";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key on packageName keeps one row per package; state and added hold
        // EntityInstallInfo's 0/1 flags.
        db.execSQL("CREATE TABLE app (packageName TEXT PRIMARY KEY, dateOpen TEXT, timeOpen TEXT, state INTEGER, added INTEGER)");
        // Has no key or constraint; the single-row rule rests on AddPass deleting first.
        db.execSQL("CREATE TABLE pass (pass TEXT)");
    }

    /**
     * Empty, because with version 1 there is no schema change to apply.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean CheckPackage(String packageName) {
        // Null columns selects them all; only whether a row exists is used.
        Cursor cursor = getReadableDatabase().query("app", null, "packageName = ?", new String[]{packageName}, null, null, null);
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    public void AddPackage(EntityInstallInfo info) {
        ContentValues values = new ContentValues();
        values.put("packageName", info.getPackageName());
        values.put("dateOpen", info.getDateOpen());
        values.put("timeOpen", info.getTimeOpen());
        values.put("state", info.getState());
        values.put("added", info.getAdded());
        // Returns -1 without throwing when the package already has a row, so a second AddPackage
        // keeps the first row's values.
        getWritableDatabase().insert("app", null, values);
    }

    public List<EntityInstallInfo> GetAllPackage() {
        List<EntityInstallInfo> list = new ArrayList<>();
        // No ORDER BY, so rows come in whatever order SQLite returns; the getString and getInt
        // indexes below follow this column list.
        Cursor cursor = getReadableDatabase().query("app", new String[]{"dateOpen", "timeOpen", "packageName", "state", "added"}, null, null, null, null, null);
        while (cursor.moveToNext())
            list.add(new EntityInstallInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3), cursor.getInt(4)));
        cursor.close();
        return list;
    }

    /**
     * Stores the last-open time and the open count.
     */
    public void UpdatePackage(EntityInstallInfo info) {
        ContentValues values = new ContentValues();
        values.put("dateOpen", info.getDateOpen());
        values.put("timeOpen", info.getTimeOpen());
        // Leaves state and added as stored; a package with no row updates nothing.
        getWritableDatabase().update("app", values, "packageName = ?", new String[]{info.getPackageName()});
    }

    public void UpdateState(EntityInstallInfo info) {
        ContentValues values = new ContentValues();
        values.put("state", info.getState());
        // Touches only state, so the open count and the added flag are kept.
        getWritableDatabase().update("app", values, "packageName = ?", new String[]{info.getPackageName()});
    }

    /**
     * Unlocks every app.
     */
    public void UpdateStateToDef() {
        ContentValues values = new ContentValues();
        values.put("state", 0);
        // A null where clause matches every row.
        getWritableDatabase().update("app", values, null, null);
    }

    public void RemoveAppAdd(String added) {
        // The flag is passed as text because selection arguments are strings; RemoveAppAdd("1")
        // deletes every row added from Add App and keeps the rest.
        getWritableDatabase().delete("app", "added = ?", new String[]{added});
    }

    public boolean CheckPass() {
        // Only a missing row means no PIN; a stored empty string still counts as one.
        return GetPass() != null;
    }

    public String GetPass() {
        Cursor cursor = getReadableDatabase().query("pass", new String[]{"pass"}, null, null, null, null, null);
        // Takes the first row; with no row the result is null.
        String pass = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return pass;
    }

    public void AddPass(String pass) {
        // Deleting first keeps at most one row, so GetPass never has to choose among older PINs.
        RemovePass();
        ContentValues values = new ContentValues();
        values.put("pass", pass);
        getWritableDatabase().insert("pass", null, values);
    }

    public void RemovePass() {
        getWritableDatabase().delete("pass", null, null);
    }
}
