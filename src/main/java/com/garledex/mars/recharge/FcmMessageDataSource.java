/*
 * Wraps one SQLite table through an SQLiteOpenHelper. Call open() before get, insert or deleteall,
 * since they use the database field it sets, and call close() when done. Each row gets an
 * autoincrement _id, which orders reads newest first and is the value insert returns. A schema
 * change needs DATABASE_VERSION raised; the upgrade then drops and recreates the table, losing
 * every stored message.
 */
package com.garledex.mars.recharge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The notifications received on this device, kept in a small SQLite table. */
public class FcmMessageDataSource {

    private static final String DATABASE_NAME = "fcmmessages.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_MESSAGE = "fcmmessage";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_MESSAGE = "message";
    private static final String COLUMN_SENDER = "sender";
    private static final String COLUMN_DATETIME = "datetime";

    /**
     * _id is left out, so cursor columns 0 to 3 are title, message, sender and datetime; get reads
     * by these indexes, so reordering this array reorders the fields.
     */
    private static final String[] allColumns = { COLUMN_TITLE, COLUMN_MESSAGE,
            COLUMN_SENDER, COLUMN_DATETIME };

    private SQLiteDatabase database;
    private MessageDbHelper dbHelper;

    public FcmMessageDataSource(Context context) {
        dbHelper = new MessageDbHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Closing the helper also closes the database that open() obtained from it.
     */
    public void close() {
        dbHelper.close();
    }

    /** At most limit messages, newest first. */
    public List<FcmMessage> get(String limit) {
        List<FcmMessage> messages = new ArrayList<FcmMessage>();
        Cursor cursor = database.query(TABLE_MESSAGE, allColumns, null, null,
                null, null, COLUMN_ID + " DESC", limit);
        try {
            while (cursor.moveToNext()) {
                FcmMessage message = new FcmMessage();
                message.setTitle(cursor.getString(0));
                message.setMessage(cursor.getString(1));
                message.setSender(cursor.getString(2));
                message.setDateTime(cursor.getString(3));
                messages.add(message);
            }
        } finally {
            // The cursor is closed even if a read throws.
            cursor.close();
        }
        return messages;
    }

    /** Stores the message; returns its row id. */
    public long insert(String title, String message, String sender, String dateTime) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_MESSAGE, message);
        values.put(COLUMN_SENDER, sender);
        values.put(COLUMN_DATETIME, dateTime);
        // SQLiteDatabase.insert returns -1 when the row could not be written.
        return database.insert(TABLE_MESSAGE, null, values);
    }

    public void deleteall() {
        // A null where clause deletes every row; with AUTOINCREMENT, new ids keep counting up from
        // the last one used.
        database.delete(TABLE_MESSAGE, null, null);
    }

    private static class MessageDbHelper extends SQLiteOpenHelper {

        MessageDbHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (" + COLUMN_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_TITLE
                    + " TEXT, " + COLUMN_MESSAGE + " TEXT, " + COLUMN_SENDER
                    + " TEXT, " + COLUMN_DATETIME + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGE);
            onCreate(db);
        }
    }
}
