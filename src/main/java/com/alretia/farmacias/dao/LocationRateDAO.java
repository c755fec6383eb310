/*
 * Maps rows of the SQLite "location" table to LocationRate objects and back, using the mDatabase
 * inherited from DataAccessObject. Both read methods walk a cursor from its first row, copy each
 * column into a new LocationRate and close the cursor before returning the list. Writes build
 * their values through getContentValues, so insert uses the same column names the readers expect.
 * Deletion matches on idlocation, not on the row's _id.
 */
package com.alretia.farmacias.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.alretia.farmacias.base.DataAccessObject;
import com.alretia.farmacias.model.LocationRate;

import java.util.ArrayList;

public class LocationRateDAO extends DataAccessObject<LocationRate> {

    public LocationRateDAO(SQLiteOpenHelper sqLiteOpenHelper, Action action) {
        super(sqLiteOpenHelper, action);
    }

    @Override
    protected ArrayList<LocationRate> selectAll() {

        ArrayList<LocationRate> locationsList = new ArrayList<>();

        // All columns, with no selection, grouping or ordering, so rows come back in the order
        // SQLite returns them.
        Cursor cursor = mDatabase.query("location", null, null, null, null, null, null);

        // moveToFirst returns false on an empty table, so the loop is skipped and an empty list is
        // returned rather than null.
        if (cursor.moveToFirst()) {

            do {

                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                String id = cursor.getString(cursor.getColumnIndex("idlocation"));
                String pharmacyId = cursor.getString(cursor.getColumnIndex("idfarmacia"));
                int typeId = cursor.getInt(cursor.getColumnIndex("idtipo"));
                int clickNumber = cursor.getInt(cursor.getColumnIndex("clicksnumber"));
                // done is stored as an integer, and any non-zero value reads back as true: 1 gives
                // true, 0 gives false.
                int doneValue = cursor.getInt(cursor.getColumnIndex("done"));

                LocationRate locationRate = new LocationRate();

                locationRate.set_id(_id);
                locationRate.setId(id);
                locationRate.setPharmacyId(pharmacyId);
                locationRate.setTypeId(typeId);
                locationRate.setClickNumber(clickNumber);
                locationRate.setDone(doneValue != 0);

                locationsList.add(locationRate);

            } while (cursor.moveToNext());
        }

        // Each row's values were copied into a LocationRate, so the returned list stays usable
        // after the cursor is closed.
        cursor.close();

        return locationsList;
    }

    @Override
    protected ArrayList<LocationRate> select(String condition) {

        ArrayList<LocationRate> locationsList = new ArrayList<>();

        // condition is used as raw WHERE text with no bound arguments, so it must be complete SQL
        // such as "idfarmacia = '12'"; a null condition selects every row, as selectAll does.
        Cursor cursor = mDatabase.query("location", null, condition, null, null, null, null);

        if (cursor.moveToFirst()) {

            do {

                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                String id = cursor.getString(cursor.getColumnIndex("idlocation"));
                String pharmacyId = cursor.getString(cursor.getColumnIndex("idfarmacia"));
                int typeId = cursor.getInt(cursor.getColumnIndex("idtipo"));
                int clickNumber = cursor.getInt(cursor.getColumnIndex("clicksnumber"));
                int doneValue = cursor.getInt(cursor.getColumnIndex("done"));

                LocationRate locationRate = new LocationRate();

                locationRate.set_id(_id);
                locationRate.setId(id);
                locationRate.setPharmacyId(pharmacyId);
                locationRate.setTypeId(typeId);
                locationRate.setClickNumber(clickNumber);
                locationRate.setDone(doneValue != 0);

                locationsList.add(locationRate);

            } while (cursor.moveToNext());
        }

        cursor.close();

        return locationsList;
    }

    @Override
    protected long insert(LocationRate locationRate) {
        // Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails.
        return mDatabase.insert("location", null, getContentValues(locationRate));
    }

    @Override
    protected long update(LocationRate entity) {
        return 0;
    }

    @Override
    protected long delete(LocationRate locationRate) {

        // The location id is bound to the ? placeholder; every row sharing that idlocation is
        // removed, and the count of deleted rows is returned.
        String whereClause = "idlocation = ?";

        return mDatabase.delete("location", whereClause, new String[]{locationRate.getId()});
    }

    @Override
    protected long deleteAll() {
        // A null where clause deletes every row; the return value is the number of rows removed.
        return mDatabase.delete("location", null, null);
    }

    @Override
    protected ContentValues getContentValues(LocationRate locationRate) {

        ContentValues values = new ContentValues();

        // An _id of 0 means the entity has no stored key yet, so the column is left out and the
        // table's default for it applies; a non-zero _id is written as given.
        if (locationRate.get_id() != 0) {
            values.put(BaseColumns._ID, locationRate.get_id());
        }

        values.put("idlocation", locationRate.getId());
        values.put("idfarmacia", locationRate.getPharmacyId());
        values.put("idtipo", locationRate.getTypeId());
        values.put("clicksnumber", locationRate.getClickNumber());
        // The boolean is put as-is; the readers turn any non-zero stored value back into true.
        values.put("done", locationRate.getDone());

        return values;
    }
}
