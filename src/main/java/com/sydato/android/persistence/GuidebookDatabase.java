package com.sydato.android.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.sydato.android.appguidedatabase.DaoMaster;
import com.sydato.android.appguidedatabase.DaoSession;

/**
 * The app's database. A guide's own app database (Guide.getAppDatabasePath()) is attached to it,
 * as "guide", while runWithAttachedDb runs; guide sessions reach its tables then.
 */
public class GuidebookDatabase {

    public interface SqlRunnable<T> {
        T run();
    }

    private final SQLiteDatabase db;

    public GuidebookDatabase(Context context) {
        db = context.openOrCreateDatabase("guidebook.db", Context.MODE_PRIVATE, null);
    }

    public DaoSession newGuideSession() {
        return new DaoMaster(db).newSession();
    }

    /**
     * Runs with the guide's app database at this path attached, its tables made if missing.
     */
    public synchronized <T> T runWithAttachedDb(SqlRunnable<T> runnable, String path) {
        final SQLiteDatabase guide = SQLiteDatabase.openOrCreateDatabase(path, null);
        DaoMaster.createAllTables(guide, true);
        guide.close();
        db.execSQL("ATTACH DATABASE ? AS guide", new Object[]{path});
        try {
            return runnable.run();
        } finally {
            db.execSQL("DETACH DATABASE guide");
        }
    }
}
