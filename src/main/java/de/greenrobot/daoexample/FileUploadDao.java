/*
 * Maps FileUpload objects to rows of FILE_UPLOAD through the hooks that greenDAO's AbstractDao
 * calls. bindValues fills an insert or update statement, and readKey and the two readEntity
 * methods turn cursor rows back into objects. updateKeyAfterInsert copies SQLite's new row id into
 * the entity. The column order is fixed in four places: the Properties ordinals 0 to 3, the CREATE
 * TABLE text, the bind indexes 1 to 4 and the cursor offsets 0 to 3. A change to one of them must
 * be made in all four. Because _id is INTEGER PRIMARY KEY, an entity inserted with a null id gets
 * its key from SQLite.
 */
package de.greenrobot.daoexample;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table FILE_UPLOAD, in the form greenDAO generates.
 */
public class FileUploadDao extends AbstractDao<FileUpload, Long> {

    public static final String TABLENAME = "FILE_UPLOAD";

    /**
     * Properties of entity FileUpload.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the true flag marks id as the primary key; the last argument is the SQL
         * column name, which differs from the Java field name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        public final static Property IsUpload = new Property(2, Boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property UserId = new Property(3, long.class, "userId", false, "USER_ID");
    };

    public FileUploadDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'FILE_UPLOAD' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FILE_NAME' TEXT," + // 1: fileName
                "'IS_UPLOAD' INTEGER," + // 2: isUpload
                "'USER_ID' INTEGER NOT NULL );"); // 3: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FILE_UPLOAD'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FileUpload entity) {
        // Clears the parameters left by the previous entity; null fields below are skipped, so
        // without this they would keep the earlier entity's values.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
        Boolean isUpload = entity.getIsUpload();
        if (isUpload != null) {
            // Booleans are stored as 1 or 0, and readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(3, isUpload ? 1L : 0L);
        }
        // userId is primitive, so it is always bound, which matches the NOT NULL column.
        stmt.bindLong(4, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FileUpload readEntity(Cursor cursor, int offset) {
        return new FileUpload(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isUpload
                cursor.getLong(offset + 3) // userId
        );
    }

    @Override
    public void readEntity(Cursor cursor, FileUpload entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsUpload(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setUserId(cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(FileUpload entity, long rowId) {
        // Copies SQLite's row id into the entity, so an object inserted with a null id knows its
        // key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FileUpload entity) {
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
