package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for the device's media store, which a device provides and Robolectric doesn't: a query
 * of MediaStore.Images.Media.EXTERNAL_CONTENT_URI gives a row for each jpg, jpeg and png file under
 * external storage, with the columns asked for (_data and bucket_display_name). The start and the
 * tests register it for MediaStore.AUTHORITY with Robolectric.setupContentProvider.
 */
public class MediaProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This stub ignores the selection, its arguments and the sort order, unlike the real media
        // store, which filters and sorts by them.
        MatrixCursor cursor = new MatrixCursor(projection);
        if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            addImages(Environment.getExternalStorageDirectory(), cursor, projection);
        }
        return cursor;
    }

    private void addImages(File folder, MatrixCursor cursor, String[] projection) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addImages(file, cursor, projection);
            } else if (file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    if (MediaStore.MediaColumns.DATA.equals(projection[i])) {
                        row[i] = file.getAbsolutePath();
                    } else if (MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(projection[i])) {
                        row[i] = folder.getName();
                    }
                }
                cursor.addRow(row);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
