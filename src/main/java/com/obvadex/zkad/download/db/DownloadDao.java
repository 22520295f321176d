/*
 * Persists download records in the SQLite table "download_info", keyed by the id column, through
 * one writable database opened in the constructor. save writes all six columns, updating the row
 * when hasRecord finds the id and inserting otherwise; updateStatus rewrites only the status
 * column. getInfo rebuilds a DownloadInfo from the row, but drops the row and returns null when
 * the file at its filePath no longer exists. delete removes a row only after hasRecord finds it.
 */
package com.obvadex.zkad.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obvadex.zkad.download.entity.DownloadInfo;

import java.io.File;

/**
 * 下载相关的dao
 */
public class DownloadDao {
    public Context context;
    public SQLiteDatabase database;

    public DownloadDao(Context context) {
        this.context = context;
        DownloadDbHelper helper = new DownloadDbHelper(context);
        database = helper.getWritableDatabase();
    }

    /**
     * True when at least one row has this id; the cursor is closed before the result is returned.
     */
    private boolean hasRecord(String id) {
        Cursor cursor = database.query("download_info", null,
                " id = ? ", new String[]{id}, null, null, null);
        boolean hasNext = cursor.moveToNext();
        cursor.close();
        return hasNext;
    }

    public void save(DownloadInfo info) {
        if (info == null) {
            return;
        }

        ContentValues value = new ContentValues();
        value.put("id", info.getId());
        value.put("downloadUrl", info.getDownloadUrl());
        value.put("filePath", info.getFilePath());
        value.put("size", info.getSize());
        value.put("downloadLocation", info.getDownloadLocation());
        value.put("downloadStatus", info.getDownloadStatus());

        // The existence check and the write are separate statements, so save acts as an upsert
        // that writes every column either way.
        if (hasRecord(info.getId())) {
            database.update("download_info", value, "id = ?", new String[]{info.getId()});
        } else {
            database.insert("download_info", null, value);
        }
    }

    public void updateStatus(String id, int status) {
        // A null or empty id is ignored; an id without a row just updates zero rows.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        ContentValues value = new ContentValues();
        value.put("downloadStatus", status);
        database.update("download_info", value, "id = ?", new String[]{id});
    }

    /**
     * Returns null when no row matches the id.
     */
    public DownloadInfo getInfo(String id) {
        Cursor cursor = database.query("download_info", null,
                " id = ? ", new String[]{id}, null, null, null);
        DownloadInfo info = null;
        // If several rows share the id, each pass overwrites info, so the last row read is
        // returned.
        while (cursor.moveToNext()) {
            info = new DownloadInfo();

            info.setId(cursor.getString(cursor.getColumnIndex("id")));
            info.setDownloadUrl(cursor.getString(cursor.getColumnIndex("downloadUrl")));
            info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
            info.setSize(cursor.getLong(cursor.getColumnIndex("size")));
            info.setDownloadLocation(cursor.getLong(cursor.getColumnIndex("downloadLocation")));
            info.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("downloadStatus")));

            // A stale record whose file is gone is deleted; the cursor is closed first because
            // delete runs its own query before removing the row.
            File file = new File(info.getFilePath());
            if (!file.exists()) {
                cursor.close();
                delete(id);
                return null;
            }

        }
        cursor.close();

        return info;
    }

    public void delete(String id) {
        if (!hasRecord(id)) {
            return;
        }

        database.delete("download_info", "id = ?", new String[]{id});
    }
}
