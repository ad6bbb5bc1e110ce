/*
 * Stores transit grid cells in the table named "grids", with blob files kept in the app's files
 * directory under a fixed prefix. The base store calls the overrides here for its table, directory
 * and new cell objects.
 */
package com.gallevo.sdk.detection;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.detection.BaseGrid;
import app.detection.BaseGridDataStore;

import java.io.File;

public class TransitGridStore extends BaseGridDataStore {
    public static String TABLE_NAME = "grids";
    public static String filePrefix = "gallevo_transit_";

    public static final class Directories {
        public final File getFilesDirectory(Context context) {
            return context.getFilesDir();
        }
    }

    /**
     * A single shared instance; getBlobDirectory resolves the directory through it with this
     * store's context.
     */
    public static final Directories Companion = new Directories();

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public File getBlobDirectory() {
        return Companion.getFilesDirectory(this.context);
    }

    @Override
    public String getBlobDirectoryName() {
        return filePrefix;
    }

    @Override
    public BaseGrid createPoint(long x, long y) {
        // New cells carry only their x and y coordinates, with 0 and null for the remaining
        // fields.
        return new GisGrid(x, y, 0L, null);
    }

    public TransitGridStore(Context context, SQLiteDatabase db) {
        super(context, db);
    }
}
