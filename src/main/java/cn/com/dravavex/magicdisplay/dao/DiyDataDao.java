/*
 * Maps DiyData objects to rows of the DIY_DATA table for greenDAO. Properties give each column an
 * ordinal and name, and createTable and dropTable manage the schema. bindValues writes an entity
 * into an insert or update statement, while readKey and the two readEntity methods turn a cursor
 * row back into objects. After an insert, updateKeyAfterInsert copies the new row id into the
 * entity so later updates and deletes find its row.
 */
package cn.com.dravavex.magicdisplay.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.dravavex.magicdisplay.bean.DiyData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DIY_DATA".
*/
public class DiyDataDao extends AbstractDao<DiyData, Long> {

    public static final String TABLENAME = "DIY_DATA";

    /**
     * Properties of entity DiyData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is both the cursor offset added in the read methods and the statement index
         * minus one in bindValues. For example, ImgUrl has ordinal 1, is read at offset + 1 and is
         * bound at index 2, so all three places must change together.
         */
        public final static Property DiyId = new Property(0, Long.class, "diyId", true, "_id");
        public final static Property ImgUrl = new Property(1, String.class, "imgUrl", false, "IMG_URL");
        public final static Property Data = new Property(2, byte[].class, "data", false, "DATA");
        public final static Property IsLink = new Property(3, boolean.class, "isLink", false, "IS_LINK");
        public final static Property ImageType = new Property(4, int.class, "imageType", false, "IMAGE_TYPE");
    }


    public DiyDataDao(DaoConfig config) {
        super(config);
    }
    
    public DiyDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table is
        // harmless; with false it fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // IS_LINK and IMAGE_TYPE are NOT NULL to match the primitive fields. IMG_URL and DATA may
        // hold NULL because the bind step skips null values.
        db.execSQL("CREATE TABLE " + constraint + "\"DIY_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: diyId
                "\"IMG_URL\" TEXT," + // 1: imgUrl
                "\"DATA\" BLOB," + // 2: data
                "\"IS_LINK\" INTEGER NOT NULL ," + // 3: isLink
                "\"IMAGE_TYPE\" INTEGER NOT NULL );"); // 4: imageType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIY_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DiyData entity) {
        // The statement is reused between entities. Clearing first keeps a null field from
        // carrying over the previous entity's value.
        stmt.clearBindings();
 
        Long diyId = entity.getDiyId();
        // When diyId is null, parameter 1 stays NULL and SQLite assigns the next AUTOINCREMENT id.
        if (diyId != null) {
            stmt.bindLong(1, diyId);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(2, imgUrl);
        }
 
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(3, data);
        }
        // The boolean is stored as 1 or 0.
        stmt.bindLong(4, entity.getIsLink() ? 1L: 0L);
        stmt.bindLong(5, entity.getImageType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DiyData entity) {
        // Does the same work as the DatabaseStatement overload for the platform SQLiteStatement,
        // so both must be kept in step.
        stmt.clearBindings();
 
        Long diyId = entity.getDiyId();
        if (diyId != null) {
            stmt.bindLong(1, diyId);
        }
 
        String imgUrl = entity.getImgUrl();
        if (imgUrl != null) {
            stmt.bindString(2, imgUrl);
        }
 
        byte[] data = entity.getData();
        if (data != null) {
            stmt.bindBlob(3, data);
        }
        stmt.bindLong(4, entity.getIsLink() ? 1L: 0L);
        stmt.bindLong(5, entity.getImageType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway through a row; with offset 0 the key is
        // column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DiyData readEntity(Cursor cursor, int offset) {
        // The arguments follow column order. For example, the row (5, "a", blob, 1, 2) at offset 0
        // gives diyId 5, isLink true and imageType 2.
        DiyData entity = new DiyData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // diyId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imgUrl
            cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2), // data
            cursor.getShort(offset + 3) != 0, // isLink
            cursor.getInt(offset + 4) // imageType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DiyData entity, int offset) {
        // The nullable Long expression selects setDiyId(Long), so a null id survives the refresh.
        entity.setDiyId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImgUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setData(cursor.isNull(offset + 2) ? null : cursor.getBlob(offset + 2));
        entity.setIsLink(cursor.getShort(offset + 3) != 0);
        entity.setImageType(cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DiyData entity, long rowId) {
        // In SQLite an INTEGER PRIMARY KEY is the rowid, so rowId is exactly the new _id value.
        entity.setDiyId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DiyData entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getDiyId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DiyData entity) {
        // A key counts as present only when diyId is non-null; this is what separates a stored
        // entity from a new one.
        return entity.getDiyId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this table instead of treating
        // entities as insert-only.
        return true;
    }
    
}
