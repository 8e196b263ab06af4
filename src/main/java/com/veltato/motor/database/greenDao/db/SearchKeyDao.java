/*
 * Maps SearchKey objects to rows of the SQLite table SEARCH_KEY through greenDAO. Properties lists
 * the eleven columns with their 0-based ordinals, and createTable and dropTable manage the schema
 * in that same column order. bindValues writes an entity into a prepared statement at ordinal+1,
 * and readKey and readEntity read it back from a cursor at offset+ordinal, so writing and reading
 * must agree on that order. After an insert, greenDAO calls updateKeyAfterInsert to copy the
 * generated row id into the entity, and getKey and hasKey expose that id.
 */
package com.veltato.motor.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltato.motor.model.entity.SearchKey;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SearchKeyDao extends AbstractDao<SearchKey, Long> {

    public static final String TABLENAME = "SEARCH_KEY";

    /**
     * Properties of entity SearchKey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the 0-based column position that bindValues uses as ordinal+1 and
         * readEntity uses as offset+ordinal; only Id is flagged true as the primary key, and it
         * maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        /**
         * Dis is a primitive int with no null state, so its column is declared NOT NULL and it is
         * bound and read without null checks.
         */
        public final static Property Dis = new Property(3, int.class, "dis", false, "DIS");
        public final static Property Latlon = new Property(4, String.class, "latlon", false, "LATLON");
        public final static Property UserId = new Property(5, String.class, "userId", false, "USER_ID");
        public final static Property PoId = new Property(6, String.class, "poId", false, "PO_ID");
        public final static Property ProviceName = new Property(7, String.class, "proviceName", false, "PROVICE_NAME");
        public final static Property CityName = new Property(8, String.class, "cityName", false, "CITY_NAME");
        public final static Property AreaName = new Property(9, String.class, "areaName", false, "AREA_NAME");
        public final static Property AdName = new Property(10, String.class, "adName", false, "AD_NAME");
    }


    public SearchKeyDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Constructor used when a DaoSession owns this DAO; the constructor above takes only the
     * config.
     */
    public SearchKeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: ifNotExists=true produces CREATE TABLE IF NOT EXISTS "SEARCH_KEY" (...), so a
        // repeat call on an existing schema does nothing; false lets SQLite report an error if the
        // table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here matches the Properties ordinals; _id is INTEGER PRIMARY KEY
        // AUTOINCREMENT, so inserting a NULL id makes SQLite assign the next row id.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_KEY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"DESC\" TEXT," + // 2: desc
                "\"DIS\" INTEGER NOT NULL ," + // 3: dis
                "\"LATLON\" TEXT," + // 4: latlon
                "\"USER_ID\" TEXT," + // 5: userId
                "\"PO_ID\" TEXT," + // 6: poId
                "\"PROVICE_NAME\" TEXT," + // 7: proviceName
                "\"CITY_NAME\" TEXT," + // 8: cityName
                "\"AREA_NAME\" TEXT," + // 9: areaName
                "\"AD_NAME\" TEXT);"); // 10: adName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Example: ifExists=false produces DROP TABLE "SEARCH_KEY", which SQLite rejects when the
        // table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_KEY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchKey entity) {
        // Statements are reused, so bindings are cleared first: a field skipped below for being
        // null stays unbound, which SQLite treats as NULL, instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement indexes are 1-based, so each field binds at its Properties ordinal plus
            // one (Title, ordinal 1, binds at 2); a null id is left unbound so the AUTOINCREMENT
            // column gets a generated value.
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
        // Always bound, because dis is a primitive and the DIS column rejects NULL.
        stmt.bindLong(4, entity.getDis());
 
        String latlon = entity.getLatlon();
        if (latlon != null) {
            stmt.bindString(5, latlon);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        String poId = entity.getPoId();
        if (poId != null) {
            stmt.bindString(7, poId);
        }
 
        String proviceName = entity.getProviceName();
        if (proviceName != null) {
            stmt.bindString(8, proviceName);
        }
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(9, cityName);
        }
 
        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(10, areaName);
        }
 
        String adName = entity.getAdName();
        if (adName != null) {
            stmt.bindString(11, adName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchKey entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; both
        // overloads must change together whenever a column changes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }
        stmt.bindLong(4, entity.getDis());
 
        String latlon = entity.getLatlon();
        if (latlon != null) {
            stmt.bindString(5, latlon);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(6, userId);
        }
 
        String poId = entity.getPoId();
        if (poId != null) {
            stmt.bindString(7, poId);
        }
 
        String proviceName = entity.getProviceName();
        if (proviceName != null) {
            stmt.bindString(8, proviceName);
        }
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(9, cityName);
        }
 
        String areaName = entity.getAreaName();
        if (areaName != null) {
            stmt.bindString(10, areaName);
        }
 
        String adName = entity.getAdName();
        if (adName != null) {
            stmt.bindString(11, adName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; the key is column offset+0,
        // and an SQL NULL becomes a null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchKey readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its Properties ordinal and passed by position to the
        // SearchKey constructor, so the argument order must stay aligned; for example, with offset
        // 0 cityName comes from column 8. The isNull checks keep NULL text and ids as null instead
        // of a default value.
        SearchKey entity = new SearchKey( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // desc
            cursor.getInt(offset + 3), // dis
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // latlon
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // poId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // proviceName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // cityName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // areaName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // adName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchKey entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the readEntity
        // that builds a new object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDis(cursor.getInt(offset + 3));
        entity.setLatlon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPoId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setProviceName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCityName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setAreaName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAdName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SearchKey entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, rowId is the new row's primary key; writing it
        // back lets later update or delete calls on this object find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchKey entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SearchKey entity) {
        // A null id means the entity has no row id yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
