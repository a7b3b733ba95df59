package com.ixvonix.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The chunks of DownloadTask2's downloads in "download_db", so that a download resumes from what
 * its chunks hold.
 */
class ChunkDatabase {
    private static final String TABLE = "download_chunk";

    private static final ChunkDatabase instance = new ChunkDatabase();

    private DownloadDbHelper2 helper;

    static ChunkDatabase getInstance() {
        return instance;
    }

    synchronized void init(Context context) {
        if (helper == null) {
            helper = DownloadDbHelper2.getInstance(context);
        }
    }

    static String getCreateTableSql() {
        return "CREATE TABLE IF NOT EXISTS " + TABLE + " (url TEXT NOT NULL, chunk_index INTEGER NOT NULL,"
                + " chunk_start INTEGER, chunk_end INTEGER, downloaded INTEGER, state INTEGER, file_path TEXT,"
                + " PRIMARY KEY (url, chunk_index))";
    }

    void insertChunks(List<DownloadChunk> chunks) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (DownloadChunk chunk : chunks) {
                ContentValues values = new ContentValues();
                values.put("url", chunk.getUrl());
                values.put("chunk_index", chunk.getIndex());
                values.put("chunk_start", chunk.getStart());
                values.put("chunk_end", chunk.getEnd());
                values.put("downloaded", chunk.getDownloaded());
                values.put("state", chunk.getState());
                values.put("file_path", chunk.getFilePath());
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    List<DownloadChunk> getChunks(String url) {
        List<DownloadChunk> chunks = new ArrayList<DownloadChunk>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE,
                new String[]{"chunk_index", "chunk_start", "chunk_end", "downloaded", "state", "file_path"},
                "url = ?", new String[]{url}, null, null, "chunk_index");
        try {
            while (cursor.moveToNext()) {
                chunks.add(new DownloadChunk(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
                        cursor.getInt(3), url, cursor.getInt(4), cursor.getString(5)));
            }
        } finally {
            cursor.close();
        }
        return chunks;
    }

    boolean hasChunks(String url) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"chunk_index"},
                "url = ?", new String[]{url}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    void updateChunk(DownloadChunk chunk) {
        ContentValues values = new ContentValues();
        values.put("downloaded", chunk.getDownloaded());
        values.put("state", chunk.getState());
        helper.getWritableDatabase().update(TABLE, values, "url = ? AND chunk_index = ?",
                new String[]{chunk.getUrl(), String.valueOf(chunk.getIndex())});
    }

    void deleteChunks(String url) {
        helper.getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }
}
