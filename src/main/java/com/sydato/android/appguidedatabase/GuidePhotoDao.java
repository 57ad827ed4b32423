/*
 * Maps GuidePhoto objects to the GUIDE_PHOTO table, whose three columns go in the order id, album
 * id, URL. Properties, CREATE TABLE, the bind indexes and the cursor offsets all keep that order.
 * Unlike the attendee table, the key is a numeric row id that SQLite assigns when a photo is
 * inserted without one, and that id is then copied back into the entity.
 */
package com.sydato.android.appguidedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "GUIDE_PHOTO".
 */
public class GuidePhotoDao extends AbstractDao<GuidePhoto, Long> {

    public static final String TABLENAME = "GUIDE_PHOTO";

    /**
     * Properties of entity GuidePhoto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named _id, the name that Android's CursorAdapter requires in a cursor.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AlbumId = new Property(1, Long.class, "albumId", false, "ALBUM_ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
    }

    public GuidePhotoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"GUIDE_PHOTO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"ALBUM_ID\" INTEGER," + // 1: albumId
                "\"URL\" TEXT);"); // 2: url
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GuidePhoto entity) {
        // Cleared first because each field is bound only when it is non-null. An unbound slot then
        // stays NULL instead of holding the last photo's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves NULL in the INTEGER PRIMARY KEY, so SQLite picks a fresh row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long albumId = entity.getAlbumId();
        if (albumId != null) {
            stmt.bindLong(2, albumId);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public GuidePhoto readEntity(Cursor cursor, int offset) {
        // Reads the three columns from offset onward, mapping a NULL in each to null.
        GuidePhoto entity = new GuidePhoto( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // albumId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // url
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GuidePhoto entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlbumId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GuidePhoto entity, long rowId) {
        // Copies the new row id into the entity, so a photo saved without an id has one
        // afterwards. For example, a photo inserted with a null id into a table whose highest _id
        // is 7 gets 8 here.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(GuidePhoto entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
