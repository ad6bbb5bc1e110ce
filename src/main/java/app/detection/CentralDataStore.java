/*
 * Stores one driver's trip, sensor and event records in an SQLite database whose tables are
 * derived from data point classes by reflection. Each class gets a table named after its simple
 * name, with one column per field. savePoint buffers writes in pendingPoints, and flushDataPoints
 * writes them in batches through INSERT statements compiled once in onOpen. getDataPoints first
 * flushes that buffer and then rebuilds objects from cursor rows, and it and forced flushes only
 * act on the worker thread. onCreate builds every table, onUpgrade runs a fall-through chain of
 * schema steps, and a downgrade or any failed upgrade drops and rebuilds all tables.
 */
package app.detection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.util.Log;

import app.util.SdkUtils;

import com.gallevo.sdk.data.AccidentMotion;
import com.gallevo.sdk.data.AccidentRawAccelerometer;
import com.gallevo.sdk.data.AccidentRawGravity;
import com.gallevo.sdk.data.Barometer;
import com.gallevo.sdk.data.ClientSnapshot;
import com.gallevo.sdk.data.DetectorInfo;
import com.gallevo.sdk.data.Driver;
import com.gallevo.sdk.data.Event;
import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.data.GPSDerivedFeature;
import com.gallevo.sdk.data.HighFreqGps;
import com.gallevo.sdk.data.InsurancePeriodEvent;
import com.gallevo.sdk.data.Motion;
import com.gallevo.sdk.data.PartialTrip;
import com.gallevo.sdk.data.PhoneScreenTap;
import com.gallevo.sdk.data.RawAccelerometer;
import com.gallevo.sdk.data.RawGravity;
import com.gallevo.sdk.data.RecognizedActivity;
import com.gallevo.sdk.data.SdkLog;
import com.gallevo.sdk.data.SpeedLimitDataPoint;
import com.gallevo.sdk.data.Trip;
import com.gallevo.sdk.data.TripAdditionalInfo;
import com.gallevo.sdk.data.TripInsight;
import com.gallevo.sdk.data.TripTrail;
import com.gallevo.sdk.data.feedback.EventFeedback;
import com.gallevo.sdk.data.feedback.TripFeedback;
import com.gallevo.sdk.detection.Clock;
import com.gallevo.sdk.detection.DataPoint;
import com.gallevo.sdk.detection.StopSignStore;
import com.gallevo.sdk.detection.TransitGridStore;
import com.gallevo.sdk.detection.TripEventType;
import com.gallevo.sdk.detection.TripStartReason;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CentralDataStore extends SQLiteOpenHelper {

    /**
     * EnumType used to provide static names to ordering in
     * getDataPoints function
     */
    public enum SortOrder {
        ASC, DESC
    }

    /**
     * Schema version handed to SQLiteOpenHelper. onUpgrade's chain ends with the step from 45 to
     * this 46, so raising it needs a new case and a new step at the end of that switch.
     */
    private static final int DATABASE_VERSION = 46;
    /**
     * Write buffer shared by savePoint, flushPending and getDataPoints. takePendingPoints swaps in
     * a fresh list instead of clearing this one, so points added during a flush land in the new
     * buffer and are not lost.
     */
    public List<DataPoint> pendingPoints = Collections.synchronizedList(new ArrayList<DataPoint>());
    /**
     * flushPending(false) writes the buffer only once it holds more than this many points. For
     * example, the 181st savePoint call writes all 181 points as one batch.
     */
    private static final int MAX_POINTS = 180;
    /**
     * Assigned in onOpen. SQLiteOpenHelper runs onCreate and onUpgrade before onOpen, so schema
     * code must use its db argument rather than this field.
     */
    public SQLiteDatabase database;
    /**
     * Maps each data point class to a compiled INSERT and is filled once in onOpen.
     * flushDataPoints looks statements up by a point's exact runtime class, so only classes listed
     * in EventTypeMapper.dataPointClasses have one.
     */
    public Map<Class<? extends DataPoint>, SQLiteStatement> insertStatements = null;
    public Context context;
    public String driverId;
    /**
     * Created lazily by getPointBuilder and getTableHelper and set back to null by
     * dropAndRecreateTables, so the next call builds a fresh helper on the rebuilt database.
     */
    public StopSignStore pointBuilder;
    public TransitGridStore tableHelper;

    /**
     * Comparator to compare two fields by their name. Useful for sorting up the
     * fields preemptively
     *
     */
    public static Comparator<Field> fieldNameComparator = new FieldNameComparator();

    /**
     * Sorting fields by name gives one fixed order. onOpen lists the INSERT columns in this order
     * and flushDataPoints binds its values in it, so parameter n always lands in the nth named
     * column.
     */
    private static class FieldNameComparator implements Comparator<Field> {
        @Override
        public int compare(Field f1, Field f2) {
            return f1.getName().compareTo(f2.getName());
        }
    }

    /**
     * Shared store read through getInstance, which returns it only when its driverId matches the
     * one requested.
     */
    @SuppressLint("StaticFieldLeak")
    public static CentralDataStore instance;

    /**
     * Defaults to true and is changed through setSaveGps.
     */
    public boolean saveGps = true;

    /**
     * Both helpers are created on first need in onCreate, onOpen or a schema step, bound to the db
     * passed at that moment. dropAndRecreateTables nulls them so they are rebuilt against the new
     * tables.
     */
    public DebugDataStore debugDataHelper;
    public SdkCallbackDataStore auxHelper;

    /**
     * context and driverId are assigned before getWritableDatabase because that call opens the
     * file right away. Opening runs onCreate or onUpgrade and then onOpen, which reads both
     * fields, so the store is fully set up when the constructor returns.
     */
    public CentralDataStore(Context context, String driverId, String databaseName) {
        super(context.getApplicationContext(), databaseName, null, DATABASE_VERSION);
        this.context = context.getApplicationContext();
        this.driverId = driverId;
        getWritableDatabase();
    }

    /**
     * Each driver gets a separate database file whose name is built by getDatabaseName.
     */
    public static CentralDataStore create(Context context, String driverId) {
        String databaseName = getDatabaseName(driverId);
        return new CentralDataStore(context, driverId, databaseName);
    }

    /**
     * The prefix plus the driver id. extractDriverId reverses this for ids of exactly 12
     * characters.
     */
    public static String getDatabaseName(String driverId) {
        return SdkUtils.concatStrings("com.gallevo.sdk.db.", driverId);
    }

    /**
     * Returns "" unless the name starts with the prefix and exactly 12 characters follow it. For
     * example, the prefix plus "abcdefghijkl" gives "abcdefghijkl", while the prefix plus "abc"
     * gives "".
     */
    public static String extractDriverId(String databaseName) {
        if (databaseName.startsWith("com.gallevo.sdk.db.")) {
            String driverId = databaseName.substring("com.gallevo.sdk.db.".length());
            if (12 != driverId.length()) {
                return "";
            }
            return driverId;
        }
        return "";
    }

    /**
     * Reads every snapshot from time 0 to now in ascending timestamp order. The last element is
     * therefore the newest snapshot.
     */
    public synchronized ClientSnapshot getClientSnapshot() {
        ArrayList<ClientSnapshot> arrayList = queryDataPoints(ClientSnapshot.class, 0,
                Clock.now(), -1);
        if (arrayList.size() == 0) {
            // If we don't have any existing client snapshot, create one with
            // current timestamp and initial values and save it.
            ClientSnapshot clientSnapshot = new ClientSnapshot();
            clientSnapshot.timestamp = Clock.now();
            savePoint(clientSnapshot);
            flushPending(true);
            return clientSnapshot;
        } else {
            return arrayList.get(arrayList.size() - 1);
        }
    }

    /**
     * Descending order makes the first ANALYZED match the most recent one in the range. The method
     * returns null when no trip in the range is ANALYZED.
     */
    public Trip getAnalyzedTrip(long startTime, long endTime) {
        List<Trip> trips = getDataPointsSorted(Trip.class, startTime, endTime, -1, SortOrder.DESC);
        for (int i = 0; i < trips.size(); i++) {
            Trip trip = trips.get(i);
            if (trip.state == Trip.TripState.ANALYZED) {
                return trip;
            }
        }
        return null;
    }

    /**
     * BETWEEN is inclusive, so the window covers both timestamp and timestamp+1. With ascending
     * order and limit 1, a point at timestamp wins over one at timestamp+1. Among rows with the
     * same timestamp, which one comes first is not fixed.
     */
    public <T extends DataPoint> T getDataPoint(Class<T> dataPointClass, long timestamp) {
        // if more than one dataPoint is saved, choose one
        // arbitrarily.
        ArrayList<T> dataPoints = queryDataPoints(dataPointClass, timestamp,
                timestamp + 1, 1);
        if (dataPoints.isEmpty()) {
            return null;
        }
        return dataPoints.get(0);
    }

    public ArrayList<GPS> getGpsPoints(long startTime, long endTime, int limit) {
        return queryDataPoints(GPS.class, startTime, endTime, limit);
    }

    /**
     * A negative threshold returns every point unfiltered. The limit is applied before filtering,
     * so with limit 10 and 3 points whose accuracy exceeds the threshold, 7 points come back.
     */
    public ArrayList<GPS> getAccurateGpsPoints(long startTime, long endTime, int limit,
            int accuracyThreshold) {
        ArrayList<GPS> allGps = getGpsPoints(startTime, endTime, limit);
        if (accuracyThreshold < 0) {
            return allGps;
        }
        ArrayList<GPS> accurateGps = new ArrayList<GPS>();
        for (GPS gps : allGps) {
            if (gps.horizontalAccuracy <= accuracyThreshold) {
                accurateGps.add(gps);
            }
        }
        return accurateGps;
    }

    /**
     * When prodEvents is true, only events whose prod flag is set are kept. The limit still
     * applies to the query before this filtering.
     */
    public ArrayList<Event> getEvents(long startTime, long endTime, int limit, boolean prodEvents) {
        ArrayList<Event> events = queryDataPoints(Event.class, startTime, endTime, limit);
        if (!prodEvents) {
            return events;
        }
        ArrayList<Event> prodEventsOnly = new ArrayList<>(events.size());
        for (Event e : events) {
            if (e.prod) {
                prodEventsOnly.add(e);
            }
        }
        return prodEventsOnly;
    }

    /**
     * The event type's name becomes a quoted literal. getDataPoints joins it with the time range
     * as eventType = "X" AND ( timestamp BETWEEN ... ).
     */
    public ArrayList<Event> getEventsByType(long startTime, long endTime,
            TripEventType eventType, int limit) {
        String selection = String.format("eventType = \"%s\"", eventType.name());
        return getDataPoints(Event.class, startTime, endTime, limit, SortOrder.ASC, selection);
    }

    /**
     * Reads dataPoints between startTime and endTime (inclusive) from the DB
     *
     * @param limit limits the number of dataPoints. if it is negative, not limit is
     *            applied
     * @param dataPointClass dataPoint class defines the table
     * @param startTime start of the time slice
     * @param endTime end of the time slice
     * @param order SortOrder of the dataPoints to take first limited number
     * @param extraSelectionClause extra selection clauses that can be added
     * @return the dataPoints read, empty if the DB cannot be read
     */
    public final synchronized <T extends DataPoint> ArrayList<T> getDataPoints(
            Class<T> dataPointClass,
            long startTime,
            long endTime,
            int limit,
            SortOrder order,
            String extraSelectionClause) {
        // Reads from any other thread are reported as an AssertionError and return an empty list
        // without touching the database.
        if (!SdkUtils.isOnWorkerThread()) {
            ErrorReporter.report(
                    new AssertionError("Read db called on unexpected thread: "
                            + Thread.currentThread().getName()));
            return new ArrayList<>(0);
        }

        // Flushing first writes any buffered points, so a read right after savePoint sees them.
        if (!pendingPoints.isEmpty()) {
            flushPending(true);
        }

        if (!database.isOpen()) {
            ErrorReporter.report(
                    new IllegalStateException("DB is not open. GetDataPoints fails"));
            SdkUtils.logMessage("CentralDataStore", "getDataPoints", Log.DEBUG,
                    "DB is not open. GetDataPoints returns.");
            return new ArrayList<>(0);
        }

        String className = dataPointClass.getSimpleName();
        // With startTime 100 and endTime 200 this yields " timestamp BETWEEN 100 AND 200 ", and
        // both ends are included.
        String selection = " timestamp BETWEEN " + startTime + " AND " + endTime + " ";
        if (extraSelectionClause != null && !extraSelectionClause.isEmpty()) {
            selection = extraSelectionClause + " AND (" + selection + ")";
        }

        String sortByClause = " timestamp " + (order == SortOrder.ASC ? "ASC " : "DESC ");
        // A negative limit passes null, which puts no LIMIT on the query. A limit of 0 passes "0"
        // and returns no rows.
        String limitClause = limit < 0 ? null : String.valueOf(limit);

        Cursor cursor = database.query(
                className,
                null,
                selection,
                null,
                null,
                null,
                sortByClause,
                limitClause);
        ArrayList<T> dataPoints = new ArrayList<T>();
        try {
            // Initialize classVars to read simple fields
            Class<?> builderClass = null;
            Field[] classVars;
            try {
                // getDeclaredMethod finds only a static getBuilderClass declared on this exact
                // class. If it exists, rows are read into builder objects whose fields drive the
                // read, and build() produces the data point.
                Method getBuilderMethod = dataPointClass.getDeclaredMethod("getBuilderClass");
                builderClass = (Class<?>) getBuilderMethod.invoke(null);
                classVars = SdkUtils.getDataPointFields(builderClass);
            } catch (NoSuchMethodException e) {
                // Handle simple DataPoints here as getBuilderMethod throws an
                // exception
                classVars = SdkUtils.getDataPointFields(dataPointClass);
            }

            // Read DB and add them to array
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (builderClass == null) { // Simple and compound DataPoints
                    T dataPoint = dataPointClass.getDeclaredConstructor().newInstance();
                    fillFromCursor(cursor, classVars, dataPoint);
                    dataPoints.add(dataPoint);
                } else {
                    ResultBuilder dataPointBuilder = (ResultBuilder)
                            builderClass.getDeclaredConstructor().newInstance();
                    // Read out main data
                    fillFromCursor(cursor, classVars, dataPointBuilder);
                    dataPoints.add((T) dataPointBuilder.build());
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
            SdkUtils.logMessage("CentralDataStore", "getDataPointListFromCursor", Log.DEBUG,
                    Log.getStackTraceString(e));
            SdkUtils.logMessage("CentralDataStore", "getDataPointListFromCursor", Log.ERROR,
                    e.getMessage());
        }
        cursor.close();
        return dataPoints;
    }

    /**
     * SQLite here is used without dropping a column, so the table is rebuilt with autoStart
     * replaced by tripStartReason. The CASE maps 0 to TripStartReason.Manual's name and 1 to TripStartReason.Auto's name.
     * Any other value, including NULL, gives NULL because the CASE has no ELSE.
     */
    public final void migrateColumn(SQLiteDatabase db, Class<? extends DataPoint> dataPointClass) {
        // The statement is built up front so it can be spliced into the INSERT … SELECT below as
        // the value of the new column.
        String statement = "CASE"
                + " WHEN " + "autoStart" + "=0 THEN \""
                + TripStartReason.Manual.name() + "\""
                + " WHEN " + "autoStart" + "=1 THEN \""
                + TripStartReason.Auto.name() + "\""
                + " END";
        String tableName = dataPointClass.getSimpleName();
        // Upgrade steps run before onOpen, so this checks the db argument, not the database field.
        if (!db.isOpen()) {
            String error = "DB is not open. Cannot upgrade " + tableName
                    + ": rename " + "autoStart" + " to "
                    + "tripStartReason";
            ErrorReporter.report(new IllegalStateException(error));
            SdkUtils.logMessage("CentralDataStore", "migrateColumn", Log.DEBUG, error);
            return;
        }
        Cursor c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        StringBuilder columnNamesString = new StringBuilder();
        StringBuilder columnAssignmentsString = new StringBuilder();
        columnAssignmentsString.append("CREATE TABLE ")
                .append(tableName)
                .append(" (");
        try {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String column = c.getString(1);
                // Finding tripStartReason already present means the table was migrated before, so
                // the method returns without changing anything. This makes it safe to run twice.
                if ("tripStartReason".equals(column)) {
                    return;
                }
                if (!"autoStart".equals(column)) {
                    columnNamesString.append(column).append(',');
                    columnAssignmentsString.append(column).append(' ')
                            .append(c.getString(2)).append(',');
                }
                c.moveToNext();
            }
        } finally {
            c.close();
        }
        // Each earlier column ends with a comma, so appending the new column closes the list.
        // Columns timestamp INTEGER and state TEXT give "CREATE TABLE Trip (timestamp
        // INTEGER,state TEXT,tripStartReason TEXT);".
        columnAssignmentsString.append("tripStartReason").append(' ')
                .append("TEXT").append(");");
        // The trailing comma is kept on purpose. For example, "timestamp,state," followed by
        // tripStartReason forms the INSERT column list, and followed by the CASE it forms the
        // SELECT list.
        String columnNames = columnNamesString.toString();
        String tempTable = "tmp" + tableName;

        // Any leftover temp table from an earlier attempt is dropped before the rename, so the
        // rename cannot collide with it.
        SdkUtils.dropTable(db, tempTable);
        db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tempTable);
        db.execSQL(columnAssignmentsString.toString());
        // Copies every row from the renamed table, converting autoStart through the CASE as it
        // goes. After that the temp table, with its autoStart column, is dropped.
        db.execSQL("INSERT INTO " + tableName + " (" + columnNames
                + "tripStartReason"
                + ") SELECT " + columnNames + statement
                + " AS " + "tripStartReason" + " FROM " + tempTable);
        SdkUtils.dropTable(db, tempTable);
    }

    public ArrayList<Trip> getTrips(long startTime, long endTime, int limit) {
        return queryDataPoints(Trip.class, startTime, endTime, limit);
    }

    /**
     * The oldest trip starting in [startTime, endTime], or null when there is none.
     */
    public Trip findTrip(long startTime, long endTime) {
        ArrayList<Trip> trips = queryDataPoints(Trip.class, startTime, endTime, 1);
        return trips.isEmpty() ? null : trips.get(0);
    }

    /**
     * Validity is checked after the limited query, so fewer than limit trips can come back.
     */
    public ArrayList<Trip> getValidTrips(long startTime, long endTime, int limit) {
        ArrayList<Trip> allTrips = queryDataPoints(Trip.class, startTime, endTime, limit);
        ArrayList<Trip> validTrips = new ArrayList<>(allTrips.size());
        for (int i = 0; i < allTrips.size(); ++i) {
            Trip trip = allTrips.get(i);
            if (trip.isValid) {
                validTrips.add(trip);
            }
        }
        return validTrips;
    }

    public ArrayList<TripInsight> getTripInsights(long startTime, long endTime, int limit) {
        return queryDataPoints(TripInsight.class, startTime, endTime, limit);
    }

    public ArrayList<PartialTrip> getPartialTrips(long startTime, long endTime, int limit) {
        return queryDataPoints(PartialTrip.class, startTime, endTime, limit);
    }

    public ArrayList<TripTrail> getTripTrails(long startTime, long endTime, int limit) {
        return queryDataPoints(TripTrail.class, startTime, endTime, limit);
    }

    /**
     * Passing a null extra clause means only the time range is used to select rows.
     */
    public synchronized <T extends DataPoint> ArrayList<T> getDataPointsSorted(
            Class<T> dataPointClass,
            long startTime,
            long endTime,
            int limit,
            SortOrder order) {
        return getDataPoints(dataPointClass, startTime, endTime, limit, order, null);
    }

    /**
     * The default read order: ascending by timestamp, with the limit keeping the oldest rows in
     * the range.
     */
    public synchronized <T extends DataPoint> ArrayList<T> queryDataPoints(Class<T> dataPointClass,
            long startTime, long endTime, int limit) {
        return getDataPointsSorted(dataPointClass, startTime, endTime, limit, SortOrder.ASC);
    }

    /**
     * Reads each field from the column of the same name. This means table columns must keep the
     * field names, or getColumnIndex will not find them.
     */
    public final void fillFromCursor(Cursor cursor, Field[] classVars, Object obj)
            throws IllegalAccessException {
        for (Field f : classVars) {
            Class<?> fieldType = f.getType();
            Object variableObj = null;
            String fieldName = f.getName();
            // Strings, ints, longs, doubles and floats are read with the matching cursor getter.
            if (String.class.isAssignableFrom(fieldType)) {
                String variable = cursor.getString(cursor.getColumnIndex(fieldName));
                variableObj = variable;
            } else if (fieldType == int.class) {
                int variable = cursor.getInt(cursor.getColumnIndex(fieldName));
                variableObj = variable;
            } else if (fieldType == long.class) {
                long variable = cursor.getLong(cursor.getColumnIndex(fieldName));
                variableObj = variable;
            } else if (fieldType == boolean.class) {
                int variableInt = cursor.getInt(cursor.getColumnIndex(fieldName));
                boolean variable = (variableInt != 0);
                variableObj = variable;
            } else if (fieldType == double.class) {
                double variable = cursor.getDouble(cursor.getColumnIndex(fieldName));
                variableObj = variable;
            } else if (fieldType == float.class) {
                float variable = cursor.getFloat(cursor.getColumnIndex(fieldName));
                variableObj = variable;
            } else if (fieldType.isEnum()) {
                String enumString = cursor.getString(cursor.getColumnIndex(fieldName));
                Object enumInst = null;
                if (enumString != null) {
                    enumInst = Enum.valueOf((Class<Enum>) f.getType(), enumString);
                }
                variableObj = enumInst;
            } else {
                continue;
            }
            f.set(obj, variableObj);
        }
    }

    /**
     * Usually only buffers the point. A write happens here only when the buffer grows past
     * MAX_POINTS on the worker thread.
     */
    public synchronized void savePoint(final DataPoint dataPoint) {
        // Single DataPoint
        pendingPoints.add(dataPoint);
        flushPending(false);
    }

    /**
     * Wraps the point as a Parcelable under DATA_POINT_EXTRA_KEY and sends it through
     * LocalBroadcasts for the application context. Nothing is written to the database.
     */
    public final <T extends DataPoint> void broadcastDataPoint(T dataPoint, String action) {
        Intent intent = new Intent(action);
        Bundle bundle = new Bundle();
        bundle.putParcelable("DATA_POINT_EXTRA_KEY", dataPoint);
        intent.putExtras(bundle);
        LocalBroadcasts.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Flush pending datapoint writes to DB. If dataPointFlush is true, all
     * pending data points are flushed.
     */
    public synchronized void flushPending(boolean dataPointFlush) {
        // Off the worker thread nothing is written, and the points stay buffered until a later
        // flush on the right thread.
        if (!SdkUtils.isOnWorkerThread()) {
            return;
        }
        // Logs are flushed before the empty check, so a forced flush pushes logs even when no
        // points are waiting.
        if (dataPointFlush) {
            SdkUtils.flushAllLogs();
        }

        if (pendingPoints.isEmpty()) {
            return;
        }

        // A forced flush writes any non-empty buffer. An unforced one waits until the buffer
        // exceeds 180 points.
        if (dataPointFlush || pendingPoints.size() > MAX_POINTS) {
            List<DataPoint> pointsToBeFlushed = takePendingPoints();
            flushDataPoints(pointsToBeFlushed);
        }
    }

    /**
     * Hands back the old list and installs a new one, so the caller owns the returned points and
     * later savePoint calls fill the new buffer.
     */
    public final synchronized List<DataPoint> takePendingPoints() {
        List<DataPoint> pendingPointsCopy = pendingPoints;
        pendingPoints = Collections.synchronizedList(new ArrayList<DataPoint>());
        return pendingPointsCopy;
    }

    /**
     * Writes the whole list in one transaction. The points were already taken out of
     * pendingPoints, so a closed database or any failure discards them without retry.
     */
    public final synchronized <T extends DataPoint> void flushDataPoints(List<T> dataPointsList) {
        if (dataPointsList.size() == 0) {
            return;
        }

        if (!database.isOpen()) {
            ErrorReporter.report(
                    new IllegalStateException("DB is not open. Data is dropped."));
            SdkUtils.logMessage("CentralDataStore", "flushDataPoints", Log.DEBUG,
                    "DB is not open. flushDataPoints drops data.");
            return;
        }

        // endTransaction in the finally block commits only if setTransactionSuccessful was
        // reached. An exception on any point rolls back every insert in this batch.
        try {
            try {
                database.beginTransaction();
                new StringBuilder().append("Flushing points: ").append(driverId).toString();
                for (T dataPoint : dataPointsList) {
                    @SuppressWarnings("unchecked")
                    Class<T> cls = (Class<T>) dataPoint.getClass();
                    // If the runtime class has no compiled statement this is null. Using it then
                    // throws, which rolls back the batch.
                    SQLiteStatement insertStatement = insertStatements.get(cls);

                    Field[] fields = SdkUtils.getDataPointFields(cls);
                    // Sorting with the same comparator as onOpen keeps varIndex in step with the
                    // column order of the compiled INSERT. The first sorted field binds to
                    // parameter 1.
                    Arrays.sort(fields, fieldNameComparator);
                    int varIndex = 0;
                    for (Field f : fields) {
                        ++varIndex;
                        f.setAccessible(true);
                        Class<?> fieldType = f.getType();
                        // Only reference fields can be null here, since primitive values come back
                        // boxed and non-null. A null String or enum becomes an SQL NULL.
                        if (f.get(dataPoint) == null) {
                            insertStatement.bindNull(varIndex);
                            continue;
                        }
                        if (String.class.isAssignableFrom(fieldType)) {
                            insertStatement.bindString(varIndex, (String) f.get(dataPoint));
                        } else if (fieldType == int.class) {
                            insertStatement.bindLong(varIndex, f.getInt(dataPoint));
                        } else if (fieldType == short.class) {
                            insertStatement.bindLong(varIndex, f.getShort(dataPoint));
                        } else if (fieldType == long.class) {
                            insertStatement.bindLong(varIndex, f.getLong(dataPoint));
                        } else if (fieldType == boolean.class) {
                            // Booleans are stored as 1 or 0 so that fillFromCursor reads them back
                            // with its nonzero test.
                            insertStatement.bindLong(varIndex, f.getBoolean(dataPoint) ? 1L : 0L);
                        } else if (fieldType == double.class) {
                            insertStatement.bindDouble(varIndex, f.getDouble(dataPoint));
                        } else if (fieldType == float.class) {
                            // Floats are widened to double because SQLiteStatement has no float
                            // binder.
                            insertStatement.bindDouble(varIndex, f.getFloat(dataPoint));
                        } else if (fieldType == byte[].class) {
                            insertStatement.bindBlob(varIndex, (byte[]) f.get(dataPoint));
                        } else if (fieldType.isEnum()) {
                            Enum<?> enumInst = (Enum<?>) f.get(dataPoint);
                            insertStatement.bindString(varIndex, enumInst.name());
                        }
                    }
                    insertStatement.executeInsert();
                    // Clearing the bindings keeps a parameter from carrying one point's value into
                    // the next point. For example, a field of an unhandled type is never bound and
                    // stays NULL.
                    insertStatement.clearBindings();
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
            SdkUtils.logMessage("CentralDataStore", "flushDataPoints", Log.DEBUG,
                    Log.getStackTraceString(e));
            SdkUtils.logMessage("CentralDataStore", "flushDataPoints", Log.ERROR,
                    e.getMessage());
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropAndRecreateTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The cases fall through on purpose: execution starts at the old version and runs every
        // later step in order. For example, oldVersion 43 runs the steps 43→44, 44→45 and 45→46. A
        // version below 9 matches only default and runs nothing.
        try {
            // NOTE DO NOT add "break" in these version migration statements
            switch (oldVersion) {
                case 9:
                    // add the course column to the GPS table
                    SdkUtils.addColumnIfNotExists(db, GPS.class.getSimpleName(),
                            "course", "INTEGER");
                case 10:
                    upgradeDatabaseFrom10To11(db);
                case 11:
                    upgradeDatabaseFrom11To12(db);
                case 12:
                    upgradeDatabaseFrom12To13(db);
                case 13:
                    upgradeDatabaseFrom13To14(db);
                case 14:
                    upgradeDatabaseFrom14To15(db);
                case 15:
                    upgradeDatabaseFrom15To16(db);
                case 16:
                    upgradeDatabaseFrom16To17(db);
                case 17:
                    upgradeDatabaseFrom17To18(db);
                case 18:
                    upgradeDatabaseFrom18To19(db);
                case 19:
                    upgradeDatabaseFrom19To20(db);
                case 20:
                    upgradeDatabaseFrom20To21(db);
                case 21:
                    upgradeDatabaseFrom21To22(db);
                case 22:
                    upgradeDatabaseFrom22To23(db);
                case 23:
                    upgradeDatabaseFrom23To24(db);
                case 24:
                    upgradeDatabaseFrom24To25(db);
                case 25:
                    upgradeDatabaseFrom25To26(db);
                case 26:
                    upgradeDatabaseFrom26To27(db);
                case 27:
                    upgradeDatabaseFrom27To28(db);
                case 28:
                    upgradeDatabaseFrom28To29(db);
                case 29:
                    upgradeDatabaseFrom29To30(db);
                case 30:
                    upgradeDatabaseFrom30To31(db);
                case 31:
                    upgradeDatabaseFrom31To32(db);
                case 32:
                    upgradeDatabaseFrom32To33(db);
                case 33:
                    upgradeDatabaseFrom33To34(db);
                case 34:
                    upgradeDatabaseFrom34To35(db);
                case 35:
                    upgradeDatabaseFrom35To36(db);
                case 36:
                    upgradeDatabaseFrom36To37(db);
                case 37:
                    upgradeDatabaseFrom37To38(db);
                case 38:
                    upgradeDatabaseFrom38To39(db);
                case 39:
                    upgradeDatabaseFrom39To40(db);
                case 40:
                    upgradeDatabaseFrom40To41(db);
                case 41:
                    upgradeDatabaseFrom41To42(db);
                case 42:
                    upgradeDatabaseFrom42To43(db);
                case 43:
                    upgradeDatabaseFrom43To44(db);
                case 44:
                    upgradeDatabaseFrom44To45(db);
                case 45:
                    upgradeDatabaseFrom45To46(db);
                default:
                    break;
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
            SdkUtils.logMessage("CentralDataStore", "onUpgrade", Log.DEBUG,
                    Log.getStackTraceString(e));
            dropAndRecreateTables(db);
        }
    }

    private void upgradeDatabaseFrom45To46(SQLiteDatabase db) {
        // Adds watermark and max-saved-timestamp columns for speed limit query points and trip
        // trail points to the snapshot table.
        String className = ClientSnapshot.class.getSimpleName();
        SdkUtils.addColumnIfNotExists(db, className, "speedLimitQueryPointWatermark", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className, "speedLimitQueryPointMaxSavedTimestamp", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className, "tripTrailPointWatermark", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className, "tripTrailPointMaxSavedTimestamp", "INTEGER");
    }

    /**
     * Creates the callback store's table and the point builder's table on this db. The callback
     * store is only built if it does not exist yet.
     */
    private void upgradeDatabaseFrom44To45(SQLiteDatabase db) {
        SdkUtils.logMessage("CentralDataStore", "upgradeDatabaseFrom44To45", Log.DEBUG,
                "Upgrading db from 44 to 45");
        if (auxHelper == null) {
            auxHelper = new SdkCallbackDataStore(db);
        }
        auxHelper.db.execSQL(auxHelper.createTableSql);
        getPointBuilder(db).createTable();
    }

    public final void upgradeDatabaseFrom43To44(SQLiteDatabase db) {
        SdkUtils.logMessage("CentralDataStore", "upgradeDatabaseFrom43To44", Log.DEBUG,
                "Upgrading db from 43 to 44");
        // Five rating columns of TripInsight go through updateColumnWithQuotes as TEXT, with "NA"
        // as the value argument. Two new tables are then created from their classes.
        String tableName = TripInsight.class.getSimpleName();
        SdkUtils.updateColumnWithQuotes(db, tableName, "rapidAccelerationRating",
                "TEXT", "NA");
        SdkUtils.updateColumnWithQuotes(db, tableName, "hardBrakeRating",
                "TEXT", "NA");
        SdkUtils.updateColumnWithQuotes(db, tableName, "hardTurnRating",
                "TEXT", "NA");
        SdkUtils.updateColumnWithQuotes(db, tableName, "phoneUseRating",
                "TEXT", "NA");
        SdkUtils.updateColumnWithQuotes(db, tableName, "overSpeedingRating",
                "TEXT", "NA");
        db.execSQL(createTableSql(TripAdditionalInfo.class));
        db.execSQL(createTableSql(DetectorInfo.class));
    }

    /**
     * Passes "Unknown" as the value for phonePosition on both trip tables.
     */
    private void upgradeDatabaseFrom42To43(SQLiteDatabase db) {
        SdkUtils.logMessage("CentralDataStore", "upgradeDatabaseFrom42To43", Log.DEBUG,
                "Upgrading db from 42 to 43");
        SdkUtils.updateColumnWithQuotes(db, Trip.class.getSimpleName(), "phonePosition",
                "TEXT", "Unknown");
        SdkUtils.updateColumnWithQuotes(db, PartialTrip.class.getSimpleName(), "phonePosition",
                "TEXT", "Unknown");
    }

    /**
     * Passes -1 as the value for mountFraction on both trip tables.
     */
    private void upgradeDatabaseFrom41To42(SQLiteDatabase db) {
        SdkUtils.logMessage("CentralDataStore", "upgradeDatabaseFrom41To42", Log.DEBUG,
                "Upgrading db from 41 to 42");
        SdkUtils.updateColumnWithQuotes(db, Trip.class.getSimpleName(), "mountFraction",
                "DOUBLE", "-1");
        SdkUtils.updateColumnWithQuotes(db, PartialTrip.class.getSimpleName(), "mountFraction",
                "DOUBLE", "-1");
    }

    /**
     * Creates the Barometer table and adds its watermark columns to the snapshot table.
     */
    private void upgradeDatabaseFrom40To41(SQLiteDatabase db) {
        SdkUtils.logMessage("CentralDataStore", "upgradeDatabaseFrom40To41", Log.DEBUG,
                "Upgrading DB from 40 to 41");
        db.execSQL(createTableSql(Barometer.class));
        String className = ClientSnapshot.class.getSimpleName();
        SdkUtils.addColumnIfNotExists(db, className, "barometerWatermark",
                "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className,
                "barometerMaxSavedTimestamp", "INTEGER");
    }

    /**
     * Creates the high-frequency GPS table, adds a TEXT watermark column, and passes -1 for
     * pgrDistance on both trip tables.
     */
    private void upgradeDatabaseFrom39To40(SQLiteDatabase db) {
        db.execSQL(createTableSql(HighFreqGps.class));
        String className = ClientSnapshot.class.getSimpleName();
        SdkUtils.addColumnIfNotExists(db, className,
                "eventDataWatermarkJSON", "TEXT");

        SdkUtils.updateColumnWithQuotes(db, Trip.class.getSimpleName(), "pgrDistance", "DOUBLE", "-1");
        SdkUtils.updateColumnWithQuotes(db, PartialTrip.class.getSimpleName(), "pgrDistance", "DOUBLE", "-1");
    }

    private void upgradeDatabaseFrom38To39(SQLiteDatabase db) {
        addTurnColumns(db);
    }

    /**
     * Only a table that still has an action column is rebuilt. Its rows are dropped and the table
     * is recreated from the current PhoneScreenTap fields.
     */
    private void upgradeDatabaseFrom37To38(SQLiteDatabase db) {
        String className = PhoneScreenTap.class.getSimpleName();
        if (SdkUtils.columnExists(db, className, "action")) {
            SdkUtils.dropTable(db, className);
            db.execSQL(createTableSql(PhoneScreenTap.class));
        }
    }

    private void upgradeDatabaseFrom36To37(SQLiteDatabase db) {
        db.execSQL(createTableSql(PhoneScreenTap.class));
        String className = ClientSnapshot.class.getSimpleName();
        SdkUtils.addColumnIfNotExists(db, className, "phoneScreenTapMaxSavedTimestamp", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className, "phoneScreenTapWatermark", "INTEGER");
    }

    /**
     * These tables are dropped by name without being recreated.
     */
    private void upgradeDatabaseFrom35To36(SQLiteDatabase db) {
        SdkUtils.dropTable(db, "SpeedBand");
        SdkUtils.dropTable(db, "Battery");
    }

    /**
     * Rows are deleted before the drop, and the cached helper then recreates its table on the same
     * db.
     */
    private void upgradeDatabaseFrom34To35(SQLiteDatabase db) {
        TransitGridStore tableHelper = getTableHelper(db);
        tableHelper.database.delete(tableHelper.getTableName(), null, null);
        SdkUtils.dropTable(tableHelper.database, tableHelper.getTableName());
        getTableHelper(db).recreateTable();
    }

    private void upgradeDatabaseFrom33To34(SQLiteDatabase db) {
        SdkUtils.addColumnIfNotExists(db, Trip.class.getSimpleName(),
                "playServicesVersion", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, PartialTrip.class.getSimpleName(),
                "playServicesVersion", "INTEGER");
    }

    private void upgradeDatabaseFrom32To33(SQLiteDatabase db) {
        addSpeedLimitTables(db);
    }

    private void upgradeDatabaseFrom31To32(SQLiteDatabase db) {
        String className = Event.class.getSimpleName();
        SdkUtils.addColumnIfNotExists(db, className, "prod", "INTEGER");
    }

    private void upgradeDatabaseFrom30To31(SQLiteDatabase db) {
        db.execSQL(createTableSql(InsurancePeriodEvent.class));
        SdkUtils.addColumnIfNotExists(db, ClientSnapshot.class.getSimpleName(),
                "insurancePeriodEventWatermark", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, ClientSnapshot.class.getSimpleName(),
                "insurancePeriodEventMaxSavedTimestamp", "INTEGER");
    }

    private void upgradeDatabaseFrom29To30(SQLiteDatabase db) {
        final String tableName = Trip.class.getSimpleName();
        SdkUtils.addColumnIfNotExists(db, tableName, "insurancePeriod", "TEXT");
        SdkUtils.addColumnIfNotExists(db, PartialTrip.class.getSimpleName(),
                "insurancePeriod", "TEXT");
    }

    private void upgradeDatabaseFrom28To29(SQLiteDatabase db) {
        final String tableName = RecognizedActivity.class.getSimpleName();
        SdkUtils.addColumnIfNotExists(db, tableName,
                "generatedAtTimestamp", "INTEGER");
    }

    /**
     * Creates the debug data table, building the debug store on this db if it does not exist yet.
     */
    private void upgradeDatabaseFrom27To28(SQLiteDatabase db) {
        if (debugDataHelper == null) {
            debugDataHelper = new DebugDataStore(db);
        }
        debugDataHelper.database.execSQL(DebugDataStore.CREATE_TABLE_SQL);
    }

    /**
     * Passes the ANALYZED name as the state value for Trip. PartialTrip only gets the column
     * added.
     */
    private void upgradeDatabaseFrom26To27(SQLiteDatabase db) {
        SdkUtils.updateColumnWithQuotes(db, Trip.class.getSimpleName(),
                "state", "TEXT", Trip.TripState.ANALYZED.name());
        SdkUtils.addColumnIfNotExists(db, PartialTrip.class.getSimpleName(),
                "state", "TEXT");
    }

    private void upgradeDatabaseFrom25To26(SQLiteDatabase db) {
        getTableHelper(db).recreateTable();
    }

    /**
     * migrateColumn is run for both trip tables. It returns early for any table that already has
     * tripStartReason.
     */
    private void upgradeDatabaseFrom24To25(SQLiteDatabase db) {
        getTableHelper(db).recreateTable();
        migrateColumn(db, Trip.class);
        migrateColumn(db, PartialTrip.class);
    }

    private void upgradeDatabaseFrom23To24(SQLiteDatabase db) {
        db.execSQL(createTableSql(TripInsight.class));
    }

    private void upgradeDatabaseFrom22To23(SQLiteDatabase db) {
        addFeedbackTables(db);
    }

    /**
     * Creates the transit grid table and adds speed and smoothed position columns to GPS.
     */
    private void upgradeDatabaseFrom21To22(SQLiteDatabase db) {
        getTableHelper(db).createTable();
        String className = GPS.class.getSimpleName();
        SdkUtils.addColumnIfNotExists(db, className, "estimatedSpeed", "DOUBLE");
        SdkUtils.addColumnIfNotExists(db, className, "smoothedLatitude", "DOUBLE");
        SdkUtils.addColumnIfNotExists(db, className, "smoothedLongitude", "DOUBLE");
    }

    /**
     * Creates the GPS-derived feature table, adds its watermark columns, and adds a speed limit
     * flag to TripTrail.
     */
    private void upgradeDatabaseFrom20To21(SQLiteDatabase db) {
        db.execSQL(createTableSql(GPSDerivedFeature.class));
        String className = ClientSnapshot.class.getSimpleName();
        SdkUtils.addColumnIfNotExists(db, className, "speedBandWatermark", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className, "speedBandMaxSavedTimestamp", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, TripTrail.class.getSimpleName(),
                "isSpeedLimitPoint", "INTEGER");
    }

    private void upgradeDatabaseFrom19To20(SQLiteDatabase db) {
        SdkUtils.logMessage("CentralDataStore", "upgradeDatabaseFrom19To20", Log.DEBUG,
                "Upgrading DB from 19 to 20");
        String tripTableName = Trip.class.getSimpleName();
        String partialTripTableName = PartialTrip.class.getSimpleName();

        SdkUtils.addColumnIfNotExists(db, tripTableName, "isValid", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, partialTripTableName, "isValid",
                "INTEGER");
    }

    /**
     * Adds the four quaternion components to both Motion and AccidentMotion.
     */
    private void upgradeDatabaseFrom18To19(SQLiteDatabase db) {
        SdkUtils.logMessage("CentralDataStore", "upgradeDatabaseFrom18To19", Log.DEBUG,
                "Upgrading DB from 18 to 19");
        String className = Motion.class.getSimpleName();
        SdkUtils.addColumnIfNotExists(db, className, "quaternionX", "DOUBLE");
        SdkUtils.addColumnIfNotExists(db, className, "quaternionY", "DOUBLE");
        SdkUtils.addColumnIfNotExists(db, className, "quaternionZ", "DOUBLE");
        SdkUtils.addColumnIfNotExists(db, className, "quaternionW", "DOUBLE");

        className = AccidentMotion.class.getSimpleName();
        SdkUtils.addColumnIfNotExists(db, className, "quaternionX", "DOUBLE");
        SdkUtils.addColumnIfNotExists(db, className, "quaternionY", "DOUBLE");
        SdkUtils.addColumnIfNotExists(db, className, "quaternionZ", "DOUBLE");
        SdkUtils.addColumnIfNotExists(db, className, "quaternionW", "DOUBLE");
    }

    private void upgradeDatabaseFrom17To18(SQLiteDatabase db) {
        SdkUtils.logMessage("CentralDataStore", "upgradeDatabaseFrom17To18", Log.DEBUG,
                "Upgrading DB from 17 to 18");
        String className = Event.class.getSimpleName();
        SdkUtils.addColumnIfNotExists(db, className, "severity", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className, "eventDetectorId", "TEXT");
        SdkUtils.addColumnIfNotExists(db, className, "latitudeStart", "DOUBLE");
        SdkUtils.addColumnIfNotExists(db, className, "longitudeStart", "DOUBLE");
        SdkUtils.addColumnIfNotExists(db, className, "latitudeEnd", "DOUBLE");
        SdkUtils.addColumnIfNotExists(db, className, "longitudeEnd", "DOUBLE");
        db.execSQL(createTableSql(TripTrail.class));
    }

    private void upgradeDatabaseFrom16To17(SQLiteDatabase db) {
        SdkUtils.logMessage("CentralDataStore", "upgradeDatabaseFrom16To17", Log.DEBUG,
                "Upgrading DB from 16 to 17");
        SdkUtils.addColumnIfNotExists(db, Trip.class.getSimpleName(),
                "maxSpeed", "DOUBLE");
        SdkUtils.addColumnIfNotExists(db, PartialTrip.class.getSimpleName(),
                "maxSpeed", "DOUBLE");
    }

    private void upgradeDatabaseFrom15To16(SQLiteDatabase db) {
        SdkUtils.logMessage("CentralDataStore", "upgradeDatabaseFrom15To16", Log.DEBUG,
                "Upgrading DB from 15 to 16");
        db.execSQL(createTableSql(SdkLog.class));

        final String className = ClientSnapshot.class.getSimpleName();
        SdkUtils.addColumnIfNotExists(db, className, "sdkLogWatermark",
                "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className,
                "sdkLogMaxSavedTimestamp", "INTEGER");
    }

    private void upgradeDatabaseFrom14To15(SQLiteDatabase db) {
        // Support new trip end reason
        String error = "Upgrading DB from 14 to 15";
        SdkUtils.logMessage("CentralDataStore", "upgradeDatabaseFrom14To15", Log.DEBUG, error);
        SdkUtils.addColumnIfNotExists(db, Trip.class.getSimpleName(),
                "tripEndReason", "TEXT");
        SdkUtils.addColumnIfNotExists(db, PartialTrip.class.getSimpleName(),
                "tripEndReason", "TEXT");
    }

    private void upgradeDatabaseFrom10To11(SQLiteDatabase db) {
        String error = "Upgrading DB from 10 to 11";
        SdkUtils.logMessage("CentralDataStore", "upgradeDatabaseFrom10To11", Log.DEBUG, error);
        db.execSQL(createTableSql(AccidentMotion.class));
        String className = ClientSnapshot.class.getSimpleName();
        SdkUtils.addColumnIfNotExists(db, className,
                "accidentMotionMaxSavedTimestamp",
                "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className,
                "accidentMotionWatermark", "INTEGER");
    }

    private void upgradeDatabaseFrom11To12(SQLiteDatabase db) {
        SdkUtils.addColumnIfNotExists(db, Driver.class.getSimpleName(),
                "deviceInfo", "TEXT");
    }

    private void upgradeDatabaseFrom12To13(SQLiteDatabase db) {
        String error = "Upgrading DB from 12 to 13";
        SdkUtils.logMessage("CentralDataStore", "upgradeDatabaseFrom12To13", Log.DEBUG, error);
        String motionClassName = Motion.class.getSimpleName();
        String accidentMotionClassName = AccidentMotion.class.getSimpleName();
        SdkUtils.addColumnIfNotExists(db, motionClassName,
                "proximity", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, accidentMotionClassName,
                "proximity", "INTEGER");
    }

    /**
     * Creates four raw sensor tables and adds a watermark and a max-saved-timestamp column for
     * each of them to the snapshot table.
     */
    public final void upgradeDatabaseFrom13To14(SQLiteDatabase db) {
        SdkUtils.logMessage("CentralDataStore", "upgradeDatabaseFrom13To14", Log.DEBUG,
                "Upgrading DB from 13 to 14");
        db.execSQL(createTableSql(RawAccelerometer.class));
        db.execSQL(createTableSql(AccidentRawAccelerometer.class));
        db.execSQL(createTableSql(RawGravity.class));
        db.execSQL(createTableSql(AccidentRawGravity.class));
        final String className = ClientSnapshot.class.getSimpleName();
        SdkUtils.addColumnIfNotExists(db, className,
                "rawGravityWatermark", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className,
                "rawGravityMaxSavedTimestamp", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className,
                "accidentRawGravityWatermark", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className,
                "accidentRawGravityMaxSavedTimestamp", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className,
                "rawAccelerometerWatermark", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className,
                "rawAccelerometerMaxSavedTimestamp",
                "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className,
                "accidentRawAccelerometerWatermark", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className,
                "accidentRawAccelerometerMaxSavedTimestamp",
                "INTEGER");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        SdkUtils.logMessage("CentralDataStore", "onOpen", Log.DEBUG,
                new StringBuilder().append("DB is now open for ").append(driverId).toString());
        // Assigned here first because the helpers and the compiled statements below all use this
        // connection.
        database = db;
        tableHelper = getTableHelper(db);
        if (debugDataHelper == null) {
            debugDataHelper = new DebugDataStore(db);
        }
        DebugDataStore debugData = debugDataHelper;
        // The row count is read once per open and stored on the debug store before trimIfFull
        // runs.
        Cursor countCursor = debugData.database.rawQuery("SELECT COUNT(*) FROM debugData", null);
        int rowCount;
        if (countCursor != null) {
            countCursor.moveToFirst();
            rowCount = countCursor.getInt(0);
            countCursor.close();
        } else {
            rowCount = 0;
        }
        // Storing the count lets trimIfFull decide whether the debug table has reached its limit
        // without querying again.
        debugData.entryCount = rowCount;
        debugData.trimIfFull();
        if (auxHelper == null) {
            auxHelper = new SdkCallbackDataStore(db);
        }
        pointBuilder = getPointBuilder(db);
        // Statements are compiled only for the first open of this instance, and later opens reuse
        // the existing map.
        if (insertStatements == null) {
            insertStatements = new HashMap<Class<? extends DataPoint>, SQLiteStatement>();
            // create all insert statements
            ArrayList<Class<? extends DataPoint>> classes = EventTypeMapper.dataPointClasses;
            StringBuilder sbInsertions = new StringBuilder(160);
            StringBuilder sbVariables = new StringBuilder(80);
            for (Class<? extends DataPoint> dataPointClass : classes) {
                // get the DataPoint vars for the class
                Field[] classVars = SdkUtils.getDataPointFields(dataPointClass);
                // Sorted with fieldNameComparator so flushDataPoints can bind by position. A class
                // with fields b and a gives "INSERT INTO X(a, b) VALUES (?, ?);".
                Arrays.sort(classVars, fieldNameComparator);
                sbInsertions.setLength(0);
                sbVariables.setLength(0);
                String className = dataPointClass.getSimpleName();
                sbInsertions.append("INSERT INTO ").append(className).append("(");
                sbVariables.append(" VALUES (");
                boolean first = true;
                for (Field f : classVars) {
                    if (!first) {
                        sbInsertions.append(", ");
                        sbVariables.append(", ");
                    }
                    sbInsertions.append(f.getName());
                    sbVariables.append("?");
                    first = false;
                }
                sbInsertions.append(")");
                sbVariables.append(");");
                sbInsertions.append(sbVariables);
                SQLiteStatement compiledStatement = database.compileStatement(sbInsertions
                        .toString());
                insertStatements.put(dataPointClass, compiledStatement);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table is created in its own try, so one class whose DDL fails does not stop the
        // others from being created.
        for (Class<? extends DataPoint> dataPointClass : EventTypeMapper.dataPointClasses) {
            try {
                String tableSql = createTableSql(dataPointClass);
                db.execSQL(tableSql);
            } catch (Exception e) {
                ErrorReporter.report(e);
                SdkUtils.logMessage("CentralDataStore", "onCreate", Log.DEBUG, Log.getStackTraceString(e));
            }
        }
        // Helper tables are created after the data point tables. One failure here skips the helper
        // tables that follow it.
        try {
            getTableHelper(db).createTable();
            if (debugDataHelper == null) {
                debugDataHelper = new DebugDataStore(db);
            }
            debugDataHelper.database.execSQL(DebugDataStore.CREATE_TABLE_SQL);
            if (auxHelper == null) {
                auxHelper = new SdkCallbackDataStore(db);
            }
            auxHelper.db.execSQL(auxHelper.createTableSql);
            getPointBuilder(db).createTable();
        } catch (Exception e) {
            ErrorReporter.report(e);
            SdkUtils.logMessage("CentralDataStore", "onCreate", Log.DEBUG, Log.getStackTraceString(e));
        }
    }

    /**
     * Columns follow getDataPointFields order without sorting. That is harmless because the INSERT
     * names its columns explicitly. Fields timestamp (long) and name (String) give "CREATE TABLE X
     * (timestamp INTEGER, name TEXT);".
     */
    public final String createTableSql(Class<? extends DataPoint> dataPointClass) {
        Field[] classVars = SdkUtils.getDataPointFields(dataPointClass);
        StringBuilder sbTableQuery = new StringBuilder(256);
        String className = dataPointClass.getSimpleName();
        sbTableQuery.append("CREATE TABLE ").append(className).append(" (");
        boolean first = true;
        for (Field f : classVars) {
            if (!first) {
                sbTableQuery.append(", ");
            }
            Class<?> fieldType = f.getType();
            sbTableQuery.append(f.getName()).append(' ');
            if (String.class.isAssignableFrom(fieldType)) {
                sbTableQuery.append("TEXT");
            } else if (fieldType == int.class
                    || fieldType == long.class
                    || fieldType == boolean.class) {
                // Booleans share the INTEGER type because they are stored as 1 or 0.
                sbTableQuery.append("INTEGER");
            } else if (fieldType == double.class
                    || fieldType == float.class) {
                sbTableQuery.append("DOUBLE");
            } else if (fieldType.isEnum()) {
                sbTableQuery.append("TEXT");
            } else {
                // An unrecognised field type is only logged. Its column is still written, with a
                // name but no type, which SQLite accepts as a typeless column.
                SdkUtils.logMessage("CentralDataStore", "createTableQueryFromClass", Log.DEBUG,
                        new StringBuilder().append("Unknown field type found in Class ")
                                .append(dataPointClass.getName()).toString());
            }
            first = false;
        }
        sbTableQuery.append(");");
        return sbTableQuery.toString();
    }

    /**
     * Returns null either when no store exists or when the existing store belongs to another
     * driver.
     */
    public static CentralDataStore getInstance(String driverId) {
        if (instance != null && !instance.driverId.equals(driverId)) {
            SdkUtils.logMessage("CentralDataStore", "getInstance", Log.DEBUG, new StringBuilder()
                    .append("data store already created with different driver id. Old driverId: ")
                    .append(instance.driverId).append(", new driverId: ").append(driverId)
                    .toString());
            return null;
        }
        return instance;
    }

    /**
     * Collects table names before dropping them, so the cursor is closed before the schema
     * changes.
     */
    public final void dropAndRecreateTables(SQLiteDatabase db) {
        List<String> tables = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();

        for (String table : tables) {
            // android_metadata is kept because Android's SQLiteOpenHelper uses it for the database
            // locale.
            if (table.equals("android_metadata")) {
                continue;
            }
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }

        // set all db-dependent objects to null, so as not to access the dropped
        // tables
        tableHelper = null;
        debugDataHelper = null;
        pointBuilder = null;
        auxHelper = null;
        // onCreate rebuilds the helpers because the nulls above make its null checks true.
        onCreate(db);
    }

    /**
     * Builds one UPDATE with a SET entry for every non-null field and matches rows by the trip's
     * timestamp, so every row sharing that timestamp is overwritten. It writes directly, without
     * flushing pendingPoints, so a Trip still in the buffer is not matched.
     */
    public void updateTrip(Trip trip) {
        StringBuilder builder = new StringBuilder();
        Field[] classVars = SdkUtils.getDataPointFields(trip.getClass());
        boolean first = true;
        StringBuilder sbTableQuery = new StringBuilder();
        String tripClassName = trip.getClass().getSimpleName();
        sbTableQuery.append("UPDATE ").append(tripClassName).append(" SET ");

        try {
            for (Field f : classVars) {
                // Primitive fields are never null here, so only null strings and enums are left
                // unchanged in the row.
                if (f.get(trip) == null) {
                    // Skip null Fields.
                    continue;
                }
                Class<?> fieldType = f.getType();
                String value = null;
                if (String.class.isAssignableFrom(fieldType)) {
                    // sqlEscapeString wraps the value in single quotes and doubles any quote
                    // inside it. For example, it's becomes 'it''s'.
                    value = DatabaseUtils.sqlEscapeString(String.valueOf(f.get(trip)));
                } else if (fieldType == int.class) {
                    value = String.valueOf(f.getInt(trip));
                } else if (fieldType == long.class) {
                    value = String.valueOf(f.getLong(trip));
                } else if (fieldType == boolean.class) {
                    value = String.valueOf(f.getBoolean(trip) ? 1 : 0);
                } else if (fieldType == double.class) {
                    value = String.valueOf(f.getDouble(trip));
                } else if (fieldType == float.class) {
                    value = String.valueOf(f.getFloat(trip));
                } else if (fieldType.isEnum()) {
                    value = new StringBuilder().append("'")
                            .append(((Enum<?>) f.get(trip)).name()).append("'").toString();
                }

                if (value != null) {
                    if (!first) {
                        sbTableQuery.append(", ");
                    }
                    sbTableQuery.append(f.getName()).append(" = ").append(value);
                    first = false;
                } else {
                    SdkUtils.logMessage("CentralDataStore", "updateTableQueryFromClass", Log.DEBUG,
                            new StringBuilder().append("Unknown field type found: ")
                                    .append(trip.getClass().getName()).append(".")
                                    .append(f.getName()).toString());
                }
            }
        } catch (IllegalAccessException e) {
            SdkUtils.logMessage("CentralDataStore", "updateTableQueryFromClass", Log.DEBUG, new StringBuilder()
                    .append("Error: ").append(e.getMessage()).toString());
        } catch (IllegalArgumentException e) {
            SdkUtils.logMessage("CentralDataStore", "updateTableQueryFromClass", Log.DEBUG, new StringBuilder()
                    .append("Error: ").append(e.getMessage()).toString());
        }
        // Gives, for example, "UPDATE Trip SET isValid = 1, state = 'ANALYZED' WHERE timestamp =
        // 123".
        builder.append(sbTableQuery.toString()).append(" WHERE timestamp = ")
            .append(trip.timestamp);
        database.execSQL(builder.toString());
    }

    /**
     * The db argument is used only when the helper is first created. Later calls return the cached
     * helper whatever db they pass.
     */
    public final TransitGridStore getTableHelper(SQLiteDatabase db) {
        if (tableHelper == null) {
            tableHelper = new TransitGridStore(context, db);
        }
        return tableHelper;
    }

    /**
     * Cached like getTableHelper. It is created with the driverId so its data is tied to this
     * store's driver.
     */
    public final StopSignStore getPointBuilder(SQLiteDatabase db) {
        if (pointBuilder == null) {
            pointBuilder = new StopSignStore(context, db, driverId);
        }
        return pointBuilder;
    }

    public void savePartialTripPoint(PartialTrip partialTrip) {
        SdkUtils.logMessage("CentralDataStore", "savePartialTripPoint", Log.DEBUG,
                new StringBuilder().append("Saving Partial Trip: ").append(partialTrip.timestamp).toString());
        savePoint(partialTrip);
    }

    public void saveRecognizedActivityPoint(RecognizedActivity activity) {
        SdkUtils.logMessage("CentralDataStore", "saveRecognizedActivityPoint", Log.DEBUG,
                new StringBuilder().append("Saving recognized activity: ").append(activity.timestamp)
                        .append(" - ").append(activity.activity).toString());
        savePoint(activity);
    }

    public void saveSpeedLimitData(SpeedLimitDataPoint speedLimitData) {
        SdkUtils.logMessage("CentralDataStore", "saveSpeedLimitData", Log.DEBUG,
                new StringBuilder().append("Saving speedLimitData").toString());
        savePoint(speedLimitData);
    }

    /**
     * Only records the flag and logs the change.
     */
    public void setSaveGps(boolean isSaveGps) {
        SdkUtils.logMessage("CentralDataStore", "setSaveGps", Log.DEBUG,
                new StringBuilder().append("Setting saveGps: ").append(isSaveGps).toString());
        saveGps = isSaveGps;
    }

    /**
     * Synchronized like the read and flush methods, so the database is not closed while one of
     * them is running.
     */
    public synchronized void closeStore() {
        close();
    }

    public void saveEventFeedback(EventFeedback feedback) {
        SdkUtils.logMessage("CentralDataStore", "saveFeedback", Log.DEBUG,
                new StringBuilder().append("Saving feedback: ").append(feedback.toString()).toString());
        savePoint(feedback);
    }

    public void saveTripFeedback(TripFeedback feedback) {
        SdkUtils.logMessage("CentralDataStore", "saveFeedback", Log.DEBUG,
                new StringBuilder().append("Saving feedback: ").append(feedback.toString()).toString());
        savePoint(feedback);
    }

    /**
     * Deletes every row whose timestamp lies in [startTime, endTime]. A non-negative limit deletes
     * in batches of the oldest matching timestamps, one transaction per pass.
     */
    public void deleteDataPoints(Class<?> dataClass, long startTime, long endTime, int limit) {
        String tableName = dataClass.getSimpleName();
        String deleteTemplate =
                "DELETE FROM %s WHERE timestamp IN "
                        + "(SELECT timestamp FROM %s where timestamp between %d AND %d ORDER BY %s)";
        // With limit 100 the subquery ends in "ORDER BY timestamp LIMIT 100". A negative limit
        // leaves only "timestamp ", so the first pass removes everything and the second finds
        // nothing.
        String sortingOrder = "timestamp " + (limit >= 0 ? "LIMIT " + limit : "");
        String deleteDataPoints = String.format(Locale.US, deleteTemplate, tableName,
                tableName, startTime, endTime, sortingOrder);
        // Repeat until a pass deletes no rows.
        while (true) {
            // For example, with limit 100 and 250 matching rows the passes delete 100, 100, 50 and
            // then 0, which ends the loop. Rows sharing a timestamp are all caught by the IN test,
            // so one pass can remove more than the limit.
            long numRowsDeleted;
            try {
                database.beginTransaction();
                try {
                    database.execSQL(deleteDataPoints);
                    // changes() reports the rows removed by the DELETE just run on this
                    // connection, which is what drives the stop condition.
                    Cursor numDeletedCursor = database.rawQuery(
                            "SELECT changes() AS affected_row_count", null);
                    numDeletedCursor.moveToFirst();
                    int columnIndex = numDeletedCursor.getColumnIndex("affected_row_count");
                    numRowsDeleted = numDeletedCursor.getLong(columnIndex);
                    numDeletedCursor.close();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            } catch (SQLException exception) {
                SdkUtils.logMessage("CentralDataStore", "deleteDataPoints", Log.ERROR,
                        exception.getMessage());
                ErrorReporter.report(exception);
                return;
            }
            if (numRowsDeleted != 0) {
                SdkUtils.logMessage("CentralDataStore", "deleteDataPoints", Log.DEBUG,
                        new StringBuilder().append("Number of rows deleted from ").append(tableName)
                                .append(":").append(numRowsDeleted).toString());
            }
            if (numRowsDeleted <= 0) {
                return;
            }
        }
    }

    /**
     * Creates both feedback tables, adds their watermark columns to the snapshot table, and adds
     * tripTypeV2 to both trip tables.
     */
    public final void addFeedbackTables(SQLiteDatabase db) {
        db.execSQL(createTableSql(TripFeedback.class));
        db.execSQL(createTableSql(EventFeedback.class));

        final String className = ClientSnapshot.class.getSimpleName();

        SdkUtils.addColumnIfNotExists(db, className,
                "tripFeedbackWatermark", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className,
                "tripFeedbackMaxSavedTimestamp", "INTEGER");

        SdkUtils.addColumnIfNotExists(db, className,
                "eventFeedbackWatermark", "INTEGER");
        SdkUtils.addColumnIfNotExists(db, className,
                "eventFeedbackMaxSavedTimestamp", "INTEGER");

        // for tripTypeV2
        SdkUtils.addColumnIfNotExists(db, Trip.class.getSimpleName(),
                "tripTypeV2", "TEXT");
        SdkUtils.addColumnIfNotExists(db, PartialTrip.class.getSimpleName(),
                "tripTypeV2", "TEXT");
    }

    /**
     * Creates the speed limit table and then rebuilds TripInsight. Only timestamp and one score
     * column are copied across, so any other TripInsight columns are dropped.
     */
    public final void addSpeedLimitTables(SQLiteDatabase db) {
        // Create speedLimitData Table
        db.execSQL(createTableSql(SpeedLimitDataPoint.class));

        // Update TripInsight table to add Score multiple. Drop the old
        // tripInsight table, create new and fill it up with
        // gallevoScore and multiples.
        String oldTableName = TripInsight.class.getSimpleName();
        String tempTable = "tmp" + oldTableName;
        SdkUtils.dropTable(db, tempTable);
        db.execSQL("ALTER TABLE " + oldTableName + " RENAME TO " + tempTable);
        db.execSQL("CREATE TABLE " + oldTableName + " (timestamp INTEGER, "
                + "gallevoScore DOUBLE, "
                + "overSpeedingScore DOUBLE, "
                + "hardBrakeScore DOUBLE, "
                + "phoneUseScore DOUBLE, "
                + "rapidAccelerationScore DOUBLE);");
        // Copies the two kept columns from the renamed table. The four new score columns start as
        // NULL until the UPDATE below sets them to -1.
        db.execSQL("INSERT INTO " + oldTableName + " (timestamp, gallevoScore) SELECT "
                + "timestamp,gallevoScore from " + tempTable);

        db.execSQL("UPDATE " + oldTableName
                + " SET overSpeedingScore = -1, "
                + "hardBrakeScore = -1, "
                + "phoneUseScore = -1, "
                + "rapidAccelerationScore = -1");

        SdkUtils.dropTable(db, tempTable);

        // Add NonIdleTimeMillis to Trip
        SdkUtils.updateColumnValue(db, Trip.class.getSimpleName(),
                "nonIdleTimeMillis", "INTEGER", "timestampEnd - timestamp");
        SdkUtils.addColumnIfNotExists(db, PartialTrip.class.getSimpleName(),
                "nonIdleTimeMillis", "INTEGER");

        // Add country code to trip and partialTrip
        String countryCode = SdkUtils.getCountryCode(context);
        SdkUtils.updateColumnWithQuotes(db, Trip.class.getSimpleName(), "countryCode",
                "TEXT", countryCode);
        SdkUtils.updateColumnWithQuotes(db, PartialTrip.class.getSimpleName(), "countryCode",
                "TEXT", countryCode);

        // Add version to trip and partialTrip
        StringBuilder sbnWhere = new StringBuilder();
        // The expression gives 0 for ANALYZED trips and 1 for all other trips. PartialTrip rows
        // are all given 1.
        sbnWhere.append("(CASE WHEN ").append("state")
            .append(" = '").append(Trip.TripState.ANALYZED.name()).append("' THEN 0 ELSE 1 END)");
        SdkUtils.updateColumnValue(db, Trip.class.getSimpleName(),
                "version", "INTEGER", sbnWhere.toString());
        SdkUtils.updateColumnWithQuotes(db, PartialTrip.class.getSimpleName(),
                "version", "INTEGER", "1");
    }

    /**
     * Passes -1 as the value for the left and right turn counts on both trip tables and for
     * hardTurnScore on TripInsight.
     */
    public final void addTurnColumns(SQLiteDatabase db) {
        SdkUtils.updateColumnWithQuotes(db, Trip.class.getSimpleName(),
                "numLeftTurns", "INTEGER", "-1");
        SdkUtils.updateColumnWithQuotes(db, Trip.class.getSimpleName(),
                "numRightTurns", "INTEGER", "-1");
        SdkUtils.updateColumnWithQuotes(db, PartialTrip.class.getSimpleName(),
                "numLeftTurns", "INTEGER", "-1");
        SdkUtils.updateColumnWithQuotes(db, PartialTrip.class.getSimpleName(),
                "numRightTurns", "INTEGER", "-1");
        SdkUtils.updateColumnWithQuotes(db, TripInsight.class.getSimpleName(),
                "hardTurnScore", "DOUBLE", "-1");
    }

}
