package com.jalsavan.videostatusdownloader.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.model.Subcategory;

import com.jalsavan.videostatusdownloader.R;

import java.util.Locale;

public class VideoStatusDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "videostatus.db";
    /**
     * Raising this number makes onUpgrade drop and recreate the table on the next open, which
     * loses every cached row.
     */
    private static final int DATABASE_VERSION = 2;

    Context context;

    public VideoStatusDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.context = context;
    }

    /**
     * Adds one row with the given id, name and url; sc_id is not unique, so inserting the same id
     * twice keeps both rows.
     */
    public String insertSubcategory(Subcategory item) {
        synchronized ("dblock")  // string literal used as a shared database lock
        {
            try {
                SQLiteDatabase database = this.getWritableDatabase();
                ContentValues databaseentry = new ContentValues();
                String tablename = "tbl_subcategories";

                databaseentry.put("sc_id", item.getSubcategoryId());
                databaseentry.put("sc_name", item.getSubcategoryName());
                databaseentry.put("sc_url", item.getSubcategoryUrl());

                database.insert(tablename, null, databaseentry);

                database.close();
            } catch (Exception e) {
                // Failures are printed and swallowed, so the caller cannot see them.
                e.printStackTrace();
            }
        }
        // Returns "1" whether or not the insert succeeded.
        return "1";
    }

    /**
     * Has no try block, so a database error reaches the caller, unlike in the insert and the
     * lookup.
     */
    public void clearSubcategories() {
        synchronized ("dblock")  // same shared lock, so the close below cannot cut off an insert or lookup
        {
            SQLiteDatabase database = this.getWritableDatabase();
            String tablename = "tbl_subcategories";
            // A delete with no WHERE clause removes every row, while the AUTOINCREMENT counter for
            // sr_id keeps counting from where it was.
            database.execSQL("delete from " + tablename);

            database.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.e("DATABASE_HANDLER", "On create called....!!!");

        database.setLocale(Locale.ENGLISH);

        // sr_id is the only key, and sc_id is a plain column with no index, so every lookup by
        // sc_id scans the table.
        String sql = "CREATE TABLE tbl_subcategories(sr_id INTEGER PRIMARY KEY AUTOINCREMENT,sc_id INTEGER,sc_name TEXT,sc_url TEXT)";
        database.execSQL(sql);
        Log.e("DATABASE_HANDLER", "created....tbl_subcategories");

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Apply the foreign key setting kept in the string resources
            db.execSQL(context.getString(R.string.foreign_key_status));

            Cursor c = db.rawQuery("PRAGMA foreign_keys", null);
            c.moveToFirst();

            if (!c.isClosed()) {
                c.close();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        Log.e("DATABASE_HANDLER", "On upgrade");

        // SQLiteOpenHelper calls onUpgrade only when the stored version is lower, so this drop
        // always runs, and onCreate then rebuilds the table empty.
        if (oldVersion < newVersion) {
            database.execSQL("DROP TABLE IF EXISTS tbl_subcategories");
        }

        onCreate(database);
    }

    public Subcategory getSubcategory(int subcategory_id) {
        Subcategory subcategory = null;

        synchronized ("dblock")  // same shared lock as the writes
        {
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                // The id is an int, so concatenating it can only put a number into the query.
                String query = "SELECT * FROM tbl_subcategories WHERE sc_id = " + subcategory_id;

                Cursor c = db.rawQuery(query, null);

                // The loop overwrites subcategory for each match, so the last row the cursor
                // returns wins, and no match returns null.
                if (c.getCount() > 0) {

                    if (c.moveToFirst()) {

                        do {
                            subcategory = new Subcategory();
                            subcategory.setSubcategoryId(c.getInt(c.getColumnIndexOrThrow("sc_id")));
                            subcategory.setSubcategoryName(c.getString(c.getColumnIndexOrThrow("sc_name")));
                            subcategory.setSubcategoryUrl(c.getString(c.getColumnIndexOrThrow("sc_url")));

                        } while (c.moveToNext());
                    }
                }
                // This lookup closes its cursor but, unlike the writes, leaves the database open.
                if (c != null && !c.isClosed()) {
                    c.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return subcategory;
    }
}
