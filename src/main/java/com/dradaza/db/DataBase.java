/*
 * Keeps requests that still have to be sent in one SQLite table, one row per Transaction.
 * storeTransaction writes a row with status 0, updateTransactionStatus changes the status and
 * deleteTransactionById removes the row. getInstance hands out one helper per application context,
 * and every read or write method is synchronized on that helper, so calls from different threads
 * do not interleave. Rows come back as new Transaction objects in id order, which is the order of
 * insertion because ids autoincrement.
 */
package com.dradaza.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradaza.model.Transaction;

import java.util.ArrayList;

/**
 * The app's offline store: requests that could not be sent are kept here, in a database of their
 * own, until they are synced. Status 0 is pending, 1 synced, 2 in progress.
 */
public class DataBase extends SQLiteOpenHelper {

    /**
     * A file separate from the app's other database, so deleting one does not affect the other.
     */
    private static final String DATABASE_NAME = "offline_transactions.db";
    /**
     * onCreate runs only when the file does not exist yet; onUpgrade is empty.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_TRANSACTION = "transactions";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TIMESTAMP = "time_stamp";
    private static final String COLUMN_URL = "url";
    private static final String COLUMN_HEADER_JSON = "header_json";
    private static final String COLUMN_BODY_JSON = "body_json";
    private static final String COLUMN_EVENT_TYPE = "event_type";
    private static final String COLUMN_STATUS = "status";

    /**
     * Shared by all callers. It is replaced only when a different application context asks for it.
     */
    private static DataBase instance;
    private final Context appContext;

    private DataBase(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    /**
     * One store per application; a new application instance (as each Robolectric test has) gets
     * its own.
     */
    public static synchronized DataBase getInstance(Context context) {
        // The application context outlives activities, so the helper never keeps a screen alive.
        // Contexts are compared by identity.
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new DataBase(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Status also defaults to 0 in the schema. AUTOINCREMENT means SQLite never reuses an id,
        // even after rows are deleted.
        db.execSQL("CREATE TABLE " + TABLE_TRANSACTION + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TIMESTAMP + " INTEGER, "
                + COLUMN_URL + " TEXT, "
                + COLUMN_HEADER_JSON + " TEXT, "
                + COLUMN_BODY_JSON + " TEXT, "
                + COLUMN_EVENT_TYPE + " TEXT, "
                + COLUMN_STATUS + " INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the transaction as pending and returns its id.
     */
    public synchronized long storeTransaction(Transaction transaction) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TIMESTAMP, transaction.getTimeStamp());
        values.put(COLUMN_URL, transaction.getUrl());
        values.put(COLUMN_HEADER_JSON, transaction.getHeaderJson());
        values.put(COLUMN_BODY_JSON, transaction.getBodyJson());
        values.put(COLUMN_EVENT_TYPE, transaction.getEventType());
        // Every stored transaction starts as pending, whatever status the object carried.
        values.put(COLUMN_STATUS, 0);
        // insert returns the new row id, or -1 when the row could not be written; that value is
        // also set on the transaction.
        long id = getWritableDatabase().insert(TABLE_TRANSACTION, null, values);
        // The caller's object is updated in place, so it can later be passed by id to
        // updateTransactionStatus or deleteTransactionById.
        transaction.setId(id);
        transaction.setStatus(0);
        return id;
    }

    /**
     * Transactions with the given status, oldest first; a limit of 0 returns all of them.
     */
    public synchronized ArrayList<Transaction> getTransactionsForForeGround(int status, int limit) {
        ArrayList<Transaction> list = new ArrayList<Transaction>();
        // No columns are named, so every column is read. The limit becomes the LIMIT clause, and
        // null means no limit; for example, status 0 with limit 5 returns the five oldest pending
        // rows.
        Cursor cursor = getReadableDatabase().query(TABLE_TRANSACTION, null,
                COLUMN_STATUS + " = ?", new String[]{String.valueOf(status)}, null, null,
                COLUMN_ID + " ASC", limit > 0 ? String.valueOf(limit) : null);
        try {
            while (cursor.moveToNext()) {
                Transaction transaction = new Transaction();
                // Columns are looked up by name, so the mapping does not depend on the column
                // order in the table.
                transaction.setId(cursor.getLong(cursor.getColumnIndex(COLUMN_ID)));
                transaction.setTimeStamp(cursor.getLong(cursor.getColumnIndex(COLUMN_TIMESTAMP)));
                transaction.setUrl(cursor.getString(cursor.getColumnIndex(COLUMN_URL)));
                transaction.setHeaderJson(cursor.getString(cursor.getColumnIndex(COLUMN_HEADER_JSON)));
                transaction.setBodyJson(cursor.getString(cursor.getColumnIndex(COLUMN_BODY_JSON)));
                transaction.setEventType(cursor.getString(cursor.getColumnIndex(COLUMN_EVENT_TYPE)));
                transaction.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS)));
                list.add(transaction);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * id is the primary key, so at most one row changes; an unknown id changes nothing.
     */
    public synchronized void updateTransactionStatus(long id, int status) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_STATUS, status);
        getWritableDatabase().update(TABLE_TRANSACTION, values, COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)});
    }

    /**
     * Deleting an id that is not in the table does nothing and raises no error.
     */
    public synchronized void deleteTransactionById(long id) {
        getWritableDatabase().delete(TABLE_TRANSACTION, COLUMN_ID + " = ?",
                new String[]{String.valueOf(id)});
    }
}
