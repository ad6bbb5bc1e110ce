/*
 * The ContentProvider stores its context in a static field when the platform creates the provider,
 * and reports success. Every data operation is a no-op that returns 0 or null, so the provider
 * serves no content.
 */
package com.gallevo.sdk.utilities;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Captures the application context when the provider is created.
 */
public class GallevoContentProvider extends ContentProvider {
    /**
     * Holds whatever getContext returned in onCreate and stays null until onCreate runs.
     */
    @SuppressLint("StaticFieldLeak") public static Context appContext = null;

    @Override
    public boolean onCreate() {
        appContext = getContext();
        return true;
    }

    /**
     * delete and update always report zero affected rows, while insert, query and getType always
     * return null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * @see ContentProvider#getType(Uri)
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                String[] selectionArgs) {
        return 0;
    }

}
