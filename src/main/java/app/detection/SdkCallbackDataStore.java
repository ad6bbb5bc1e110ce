/*
 * Keeps callback records in the SQLite table SdkCallback, one row per trip timestamp and event
 * type, each with a text payload. saveCallback inserts or replaces a row and removeCallback
 * deletes one. Both only log when the database reports that nothing was done, and both do nothing
 * on a closed database or a null argument.
 */
package app.detection;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.util.SdkUtils;

public class SdkCallbackDataStore {
    public final SQLiteDatabase db;
    public final String tableName;
    public final String timestampColumn;
    public final String typeColumn;
    public final String dataColumn;
    public final String createTableSql;
    public final String selectAllSql;

    public final void logDebug(String method, String message) {
        SdkUtils.logMessage("SdkCallbackDataStore", method, Log.DEBUG, message, new Object[0]);
    }

    public void removeCallback(long tripTimestamp, EventType callbackType) {
        if (this.db.isOpen() && callbackType != null) {
            logDebug("deleteCallback", "deleting callback with tripTimestamp: " + tripTimestamp + ", type: " + callbackType);
            // Rows match on both key columns; a delete count of 0, for example for a pair that was
            // never saved, is only logged.
            if (this.db.delete(this.tableName, this.timestampColumn + "=? AND " + this.typeColumn + "=?", new String[]{String.valueOf(tripTimestamp), callbackType.name()}) == 0) {
                logDebug("deleteCallback", "Failed deleting callback");
            }
        }
    }

    public void saveCallback(TimedEvent record) {
        if (this.db.isOpen() && record != null) {
            ContentValues values = new ContentValues();
            values.put(this.timestampColumn, Long.valueOf(record.getTimestamp()));
            values.put(this.typeColumn, record.getType().name());
            values.put(this.dataColumn, record.getData());
            // Because the primary key is (tripTimestamp, type), saving the same pair twice keeps
            // one row holding the latest data; a result of -1 signals an insert error.
            logDebug("saveCallback", "Saving callback with tripTimestamp: " + record.getTimestamp() + ", type: " + record.getType().name());
            // 5 = SQLiteDatabase.CONFLICT_REPLACE
            if (this.db.insertWithOnConflict(this.tableName, null, values, 5) == -1) {
                logDebug("saveCallback", "Failed saving callback");
            }
        }
    }

    public SdkCallbackDataStore(SQLiteDatabase db) {
        this.tableName = "SdkCallback";
        this.timestampColumn = "tripTimestamp";
        this.typeColumn = "type";
        this.dataColumn = "data";
        // Column names are set before this line because the SQL strings are built from them.
        this.createTableSql = "CREATE TABLE " + this.tableName + " (" + this.timestampColumn + " INTEGER, " + this.typeColumn + " TEXT, " + this.dataColumn + " TEXT, PRIMARY KEY (" + this.timestampColumn + ", " + this.typeColumn + "))";
        this.selectAllSql = "SELECT * FROM " + this.tableName + " ORDER BY " + this.timestampColumn + " ASC";
        this.db = db;
    }
}
