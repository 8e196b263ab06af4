/*
 * Maps MotorRidingInfoEntity objects to rows of the MOTOR_RIDING_INFO_ENTITY table for greenDAO.
 * Properties fixes the column order 0 to 14. createTable, both bindValues overloads and both
 * readEntity overloads must follow that same order: statements bind at column+1, and cursors read
 * at offset+column. The fields id, userId, userMotorbikeId, imei and address are bound only when
 * non-null and read back as null from null cells. Every numeric field is always bound into a NOT
 * NULL column. After an insert, updateKeyAfterInsert writes the new row id back into the entity.
 */
package com.veltato.motor.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltato.motor.model.entity.MotorRidingInfoEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for the MOTOR_RIDING_INFO_ENTITY table, mapping each MotorRidingInfoEntity to one row keyed by the Long id stored in column
 * _id.
 */
public class MotorRidingInfoEntityDao extends AbstractDao<MotorRidingInfoEntity, Long> {

    /**
     * The DDL in createTable and dropTable spells the table name as a literal rather than using
     * this constant, so changing the constant alone does not rename the table.
     */
    public static final String TABLENAME = "MOTOR_RIDING_INFO_ENTITY";

    /**
     * Properties of entity MotorRidingInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is its column index for cursor reads and one less than its bind
         * index; the true flag marks id as the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property UserMotorbikeId = new Property(2, String.class, "userMotorbikeId", false, "USER_MOTORBIKE_ID");
        public final static Property Imei = new Property(3, String.class, "imei", false, "IMEI");
        /**
         * lat, lng, speed and totalDistance are double, altitude is float, and heading, mcc,
         * checkInfenc and satellite are int, matching the cursor getters used in readEntity.
         */
        public final static Property Lat = new Property(4, double.class, "lat", false, "LAT");
        public final static Property Lng = new Property(5, double.class, "lng", false, "LNG");
        public final static Property Altitude = new Property(6, float.class, "altitude", false, "ALTITUDE");
        public final static Property Speed = new Property(7, double.class, "speed", false, "SPEED");
        public final static Property Heading = new Property(8, int.class, "heading", false, "HEADING");
        public final static Property Mcc = new Property(9, int.class, "mcc", false, "MCC");
        public final static Property CheckInfenc = new Property(10, int.class, "checkInfenc", false, "CHECK_INFENC");
        public final static Property Satellite = new Property(11, int.class, "satellite", false, "SATELLITE");
        /**
         * ts is a long and is stored in an INTEGER column.
         */
        public final static Property Ts = new Property(12, long.class, "ts", false, "TS");
        public final static Property Address = new Property(13, String.class, "address", false, "ADDRESS");
        public final static Property TotalDistance = new Property(14, double.class, "totalDistance", false, "TOTAL_DISTANCE");
    }

    /**
     * Constructor without a session; DaoSession uses the overload below, which also takes the
     * session.
     */
    public MotorRidingInfoEntityDao(DaoConfig config) {
        super(config);
    }

    public MotorRidingInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists;
        // OpenHelper.onCreate passes false, so there an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on _id keeps SQLite from reusing the id of a deleted row. The columns
        // without NOT NULL are exactly the fields the entity holds as nullable objects.
        db.execSQL("CREATE TABLE " + constraint + "\"MOTOR_RIDING_INFO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT ," + // 1: userId
                "\"USER_MOTORBIKE_ID\" TEXT ," + // 2: userMotorbikeId
                "\"IMEI\" TEXT ," + // 3: imei
                "\"LAT\" REAL NOT NULL ," + // 4: lat
                "\"LNG\" REAL NOT NULL ," + // 5: lng
                "\"ALTITUDE\" REAL NOT NULL ," + // 6: altitude
                "\"SPEED\" REAL NOT NULL ," + // 7: speed
                "\"HEADING\" INTEGER NOT NULL ," + // 8: heading
                "\"MCC\" INTEGER NOT NULL ," + // 9: mcc
                "\"CHECK_INFENC\" INTEGER NOT NULL ," + // 10: checkInfenc
                "\"SATELLITE\" INTEGER NOT NULL ," + // 11: satellite
                "\"TS\" INTEGER NOT NULL ," + // 12: ts
                "\"ADDRESS\" TEXT ," + // 13: address
                "\"TOTAL_DISTANCE\" REAL NOT NULL);"); // 14: totalDistance
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Deletes the table with all its rows; ifExists true, as DevOpenHelper passes, avoids an
        // error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MOTOR_RIDING_INFO_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MotorRidingInfoEntity entity) {
        // Statements are reused across entities and null fields skip their bind, so without this
        // clear a null field would be written with the previous entity's value at that index.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so _id receives NULL and SQLite assigns the next
        // row id, which the insert then returns.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String userMotorbikeId = entity.getUserMotorbikeId();
        if (userMotorbikeId != null) {
            stmt.bindString(3, userMotorbikeId);
        }

        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(4, imei);
        }
        // Primitive fields are bound unconditionally at Property ordinal plus one, so lat at
        // ordinal 4 binds at index 5.
        stmt.bindDouble(5, entity.getLat());
        stmt.bindDouble(6, entity.getLng());
        stmt.bindDouble(7, entity.getAltitude());
        stmt.bindDouble(8, entity.getSpeed());
        // The int values heading, mcc, checkInfenc and satellite widen to long for bindLong.
        stmt.bindLong(9, entity.getHeading());
        stmt.bindLong(10, entity.getMcc());
        stmt.bindLong(11, entity.getCheckInfenc());
        stmt.bindLong(12, entity.getSatellite());
        stmt.bindLong(13, entity.getTs());

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(14, address);
        }
        stmt.bindDouble(15, entity.getTotalDistance());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MotorRidingInfoEntity entity) {
        // Same binding as the DatabaseStatement overload, for the raw Android statement type; any
        // column change must be made in both overloads.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String userMotorbikeId = entity.getUserMotorbikeId();
        if (userMotorbikeId != null) {
            stmt.bindString(3, userMotorbikeId);
        }

        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(4, imei);
        }
        stmt.bindDouble(5, entity.getLat());
        stmt.bindDouble(6, entity.getLng());
        stmt.bindDouble(7, entity.getAltitude());
        stmt.bindDouble(8, entity.getSpeed());
        stmt.bindLong(9, entity.getHeading());
        stmt.bindLong(10, entity.getMcc());
        stmt.bindLong(11, entity.getCheckInfenc());
        stmt.bindLong(12, entity.getSatellite());
        stmt.bindLong(13, entity.getTs());

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(14, address);
        }
        stmt.bindDouble(15, entity.getTotalDistance());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, at offset + 0; a non-zero offset
        // lets a joined query place this entity's columns after other columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MotorRidingInfoEntity readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which must match the column order. The ID,
        // USER_ID, USER_MOTORBIKE_ID, IMEI and ADDRESS cells get an isNull check, while the NOT
        // NULL columns are read directly.
        MotorRidingInfoEntity entity = new MotorRidingInfoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // userMotorbikeId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imei
            cursor.getDouble(offset + 4), // lat
            cursor.getDouble(offset + 5), // lng
            cursor.getFloat(offset + 6), // altitude
            cursor.getDouble(offset + 7), // speed
            cursor.getInt(offset + 8), // heading
            cursor.getInt(offset + 9), // mcc
            cursor.getInt(offset + 10), // checkInfenc
            cursor.getInt(offset + 11), // satellite
            cursor.getLong(offset + 12), // ts
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // address
            cursor.getDouble(offset + 14) // totalDistance
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MotorRidingInfoEntity entity, int offset) {
        // Refills an existing entity in place instead of creating one, using the same column
        // offsets as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserMotorbikeId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImei(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLat(cursor.getDouble(offset + 4));
        entity.setLng(cursor.getDouble(offset + 5));
        // ALTITUDE is read with getFloat because the field is a float, even though the column type
        // is REAL.
        entity.setAltitude(cursor.getFloat(offset + 6));
        entity.setSpeed(cursor.getDouble(offset + 7));
        entity.setHeading(cursor.getInt(offset + 8));
        entity.setMcc(cursor.getInt(offset + 9));
        entity.setCheckInfenc(cursor.getInt(offset + 10));
        entity.setSatellite(cursor.getInt(offset + 11));
        entity.setTs(cursor.getLong(offset + 12));
        entity.setAddress(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTotalDistance(cursor.getDouble(offset + 14));
     }

    @Override
    protected final Long updateKeyAfterInsert(MotorRidingInfoEntity entity, long rowId) {
        // Stores the row id SQLite assigned so the entity has its key after insert; for example,
        // the first row in a table that never held one gets rowId 1 and id 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MotorRidingInfoEntity entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MotorRidingInfoEntity entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument; an entity with
        // a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows of this entity.
        return true;
    }

}
