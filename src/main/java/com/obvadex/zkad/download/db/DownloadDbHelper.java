/*
 * Opens the SQLite database that stores DownloadInfo rows and creates its table on first use.
 */
package com.obvadex.zkad.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载记录数据库，表download_info
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "dn_download.db";

    public DownloadDbHelper(Context context) {
        // Uses version 1 with the default cursor factory; raising the version number would make
        // Android call onUpgrade.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so each id has one row. APK downloads use the package name as the
        // id, and size and downloadLocation hold byte counts.
        db.execSQL("CREATE TABLE download_info (id TEXT PRIMARY KEY, downloadUrl TEXT, filePath TEXT,"
                + " size INTEGER, downloadLocation INTEGER, downloadStatus INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
