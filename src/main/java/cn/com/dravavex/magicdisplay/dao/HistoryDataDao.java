/*
 * Maps HistoryData objects to the HISTORY_DATA table for greenDAO. The static methods create or
 * drop the table, bindValues writes an entity's two fields into a statement, and
 * readKey/readEntity rebuild them from a cursor row. Column order must agree everywhere:
 * Properties ordinals 0 and 1, the columns in createTable, bind indexes 1 and 2, and cursor
 * offsets 0 and 1. After an insert, updateKeyAfterInsert copies the generated row id into the
 * entity, so hasKey then returns true for it.
 */
package cn.com.dravavex.magicdisplay.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.com.dravavex.magicdisplay.bean.HistoryData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HISTORY_DATA".
*/
public class HistoryDataDao extends AbstractDao<HistoryData, Long> {

    public static final String TABLENAME = "HISTORY_DATA";

    /**
     * Properties of entity HistoryData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is stored in "_id" as an autoincrement integer primary key. On the entity side
         * it is a nullable Long, so a new entity can be inserted with no id.
         */
        public final static Property HistoryId = new Property(0, Long.class, "historyId", true, "_id");
        public final static Property TextData = new Property(1, String.class, "textData", false, "TEXT_DATA");
    }


    public HistoryDataDao(DaoConfig config) {
        super(config);
    }
    
    public HistoryDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: historyId
                "\"TEXT_DATA\" TEXT);"); // 1: textData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HistoryData entity) {
        // The statement is reused between entities and a null field is simply not bound. Clearing
        // first makes that parameter NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long historyId = entity.getHistoryId();
        if (historyId != null) {
            // A null id leaves parameter 1 as NULL, so SQLite assigns the next autoincrement
            // value.
            stmt.bindLong(1, historyId);
        }
 
        String textData = entity.getTextData();
        if (textData != null) {
            stmt.bindString(2, textData);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HistoryData entity) {
        // Binds exactly as the DatabaseStatement overload does, but for the raw Android statement
        // type; both overloads must change together.
        stmt.clearBindings();
 
        Long historyId = entity.getHistoryId();
        if (historyId != null) {
            stmt.bindLong(1, historyId);
        }
 
        String textData = entity.getTextData();
        if (textData != null) {
            stmt.bindString(2, textData);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key sits at offset + 0. A
        // NULL column yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HistoryData readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, so a missing id or text becomes null instead of 0
        // or an empty value.
        HistoryData entity = new HistoryData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // historyId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // textData
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HistoryData entity, int offset) {
        // Refills an existing object in place, using the same offsets as the constructing
        // overload.
        entity.setHistoryId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTextData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HistoryData entity, long rowId) {
        // rowId is the id SQLite assigned on insert. Storing it lets later updates and deletes of
        // this same object find its row.
        entity.setHistoryId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HistoryData entity) {
        // A null entity gives a null key here, while hasKey dereferences its argument directly.
        if(entity != null) {
            return entity.getHistoryId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(HistoryData entity) {
        return entity.getHistoryId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
