/*
 * Keeps two tables of the same shape, one for start positions and one for end positions, behind a
 * SQLiteOpenHelper. The add methods insert latitude, longitude and the current local time, then
 * write the new row id back into the caller's object. The query methods return rows in id order,
 * and the range variants compare times after putting both the stored text and the caller's bounds
 * into year-month-day order.
 */
package com.zendania.startendaddress;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendania.startendaddress.model.StartEndAddress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SQLite store of trip start and end positions, each stamped with the time it was added.
 */
public class StartEndAddressDataSource
{
    private static final String DATABASE_NAME = "startendaddress.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_START = "start_address";
    private static final String TABLE_END = "end_address";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_LATITUDE = "latitude";
    private static final String COLUMN_LONGITUDE = "longitude";
    private static final String COLUMN_TIMESTAMP = "timestamp";

    /** The format the callers give the date ranges in; timestamps are stored in it. */
    private static final String TIMESTAMP_FORMAT = "yyyy-dd-MM'T'HH:mm:ss";

    /** The stored timestamp with month placed before day, so that it sorts chronologically. */
    private static final String SORTABLE_TIMESTAMP = "substr(" + COLUMN_TIMESTAMP + ",1,5)||substr(" + COLUMN_TIMESTAMP
            + ",9,2)||'-'||substr(" + COLUMN_TIMESTAMP + ",6,2)||substr(" + COLUMN_TIMESTAMP + ",11)";

    /**
     * Opens the database file on the first getWritableDatabase or getReadableDatabase call; it
     * runs onCreate for a new file and onUpgrade when DATABASE_VERSION is raised.
     */
    private final SQLiteOpenHelper dbHelper;

    public StartEndAddressDataSource(Context context)
    {
        dbHelper = new SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION)
        {
            @Override
            public void onCreate(SQLiteDatabase db)
            {
                db.execSQL(createTable(TABLE_START));
                db.execSQL(createTable(TABLE_END));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
            {
                // An upgrade drops both tables and every stored position before creating them
                // again, empty.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_START);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_END);
                onCreate(db);
            }
        };
    }

    private static String createTable(String table)
    {
        // AUTOINCREMENT ids are never reused, so ordering by _id gives insertion order;
        // coordinates and time are all stored as text.
        return "CREATE TABLE " + table + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_LATITUDE + " TEXT, " + COLUMN_LONGITUDE + " TEXT, " + COLUMN_TIMESTAMP + " TEXT)";
    }

    public void addStartAddress(StartEndAddress address)
    {
        add(TABLE_START, address);
    }

    public void addEndAddress(StartEndAddress address)
    {
        add(TABLE_END, address);
    }

    public List<StartEndAddress> getAllStartAddresses()
    {
        return query(TABLE_START, null, null);
    }

    public List<StartEndAddress> getAllEndAddresses()
    {
        return query(TABLE_END, null, null);
    }

    public List<StartEndAddress> getStartAddressWithinDateRange(String from, String to)
    {
        // BETWEEN includes both ends; both bounds must already be in the stored timestamp format
        // before sortable rearranges them.
        return query(TABLE_START, SORTABLE_TIMESTAMP + " BETWEEN ? AND ?", new String[] {sortable(from), sortable(to)});
    }

    public List<StartEndAddress> getEndAddressWithinDateRange(String from, String to)
    {
        return query(TABLE_END, SORTABLE_TIMESTAMP + " BETWEEN ? AND ?", new String[] {sortable(from), sortable(to)});
    }

    private static String sortable(String timestamp)
    {
        // Swaps the day and month fields by position, matching SORTABLE_TIMESTAMP: in
        // yyyy-dd-MM'T'HH:mm:ss, indices 0-4 are the year and its dash, 5-6 the day, 8-9 the month
        // and 10 onward the time, and the result is yyyy-MM-dd'T'HH:mm:ss. Input shorter than 10
        // characters throws StringIndexOutOfBoundsException.
        return timestamp.substring(0, 5) + timestamp.substring(8, 10) + "-" + timestamp.substring(5, 7)
                + timestamp.substring(10);
    }

    private void add(String table, StartEndAddress address)
    {
        ContentValues values = new ContentValues();
        values.put(COLUMN_LATITUDE, address.getLatitude());
        values.put(COLUMN_LONGITUDE, address.getLongitude());
        // The time is taken here, not from the caller, in the default time zone and locale; a new
        // SimpleDateFormat per call means no formatter instance is shared between calls.
        values.put(COLUMN_TIMESTAMP, new SimpleDateFormat(TIMESTAMP_FORMAT).format(new Date()));
        // insert returns -1 when the row cannot be written, and that -1 is the value setId
        // receives.
        long id = dbHelper.getWritableDatabase().insert(table, null, values);
        address.setId(id);
    }

    private List<StartEndAddress> query(String table, String selection, String[] selectionArgs)
    {
        List<StartEndAddress> addresses = new ArrayList<StartEndAddress>();
        // Only the id and the coordinates are selected, so the timestamp never reaches the
        // returned objects; a null selection returns every row.
        Cursor cursor = dbHelper.getReadableDatabase().query(table,
                new String[] {COLUMN_ID, COLUMN_LATITUDE, COLUMN_LONGITUDE}, selection, selectionArgs, null, null,
                COLUMN_ID);
        try
        {
            while (cursor.moveToNext())
            {
                StartEndAddress address = new StartEndAddress();
                address.setId(cursor.getLong(0));
                address.setLatitude(cursor.getString(1));
                address.setLongitude(cursor.getString(2));
                addresses.add(address);
            }
        }
        finally
        {
            cursor.close();
        }
        return addresses;
    }
}
