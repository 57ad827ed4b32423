/*
 * Maps Attendee objects to rows of the ATTENDEE table for greenDAO. createTable makes the table,
 * bindValues writes an entity into a statement, and the two readEntity methods build or refill an
 * entity from a cursor. One column order holds across all of them: id, first name, last name,
 * gender, status, avatar URL, cover URL. The Properties ordinals, the CREATE TABLE columns, the
 * 1-based bind indexes and the 0-based cursor offsets all follow it. The keys are the attendees'
 * own string ids.
 */
package com.sydato.android.appguidedatabase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "ATTENDEE".
 */
public class AttendeeDao extends AbstractDao<Attendee, String> {

    public static final String TABLENAME = "ATTENDEE";

    /**
     * Properties of entity Attendee.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, field name, primary-key flag and column name. The ordinal
         * equals the column's position in CREATE TABLE and in the cursor offsets below.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property FirstName = new Property(1, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(2, String.class, "lastName", false, "LAST_NAME");
        public final static Property Gender = new Property(3, String.class, "gender", false, "GENDER");
        public final static Property Status = new Property(4, String.class, "status", false, "STATUS");
        public final static Property AvatarUrl = new Property(5, String.class, "avatarUrl", false, "AVATAR_URL");
        public final static Property CoverUrl = new Property(6, String.class, "coverUrl", false, "COVER_URL");
    }

    public AttendeeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists, a database that already has the table is left as it is instead of the
        // statement failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ATTENDEE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"FIRST_NAME\" TEXT," + // 1: firstName
                "\"LAST_NAME\" TEXT," + // 2: lastName
                "\"GENDER\" TEXT," + // 3: gender
                "\"STATUS\" TEXT," + // 4: status
                "\"AVATAR_URL\" TEXT," + // 5: avatarUrl
                "\"COVER_URL\" TEXT);"); // 6: coverUrl
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Attendee entity) {
        // Clearing first matters because bind skips nulls. Without it, a reused statement would
        // keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
        // Statement parameters count from 1, so column 0, the id, is bound at 1.
        bind(stmt, 1, entity.getId());
        bind(stmt, 2, entity.getFirstName());
        bind(stmt, 3, entity.getLastName());
        bind(stmt, 4, entity.getGender());
        bind(stmt, 5, entity.getStatus());
        bind(stmt, 6, entity.getAvatarUrl());
        bind(stmt, 7, entity.getCoverUrl());
    }

    /**
     * A null value leaves the slot unbound, and after clearBindings that means SQL NULL. For the
     * NOT NULL id column, the row is then not stored.
     */
    private static void bind(SQLiteStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the cursor, and the key is that first
        // column.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public Attendee readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so a NULL always becomes null whatever the
        // cursor's getString would return.
        Attendee entity = new Attendee( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // firstName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // gender
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatarUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // coverUrl
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Attendee entity, int offset) {
        // Overwrites every field of an existing object, the id included, instead of making a new
        // one. A NULL column clears its field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setFirstName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGender(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatarUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCoverUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(Attendee entity, long rowId) {
        // The row id SQLite assigns is not used; the key stays the text id that the entity already
        // carries.
        return entity.getId();
    }

    /** @inheritdoc */
    @Override
    public String getKey(Attendee entity) {
        // A null entity has no key, and null is returned instead of an exception being thrown.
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
