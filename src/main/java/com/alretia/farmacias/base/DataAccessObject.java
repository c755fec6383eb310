/*
 * Runs one SQLite operation per instance on a background thread and reports its result to an
 * optional listener on the main thread. The constructor fixes the Action. openDataBase must then
 * be called before execute, because doInBackground returns null without touching the database when
 * mDatabase is unset or closed. doInBackground dispatches the action to the abstract select,
 * insert, delete and update methods that subclasses implement, and onPostExecute hands the
 * returned list, id or count to the matching listener callback. closeDataBase closes the helper
 * afterwards.
 */
package com.alretia.farmacias.base;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * T is both the row type and the AsyncTask parameter type, so the items passed to execute are the
 * ones the insert, delete and update actions work on.
 */
public abstract class DataAccessObject<T> extends AsyncTask<T, Integer, Object> {

    /**
     * Set once at construction; it decides the database mode in openDataBase, the branch in
     * doInBackground and the callback in onPostExecute.
     */
    protected Action mAction;
    /**
     * Stays null until openDataBase succeeds.
     */
    protected SQLiteDatabase mDatabase;
    protected SQLiteOpenHelper mOpenHelper;
    /**
     * Read only by SELECT_WITH_STATEMENT, so it stays null for objects built with the two-argument
     * constructor.
     */
    protected String mQueryStatement;

    protected OnQueryListener mOnQueryListener;

    public enum Action {
        SELECT_ALL,
        SELECT_WITH_STATEMENT,
        INSERT_ARRAY,
        INSERT_ITEM,
        DELETE_ALL,
        DELETE_ARRAY,
        DELETE_ITEM,
        UPDATE_ITEM
    }

    public DataAccessObject(SQLiteOpenHelper openHelper, Action action) {
        this.mAction = action;
        mOpenHelper = openHelper;
    }

    public DataAccessObject(SQLiteOpenHelper openHelper, Action action, String statement) {
        this.mAction = action;
        this.mOpenHelper = openHelper;
        this.mQueryStatement = statement;
    }

    //OPEN THE DATABASE
    public boolean openDataBase() {
        // Select actions get a readable database and every other action a writable one. An
        // exception leaves mDatabase unchanged and makes this return false.
        boolean isOpen = true;
        try {
            switch (mAction) {
                case SELECT_ALL:
                case SELECT_WITH_STATEMENT:
                    mDatabase = mOpenHelper.getReadableDatabase();
                    break;
                case INSERT_ARRAY:
                case INSERT_ITEM:
                case UPDATE_ITEM:
                case DELETE_ARRAY:
                case DELETE_ALL:
                case DELETE_ITEM:
                    mDatabase = mOpenHelper.getWritableDatabase();
                    break;
            }
        } catch (Exception E) {
            E.printStackTrace();
            isOpen = false;
        }
        return isOpen;
    }

    //CLOSE THE DATABASE
    public boolean closeDataBase() {
        // Returns false only when no helper was given. Closing goes through the helper, not
        // through mDatabase.
        boolean isClosed = false;
        if (mOpenHelper != null) {
            mOpenHelper.close();
            isClosed = true;
        }
        return isClosed;
    }

    public interface OnQueryListener {

        void onSelectListener(ArrayList itemList);

        void onInsertedListener(long id);

        void onDeletedListener(long qty);

        void onUpdateListener(long qty);
    }

    public void setOnQueryListener(OnQueryListener onQueryListener) {
        this.mOnQueryListener = onQueryListener;
    }

    protected abstract ContentValues getContentValues(T item);

    @Override
    protected Object doInBackground(T... ts) {
        Object result = null;
        if (mDatabase != null && mDatabase.isOpen()) {
            switch (mAction) {
                case SELECT_ALL:
                    result = selectAll();
                    break;
                case SELECT_WITH_STATEMENT:
                    result = select(mQueryStatement);
                    break;
                case INSERT_ARRAY:
                    result = insert(ts);
                    break;
                case INSERT_ITEM:
                    // Single-item actions read only ts[0], so execute needs at least one argument
                    // for them.
                    result = insert(ts[0]);
                    break;
                case DELETE_ALL:
                    result = deleteAll();
                    break;
                case DELETE_ARRAY:
                    result = delete(ts);
                    break;
                case DELETE_ITEM:
                    result = delete(ts[0]);
                    break;
                case UPDATE_ITEM:
                    result = update(ts[0]);
                    break;
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the main thread after doInBackground. With no listener set, the result is
        // dropped.
        switch (mAction) {
            case SELECT_ALL:
            case SELECT_WITH_STATEMENT:
                if (mOnQueryListener != null) {
                    mOnQueryListener.onSelectListener((ArrayList) o);
                }
                break;
            case INSERT_ARRAY:
            case INSERT_ITEM:
                if (mOnQueryListener != null) {
                    mOnQueryListener.onInsertedListener((long) o);
                }
                break;
            case DELETE_ALL:
            case DELETE_ARRAY:
            case DELETE_ITEM:
                if (mOnQueryListener != null) {
                    mOnQueryListener.onDeletedListener((long) o);
                }
                break;
            case UPDATE_ITEM:
                if (mOnQueryListener != null) {
                    mOnQueryListener.onUpdateListener((long) o);
                }
                break;
        }
    }

    protected abstract ArrayList<T> selectAll();

    protected abstract ArrayList<T> select(String statement);

    protected abstract long insert(T item);

    /**
     * Inserts the items one at a time and returns the id of the last insert, not a count. For
     * example, ids 5, 6, 7 return 7, and an empty array returns 0.
     */
    protected long insert(T[] items) {
        long id = 0;
        for (int i = 0; i < items.length; i++) {
            id = insert(items[i]);
        }
        return id;
    }

    protected abstract long deleteAll();

    protected abstract long delete(T item);

    protected long delete(T[] items) {
        // The counts add up, so this returns the total deleted. For example, counts 1, 0, 1
        // return 2. An empty array returns 0.
        long qtyDeleted = 0;
        for (int i = 0; i < items.length; i++) {
            qtyDeleted += delete(items[i]);
        }
        return qtyDeleted;
    }

    protected abstract long update(T item);
}
