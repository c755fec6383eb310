/*
 * Maps rows of the "reminder" table to Reminder objects and back through the inherited mDatabase.
 * selectAll and select copy cursor rows into objects the same way and differ only in the WHERE
 * text. Insert and update both build their values with getContentValues. Rows are addressed in two
 * ways: update finds a row by its _id column, delete by its idreminder value.
 */
package com.alretia.farmacias.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.alretia.farmacias.base.DataAccessObject;
import com.alretia.farmacias.model.Reminder;

import java.util.ArrayList;

public class RemindersDAO extends DataAccessObject<Reminder> {

    public RemindersDAO(SQLiteOpenHelper sqLiteOpenHelper, Action action) {
        super(sqLiteOpenHelper, action);
    }

    @Override
    protected ArrayList<Reminder> selectAll() {

        ArrayList<Reminder> remindersList = new ArrayList<>();

        // Every column of every row, in the order SQLite returns them.
        Cursor cursor = mDatabase.query("reminder", null, null, null, null, null, null);

        // An empty table skips the loop and yields an empty list, never null.
        if (cursor.moveToFirst()) {

            do {

                int _id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                int id = cursor.getInt(cursor.getColumnIndex("idreminder"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                String days = cursor.getString(cursor.getColumnIndex("days"));
                int lapse = cursor.getInt(cursor.getColumnIndex("lapse"));
                // vibrar and activated are stored as integers; each reads back as true for any
                // non-zero value, e.g. 1 gives true and 0 gives false.
                int vibrar = cursor.getInt(cursor.getColumnIndex("vibrar"));
                int eventId = cursor.getInt(cursor.getColumnIndex("idevent"));
                int activatedValue = cursor.getInt(cursor.getColumnIndex("activated"));

                Reminder reminder = new Reminder();

                reminder.set_id(_id);
                reminder.setId(id);
                reminder.setName(name);
                reminder.setTime(time);
                reminder.setDays(days);
                reminder.setLapse(lapse);
                reminder.setVibrar(vibrar != 0);
                reminder.setEventId(eventId);
                reminder.setActivated(activatedValue != 0);

                remindersList.add(reminder);

            } while (cursor.moveToNext());
        }

        // The Reminder objects hold copies of the column values, so they remain valid after the
        // cursor is closed.
        cursor.close();

        return remindersList;
    }

    @Override
    protected ArrayList<Reminder> select(String condition) {

        ArrayList<Reminder> remindersList = new ArrayList<>();

        // condition is raw WHERE text with no bound arguments, for example "activated = 1"; null
        // returns every row.
        Cursor cursor = mDatabase.query("reminder", null, condition, null, null, null, null);

        if (cursor.moveToFirst()) {

            do {

                int _id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                int id = cursor.getInt(cursor.getColumnIndex("idreminder"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                String days = cursor.getString(cursor.getColumnIndex("days"));
                int lapse = cursor.getInt(cursor.getColumnIndex("lapse"));
                int vibrar = cursor.getInt(cursor.getColumnIndex("vibrar"));
                int eventId = cursor.getInt(cursor.getColumnIndex("idevent"));
                int activatedValue = cursor.getInt(cursor.getColumnIndex("activated"));

                Reminder reminder = new Reminder();

                reminder.set_id(_id);
                reminder.setId(id);
                reminder.setName(name);
                reminder.setTime(time);
                reminder.setDays(days);
                reminder.setLapse(lapse);
                reminder.setVibrar(vibrar != 0);
                reminder.setEventId(eventId);
                reminder.setActivated(activatedValue != 0);

                remindersList.add(reminder);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return remindersList;
    }

    @Override
    protected long insert(Reminder reminder) {

        ContentValues values = getContentValues(reminder);

        // Returns the new row id, or -1 if SQLite rejects the insert.
        return mDatabase.insert("reminder", null, values);
    }

    @Override
    protected long update(Reminder reminder) {

        ContentValues values = getContentValues(reminder);

        // The numeric _id is appended to the clause, e.g. _id 7 gives "_id = 7". update returns
        // the number of rows changed, 0 when no row has that _id. With an _id of 0,
        // getContentValues leaves the _id column out of the values.
        String whereClause = BaseColumns._ID + " = " + reminder.get_id();

        return mDatabase.update("reminder", values, whereClause, null);
    }

    @Override
    protected long delete(Reminder reminder) {

        // Matches on the reminder's own id rather than _id, so id 3 gives "idreminder = 3" and
        // removes every row carrying that value.
        String whereClause = "idreminder = " + reminder.getId();

        return mDatabase.delete("reminder", whereClause, null);
    }

    @Override
    protected long deleteAll() {

        // A null where clause clears the whole table and returns the number of rows removed.
        return mDatabase.delete("reminder", null, null);
    }

    @Override
    protected ContentValues getContentValues(Reminder reminder) {

        ContentValues values = new ContentValues();

        // An _id of 0 counts as not yet stored: the column is omitted so the table's default
        // applies, while a non-zero _id is written explicitly.
        if (reminder.get_id() != 0) {
            values.put(BaseColumns._ID, reminder.get_id());
        }

        values.put("idreminder", reminder.getId());
        values.put("name", reminder.getName());
        values.put("time", reminder.getTime());
        values.put("days", reminder.getDays());
        values.put("lapse", reminder.getLapse());
        // Booleans go in through ContentValues.put(Boolean), and the readers map any non-zero
        // stored value back to true.
        values.put("vibrar", reminder.isVibrar());
        values.put("idevent", reminder.getEventId());
        values.put("activated", reminder.isActivated());

        return values;
    }
}
