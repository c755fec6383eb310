/*
 * SQLite helper for the app's local data, creating a reminder table and a location table whose
 * table and column names come from Constants. Every column except the autoincrement _id key is NOT
 * NULL, so each insert must supply all of them. Raising SQL_VERSION makes the platform call
 * onUpgrade, which drops both tables and rebuilds them, so any stored reminders and location rows
 * are lost.
 */
package com.alretia.farmacias.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import static com.alretia.farmacias.util.Constants.*;

public class FarmaciasDataBase extends SQLiteOpenHelper {

    public static final String SQL_NAME = "FS.db";
    /**
     * Compared by SQLiteOpenHelper with the version stored on the device file; a higher value
     * triggers onUpgrade.
     */
    public static final int SQL_VERSION = 1;

    public FarmaciasDataBase(Context context){
        super(context, SQL_NAME, null, SQL_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE " + REMINDER_TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + REMINDER_ID + " INTEGER NOT NULL,"
                + REMINDER_NAME + " TEXT NOT NULL,"
                + REMINDER_TIME + " TEXT NOT NULL,"
                + REMINDER_DAYS + " TEXT NOT NULL,"
                + REMINDER_LAPSE + " INTEGER NOT NULL,"
                + REMINDER_VIBRAR + " INTEGER NOT NULL,"
                + REMINDER_EVENT_ID + " INTEGER NOT NULL,"
                + REMINDER_ACTIVATED + " INTEGER NOT NULL"
                +")"
        );

        // LOCATION_ID and LOCATION_PHARMACY_ID are TEXT here, while the reminder identifiers are
        // INTEGER.
        database.execSQL("CREATE TABLE " + LOCATION_TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + LOCATION_ID + " TEXT NOT NULL,"
                + LOCATION_PHARMACY_ID + " TEXT NOT NULL,"
                + LOCATION_TYPE_ID + " INTEGER NOT NULL,"
                + LOCATION_CLICKS_NUMBER + " INTEGER NOT NULL,"
                + LOCATION_DONE + " INTEGER NOT NULL"
                +")"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Both tables are dropped whatever oldVersion and newVersion are, so there is no stepwise
        // migration.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + REMINDER_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + LOCATION_TABLE);
        onCreate(sqLiteDatabase);
    }
}
