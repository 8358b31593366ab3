/*
 * Maps Update objects to rows of UPDATE_DATE through greenDAO's AbstractDao hooks, in the same way
 * FileUploadDao does for its table. bindValues fills statements, readKey and readEntity read
 * cursor rows back, and updateKeyAfterInsert stores the new row id. Both columns are nullable, so
 * each field is bound or read only when it is present. The positions line up across the Properties
 * ordinals 0 and 1, the bind indexes 1 and 2 and the cursor offsets 0 and 1.
 */
package de.greenrobot.daoexample;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table UPDATE_DATE (UPDATE is an SQL keyword that greenDAO's statements leave unquoted),
 * in the form greenDAO generates.
 */
public class UpdateDao extends AbstractDao<Update, Long> {

    /**
     * The table name differs from the entity name. createTable and dropTable spell it out again,
     * so a rename has to touch all three places.
     */
    public static final String TABLENAME = "UPDATE_DATE";

    /**
     * Properties of entity Update.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Date = new Property(1, Long.class, "date", false, "DATE");
    };

    public UpdateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'UPDATE_DATE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'DATE' INTEGER);"); // 1: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'UPDATE_DATE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Update entity) {
        // Resets the bindings so that a null date does not reuse the value bound for an earlier
        // entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        Long date = entity.getDate();
        if (date != null) {
            stmt.bindLong(2, date);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Update readEntity(Cursor cursor, int offset) {
        return new Update(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // date
        );
    }

    @Override
    public void readEntity(Cursor cursor, Update entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // A NULL DATE column leaves date null instead of turning it into 0.
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(Update entity, long rowId) {
        // Writes SQLite's row id back, so an Update inserted without an id can later be updated or
        // deleted by its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Update entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
