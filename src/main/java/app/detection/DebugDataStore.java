/*
 * Stores debug entries in the debugData SQLite table and keeps the table bounded. insert writes a
 * row stamped with the current clock, refreshes entryCount from the table, then calls trimIfFull.
 * Once 400 rows are reached, trimIfFull reads every row oldest first and deletes up to and
 * including the 200th oldest timestamp. readEntries turns a cursor into entries by parsing key and
 * value as JSON, and always closes the cursor.
 */
package app.detection;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.gallevo.sdk.detection.Clock;

import app.util.SdkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DebugDataStore {
  /**
   * Row count at which trimIfFull starts deleting.
   */
  private static final int MAX_ENTRIES = 400;
  private static final String TABLE_NAME = "debugData";
  private static final String TIMESTAMP_COLUMN = "timestamp";
  private static final String VALUE_COLUMN = "value";
  private static final String KEY_COLUMN = "key";
  private static final String TYPE_COLUMN = "type";
  public static final String CREATE_TABLE_SQL;
  public static final String SELECT_SQL;
  public final SQLiteDatabase database;
  /**
   * Counts rows the table holds, read from the table after each insert through this instance.
   */
  public int entryCount;

  public DebugDataStore(SQLiteDatabase database) {
    this.database = database;
  }

  public void insert(DebugDataStore.DebugDataEntry entry) {
    // The row timestamp comes from the clock at insert time, not from the entry's own timestamp
    // field.
    long now = Clock.now();
    ContentValues values = new ContentValues();
    values.put(TYPE_COLUMN, entry.type);
    values.put(TIMESTAMP_COLUMN, now);
    // Key and value are stored as JSON text so readEntries can parse them back into JSONObjects.
    values.put(KEY_COLUMN, entry.key.toString());
    values.put(VALUE_COLUMN, entry.value.toString());
    database.insert(TABLE_NAME, null, values);
    // Recounts from the table rather than incrementing, so rows inserted through other paths are
    // included.
    entryCount = (int) DatabaseUtils.queryNumEntries(database, TABLE_NAME);
    trimIfFull();
  }

  /**
   * Reads all rows oldest first; with 400 rows and distinct timestamps it deletes 200 and keeps
   * the newest 200. Rows that share the 200th timestamp go too, and rows dropped by readEntries
   * for bad JSON are not counted when picking index 199.
   */
  public final void trimIfFull() {
    if (entryCount >= MAX_ENTRIES) {
      List<DebugDataStore.DebugDataEntry> remove = readEntries(database.rawQuery(SELECT_SQL, null));

      if (remove.size() >= 200) {
        deleteOlderThan((remove.get(199)).timestamp);
      }
    }
  }

  public void deleteOlderThan(long timestamp) {
    String whereClause = "timestamp <= "
        + timestamp;
    // Subtracts the number of rows delete reports, keeping entryCount in step without another
    // count query.
    entryCount = entryCount - database.delete(TABLE_NAME, whereClause, null);
  }

  public final List<DebugDataStore.DebugDataEntry> readEntries(Cursor cursor) {
    List<DebugDataStore.DebugDataEntry> entries = new ArrayList(0);

    if (cursor != null) {
      try {
        entries = new ArrayList(cursor.getCount());
        // Despite its name, this holds whether the cursor is positioned on a row; it is false at
        // once for an empty result.
        boolean error = cursor.moveToFirst();

        while (error) {
          try {
            String key = cursor.getString(cursor.getColumnIndex(KEY_COLUMN));
            String value = cursor.getString(cursor.getColumnIndex(VALUE_COLUMN));
            String type = cursor.getString(cursor.getColumnIndex(TYPE_COLUMN));
            long timestamp = cursor.getLong(cursor.getColumnIndex(TIMESTAMP_COLUMN));
            // A JSON parse failure is logged and reported, and only that row is skipped; the loop
            // still advances to the next row.
            entries.add(new DebugDataStore.DebugDataEntry(type, new org.json.JSONObject(key), new org.json.JSONObject(value), timestamp));
          } catch (org.json.JSONException exception) {
            SdkUtils.logMessage("DebugDataStore", "getItemsFromCursor", Log.DEBUG, "Unable to read entry from debug database: %s", new Object[]{exception.getMessage()});
            ErrorReporter2.report(exception);
          }

          error = cursor.moveToNext();
        }
      } finally {
        // Runs even when a non-JSON exception escapes the loop, so the cursor is released in every
        // case.
        if (cursor != null) {
          cursor.close();
        }

      }
    }

    return entries;
  }

  static {
    // Both statements are built once with Locale.US from the column constants, so the schema and
    // the query stay in step.
    CREATE_TABLE_SQL = String.format(Locale.US, "CREATE TABLE %s (%s TEXT, %s INTEGER, %s TEXT, %s TEXT)", TABLE_NAME, TYPE_COLUMN, TIMESTAMP_COLUMN, KEY_COLUMN, VALUE_COLUMN);
    SELECT_SQL = String.format(Locale.US, "SELECT %s, %s, %s, %s FROM %s ORDER BY %s ASC", TYPE_COLUMN, KEY_COLUMN, VALUE_COLUMN, TIMESTAMP_COLUMN, TABLE_NAME, TIMESTAMP_COLUMN);
  }

  public static class DebugDataEntry {
    public String type;
    public org.json.JSONObject key;
    public org.json.JSONObject value;
    public long timestamp;

    public DebugDataEntry(String type, org.json.JSONObject key, org.json.JSONObject value, long timestamp) {
      this.type = type;
      this.key = key;
      this.value = value;
      this.timestamp = timestamp;
    }
  }
}
