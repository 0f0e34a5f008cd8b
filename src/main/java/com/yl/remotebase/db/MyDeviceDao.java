/*
 * Maps MyDevice objects to rows of a six-column SQLite table and back for greenDAO. The Properties
 * ordinals, the CREATE TABLE column order, the bind indexes and the cursor offsets all follow one
 * order with id first, so a new column must go in at the same position in all of them. Inserts
 * leave a null id for SQLite to fill, and the new row id is then written back into the entity.
 * Reads turn SQL NULL back into Java null rather than 0.
 */
package com.yl.remotebase.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.yl.remotebase.remote.activity.MyDevice;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MY_DEVICE". Written by hand in the shape greenDAO generates, as MyDevice carries
 * no annotations.
 */
public class MyDeviceDao extends AbstractDao<MyDevice, Long> {

    /**
     * Table name matching the quoted name in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "MY_DEVICE";

    /**
     * Properties of entity MyDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary key, mapped to column _id, which INTEGER PRIMARY KEY
         * makes the SQLite row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MyDevice_id = new Property(1, Integer.class, "myDevice_id", false, "MY_DEVICE_ID");
        public final static Property Remote_device_id = new Property(2, String.class, "remote_device_id", false, "REMOTE_DEVICE_ID");
        public final static Property Remote_device_type = new Property(3, String.class, "remote_device_type", false, "REMOTE_DEVICE_TYPE");
        public final static Property Remote_device_bn = new Property(4, String.class, "remote_device_bn", false, "REMOTE_DEVICE_BN");
        public final static Property Remote_device_model = new Property(5, String.class, "remote_device_model", false, "REMOTE_DEVICE_MODEL");
    }

    public MyDeviceDao(DaoConfig config) {
        super(config);
    }

    public MyDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table raises no error; DaoMaster's open helper passes false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT keeps row ids of deleted rows from being handed out again; every other
        // column allows NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MY_DEVICE_ID\" INTEGER," + // 1: myDevice_id
                "\"REMOTE_DEVICE_ID\" TEXT," + // 2: remote_device_id
                "\"REMOTE_DEVICE_TYPE\" TEXT," + // 3: remote_device_type
                "\"REMOTE_DEVICE_BN\" TEXT," + // 4: remote_device_bn
                "\"REMOTE_DEVICE_MODEL\" TEXT);"); // 5: remote_device_model
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyDevice entity) {
        // The statement is reused across entities, so old bindings are cleared first; a null field
        // then stays bound as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        // A null id leaves index 1 as NULL, and SQLite then assigns the next row id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Bind indexes are the Properties ordinals plus one, so ordinal 1 goes to index 2.
        Integer myDevice_id = entity.getMyDevice_id();
        if (myDevice_id != null) {
            stmt.bindLong(2, myDevice_id);
        }

        String remote_device_id = entity.getRemote_device_id();
        if (remote_device_id != null) {
            stmt.bindString(3, remote_device_id);
        }

        String remote_device_type = entity.getRemote_device_type();
        if (remote_device_type != null) {
            stmt.bindString(4, remote_device_type);
        }

        String remote_device_bn = entity.getRemote_device_bn();
        if (remote_device_bn != null) {
            stmt.bindString(5, remote_device_bn);
        }

        String remote_device_model = entity.getRemote_device_model();
        if (remote_device_model != null) {
            stmt.bindString(6, remote_device_model);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, used on greenDAO's raw SQLiteStatement path;
     * the two must be kept identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MyDevice entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer myDevice_id = entity.getMyDevice_id();
        if (myDevice_id != null) {
            stmt.bindLong(2, myDevice_id);
        }

        String remote_device_id = entity.getRemote_device_id();
        if (remote_device_id != null) {
            stmt.bindString(3, remote_device_id);
        }

        String remote_device_type = entity.getRemote_device_type();
        if (remote_device_type != null) {
            stmt.bindString(4, remote_device_type);
        }

        String remote_device_bn = entity.getRemote_device_bn();
        if (remote_device_bn != null) {
            stmt.bindString(5, remote_device_bn);
        }

        String remote_device_model = entity.getRemote_device_model();
        if (remote_device_model != null) {
            stmt.bindString(6, remote_device_model);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, and the key sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MyDevice readEntity(Cursor cursor, int offset) {
        // isNull is checked for each column because getInt and getLong would turn NULL into 0. For
        // example, a row with no MY_DEVICE_ID gives myDevice_id null, not 0.
        MyDevice entity = new MyDevice( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // myDevice_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // remote_device_id
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // remote_device_type
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // remote_device_bn
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // remote_device_model
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MyDevice entity, int offset) {
        // Refills an existing object using the same column order, for reloading an entity in
        // place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMyDevice_id(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setRemote_device_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRemote_device_type(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRemote_device_bn(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRemote_device_model(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(MyDevice entity, long rowId) {
        // Stores the id SQLite gave the new row, for example 1 for the first insert into an empty
        // table, so later updates and deletes of this object reach that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MyDevice entity) {
        // A null entity yields a null key instead of an error.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MyDevice entity) {
        // True once the entity has an id: after it was inserted or loaded, or when the id was set
        // by hand.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets existing rows be updated from MyDevice objects.
        return true;
    }
}
