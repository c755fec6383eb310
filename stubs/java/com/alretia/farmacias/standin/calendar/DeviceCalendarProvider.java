// Stand-in for the device calendar (the host's CalendarContract provider, which Robolectric lacks):
// a plain ContentProvider for the calendars, events and reminders tables, kept in an in-memory
// SQLite database. Registered for CalendarContract.AUTHORITY where the app runs under Robolectric.
package com.alretia.farmacias.standin.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

/** Rows keep the columns the app writes; a delete of events also deletes their reminders. */
public class DeviceCalendarProvider extends ContentProvider {

    private static final String[] TABLES = {"Calendars", "Events", "Reminders"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            MATCHER.addURI(CalendarContract.AUTHORITY, TABLES[i].toLowerCase(), 2 * i);
            MATCHER.addURI(CalendarContract.AUTHORITY, TABLES[i].toLowerCase() + "/#", 2 * i + 1);
        }
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database exists only in memory, so all rows are lost with the provider, unlike the
        // device calendar, which keeps its data on storage.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Calendars.ACCOUNT_NAME + ", " + Calendars.ACCOUNT_TYPE + ", " + Calendars.NAME + ", "
                + Calendars.CALENDAR_DISPLAY_NAME + ", " + Calendars.CALENDAR_COLOR + ", "
                + Calendars.CALENDAR_ACCESS_LEVEL + ", " + Calendars.OWNER_ACCOUNT + ", "
                + Calendars.CALENDAR_TIME_ZONE + ", " + Calendars.SYNC_EVENTS + ")");
        db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Events.CALENDAR_ID + ", " + Events.DTSTART + ", " + Events.DURATION + ", "
                + Events.RRULE + ", " + Events.TITLE + ", " + Events.DESCRIPTION + ", "
                + Events.EVENT_TIMEZONE + ", " + Events.ACCESS_LEVEL + ", "
                + Events.SELF_ATTENDEE_STATUS + ", " + Events.HAS_ALARM + ")");
        db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Reminders.EVENT_ID + ", " + Reminders.METHOD + ", " + Reminders.MINUTES + ")");
        return true;
    }

    /** The table a URI names, and its selection narrowed to the row id when the URI ends in one. */
    private String table(Uri uri) {
        int match = MATCHER.match(uri);
        // Only calendar, event and reminder URIs match, with or without a row id; any other URI,
        // such as instances, throws here, though the device calendar serves it.
        if (match < 0) throw new IllegalArgumentException("Unknown calendar URI " + uri);
        return TABLES[match / 2];
    }

    private static String where(Uri uri, String selection) {
        if (MATCHER.match(uri) % 2 == 0) return selection;
        return DatabaseUtils.concatenateWhere(selection, "_id = " + ContentUris.parseId(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insertOrThrow(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = table(uri);
        String where = where(uri, selection);
        if (table.equals("Events")) {
            db.delete("Reminders", Reminders.EVENT_ID + " IN (SELECT _id FROM Events"
                    + (where == null ? "" : " WHERE " + where) + ")", selectionArgs);
        }
        return db.delete(table, where, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // This stub gives null for every URI; the device calendar gives a MIME type for event and
        // reminder URIs.
        return null;
    }
}
