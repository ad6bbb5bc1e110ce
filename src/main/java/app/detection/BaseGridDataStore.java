package app.detection;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.gallevo.sdk.detection.Clock;

import app.util.SdkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Each grid point is stored twice: as a row keyed by (gridLat, gridLong) holding its timestamps,
 * and as its blob in a file named after the key. A lookup succeeds only while both exist.
 */
public abstract class BaseGridDataStore {
    public Context context;
    public SQLiteDatabase database;

    /**
     * Duration in millis to keep entries alive after which they would be invalidated
     */
    public static final long RETENTION_MILLIS = TimeUnit.DAYS.toMillis(60);

    public BaseGridDataStore(Context context, SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    public static String getFileName(BaseGrid point, String prefix) {
        // For example, prefix "p_" with gridLat 12 and gridLong -7 gives "p_12_-7.json".
        return prefix + point.gridLat + "_" + point.gridLong + ".json";
    }

    public static String[] getKeyArgs(BaseGrid point) {
        return new String[]{
                String.valueOf(point.gridLat),
                String.valueOf(point.gridLong)
        };
    }

    /**
     * Removes expired and least recently visited points, then writes the blob of the point to its file
     * and inserts or replaces its row.
     *
     * @param point for which a row has to be replaced.
     * @return false if the blob file could not be written, true otherwise
     */
    public boolean insert(BaseGrid point) {
        // Eviction runs on every insert, before the new row is written. It first removes anything
        // fetched more than 60 days (5,184,000,000 ms) ago.
        int misses = deleteWhere("fetchTimestamp < ?",
                String.valueOf(Clock.now() - RETENTION_MILLIS));

        // Next, only the six most recently visited rows are kept. The sixth row's visit time is
        // the cutoff, and strictly older rows are removed. Rows tied with the cutoff survive, and
        // a new key adds one more row, so the table can hold seven or more rows afterwards.
        Cursor cursor = database.query(getTableName(),
                new String[]{"lastVisitTimestamp"},
                "", null, null, null, "lastVisitTimestamp DESC",
                String.valueOf(6));

        if (cursor != null) {
            try {
                if (cursor.getCount() == 6 && cursor.moveToLast()) {
                    misses += deleteWhere("lastVisitTimestamp < ?", String.valueOf(cursor.getLong(0)));
                }
            } finally {
                cursor.close();
            }
        }

        SdkUtils.logMessage("BaseGridDataStore", "insert", Log.DEBUG, "Removed %d points", misses);

        SdkUtils.logMessage("BaseGridDataStore", "insert", Log.DEBUG, "Saving point: (%d, %d) lastVisitTimestamp:%d",
                point.gridLat, point.gridLong, point.lastVisitTimestamp);

        // Write the blob to its file, then insert to database
        String fileName = getFileName(point, getBlobDirectoryName());

        // If the blob cannot be written, no row is inserted or replaced. The eviction above has
        // already happened by then.
        try {
            SdkUtils.writeBytesToFile(new File(getBlobDirectory(), fileName), point.blob, false);
        } catch (IOException ex) {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("gridLat", point.gridLat);
        values.put("gridLong", point.gridLong);
        values.put("fetchTimestamp", point.lastFetchTimestamp);
        values.put("lastVisitTimestamp", point.lastVisitTimestamp);
        // A row with the same key is replaced, so re-inserting a point refreshes both of its
        // timestamps.
        database.insertWithOnConflict(getTableName(), null, values,
                SQLiteDatabase.CONFLICT_REPLACE);

        return true;
    }

    /**
     * Checks if the point exists and returns it otherwise returns null
     *
     * @param point to be searched for
     * @return point if exists otherwise null
     */
    public final BaseGrid findPoint(BaseGrid point) {
        String[] args = getKeyArgs(point);

        Cursor cursor = database.query(getTableName(), null,
                "gridLat = ? AND gridLong = ?", args, null, null, null);

        if (cursor == null) {
            return null;
        }

        try {
            return instantiatePoint(cursor);
        } finally {
            cursor.close();
        }
    }

    /**
     * Retrieves the point and instantiates the Grid data from the sqlite cursor and json file
     *
     * @param cursor the cursor to db get grid info
     * @return location info if the file exists and DB info is correct
     */
    public final BaseGrid instantiatePoint(Cursor cursor) {
        if (cursor == null || cursor.getCount() == 0) {
            return null;
        }
        // Only the first row is read. The primary key allows at most one match.
        if (!cursor.moveToNext()) {
            return null;
        }

        BaseGrid point = createPoint(
                cursor.getLong(cursor.getColumnIndex("gridLat")),
                cursor.getLong(cursor.getColumnIndex("gridLong")));

        // lastVisitTimestamp is not read back from the row.
        point.lastFetchTimestamp = cursor.getLong(
                cursor.getColumnIndex("fetchTimestamp"));

        // Read blob from file
        try {
            String fileName = getFileName(point, getBlobDirectoryName());
            // A missing or unreadable blob file makes the lookup return null, even when the row
            // exists.
            point.blob = SdkUtils.readAllBytes(new FileInputStream(new File(getBlobDirectory(), fileName)));
        } catch (IOException e) {
            SdkUtils.logMessage("BaseGridDataStore", "instantiatePoint", Log.DEBUG,
                    "Failed reading the blob file: " + e.getMessage());
            return null;
        }

        return point;
    }

    public abstract String getTableName();

    public abstract String getBlobDirectoryName();

    public File getBlobDirectory() {
        return SdkUtils.getSdkDirectory(context);
    }

    public void createTable() {
        database.execSQL("CREATE TABLE " + getTableName() + "(" +
                "gridLat" + " INTEGER, " +
                "gridLong" + " INTEGER, " +
                "fetchTimestamp" + " INTEGER, " +
                "lastVisitTimestamp" + " INTEGER, " +
                "PRIMARY KEY (" + "gridLat" + ", " + "gridLong" + "))");
    }

    public void recreateTable() {
        // Dropping the table leaves the blob files in place.
        SdkUtils.dropTable(database, getTableName());
        createTable();
    }

    /**
     * Blob files of the matching rows are removed before the rows themselves. The return value
     * counts deleted rows only.
     */
    public int deleteWhere(String where, String... whereArgs) {
        Cursor cursor = database.query(getTableName(),
                new String[]{"gridLat", "gridLong"},
                where, whereArgs, null, null, null);

        if (cursor == null) {
            return 0;
        }

        try {
            while (cursor.moveToNext()) {
                BaseGrid point = createPoint(cursor.getLong(0), cursor.getLong(1));
                point.blob = null;
                point.lastFetchTimestamp = 0;
                context.deleteFile(getFileName(point, getBlobDirectoryName()));
            }
        } finally {
            cursor.close();
        }

        return database.delete(getTableName(), where, whereArgs);
    }

    public abstract BaseGrid createPoint(long lat, long lon);
}
