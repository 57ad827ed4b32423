/*
 * Wraps the app's own SQLite file, opened for each instance, with one table holding each
 * connection whole as JSON, keyed by id. Guide data lives in separate per-guide files.
 * runWithAttachedDb attaches one as "guide" for the length of a callback, so DAO sessions from
 * newGuideSession on this connection reach its tables. It detaches the file afterwards, even when
 * the callback fails.
 */
package com.sydato.android.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.sydato.android.Connection;
import com.sydato.android.appguidedatabase.DaoMaster;
import com.sydato.android.appguidedatabase.DaoSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's database. A guide's own app database (Guide.getAppDatabasePath()) is attached to it,
 * as "guide", while runWithAttachedDb runs; guide sessions reach its tables then. It also keeps
 * the signed-in user's connections, each as JSON.
 */
public class GuidebookDatabase {

    public interface SqlRunnable<T> {
        T run();
    }

    private final SQLiteDatabase db;

    public GuidebookDatabase(Context context) {
        db = context.openOrCreateDatabase("guidebook.db", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS makes this a no-op on every construction after the first.
        db.execSQL("CREATE TABLE IF NOT EXISTS CONNECTION (ID TEXT PRIMARY KEY, JSON TEXT)");
    }

    public List<Connection> loadConnections() {
        final List<Connection> connections = new ArrayList<>();
        final Cursor cursor = db.rawQuery("SELECT JSON FROM CONNECTION", null);
        while (cursor.moveToNext()) {
            connections.add(new Gson().fromJson(cursor.getString(0), Connection.class));
        }
        cursor.close();
        return connections;
    }

    public void saveConnections(List<Connection> connections) {
        // One transaction, so a failure partway rolls back to the old rows.
        db.beginTransaction();
        try {
            db.delete("CONNECTION", null, null);
            for (Connection connection : connections) {
                final ContentValues values = new ContentValues();
                values.put("ID", connection.getId());
                values.put("JSON", new Gson().toJson(connection));
                // insert returns -1 instead of throwing on a duplicate id, so only the first
                // connection with that id is kept.
                db.insert("CONNECTION", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public DaoSession newGuideSession() {
        return new DaoMaster(db).newSession();
    }

    /**
     * Runs with the guide's app database at this path attached, its tables made if missing.
     */
    public synchronized <T> T runWithAttachedDb(SqlRunnable<T> runnable, String path) {
        // Opening the file directly first creates it and any missing tables, then closes it, so
        // the attached schema is there for the DAOs.
        final SQLiteDatabase guide = SQLiteDatabase.openOrCreateDatabase(path, null);
        DaoMaster.createAllTables(guide, true);
        guide.close();
        db.execSQL("ATTACH DATABASE ? AS guide", new Object[]{path});
        try {
            return runnable.run();
        } finally {
            // Detaching in finally frees the name, so the next run can attach under "guide" again.
            db.execSQL("DETACH DATABASE guide");
        }
    }
}
