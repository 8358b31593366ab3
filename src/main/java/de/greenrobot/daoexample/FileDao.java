/*
 * Maps File to the four-column FILE table. The Property indexes, the createTable column order, the
 * readEntity offsets and the bindValues indexes minus one all describe the same order, so adding
 * or moving a column means changing all of them together. The Boolean field is kept in an INTEGER
 * column and changed on both write and read.
 */
package de.greenrobot.daoexample;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table FILE, in the form greenDAO generates.
 */
public class FileDao extends AbstractDao<File, Long> {

    public static final String TABLENAME = "FILE";

    /**
     * Properties of entity File.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FileName = new Property(1, String.class, "fileName", false, "FILE_NAME");
        /**
         * SQLite has no boolean type, so this property's column is INTEGER in createTable.
         */
        public final static Property IsDownload = new Property(2, Boolean.class, "isDownload", false, "IS_DOWNLOAD");
        public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
    };

    public FileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false the CREATE throws if FILE already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'FILE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'FILE_NAME' TEXT," + // 1: fileName
                "'IS_DOWNLOAD' INTEGER," + // 2: isDownload
                "'STATUS' INTEGER);"); // 3: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing FILE table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FILE'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, File entity) {
        // Bindings last between runs of a reused statement, so clearing them makes every null
        // field go in as NULL and not as the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id is left unbound so SQLite gives the row a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(2, fileName);
        }
        Boolean isDownload = entity.getIsDownload();
        if (isDownload != null) {
            // true is stored as 1 and false as 0; null leaves the column NULL, so three states
            // survive the round trip.
            stmt.bindLong(3, isDownload ? 1L : 0L);
        }
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(4, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a cursor where FILE's columns don't start at column
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public File readEntity(Cursor cursor, int offset) {
        // The Boolean is read as any non-zero value meaning true, so a stored 2 also reads as
        // true, while NULL gives null.
        return new File(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fileName
                cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0, // isDownload
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // status
        );
    }

    @Override
    public void readEntity(Cursor cursor, File entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFileName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // The same decoding as the constructor path, but it overwrites the fields of an entity
        // that is passed in.
        entity.setIsDownload(cursor.isNull(offset + 2) ? null : cursor.getShort(offset + 2) != 0);
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(File entity, long rowId) {
        // The rowid from the insert becomes the entity's id, so the entity can be found by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(File entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets updates be written back to existing FILE rows.
        return true;
    }

}
