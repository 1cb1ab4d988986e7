/*
 * Opens the SQLite file at Constants.DATABASENAME2, creating it if absent, with write-ahead
 * logging enabled; this is the path DownloadDatabase writes to.
 */
package com.bravefen.keventer.dao;

import android.database.sqlite.SQLiteDatabase;

import com.bravefen.keventer.utils.Constants;

import java.io.File;

public class GetDbfromPath {
    public final SQLiteDatabase getCokedb() {
        final File file = new File(Constants.DATABASENAME2);
        SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
        sqLiteDatabase.enableWriteAheadLogging();
        return sqLiteDatabase;
    }
}
