/*
 * Maps ArticleEntity objects to rows of the ARTICLE_ENTITY SQLite table for greenDAO. It creates
 * and drops the table, binds an entity's fields to statement parameters for inserts and updates,
 * and rebuilds entities from cursor rows. Every part depends on one column order, with id at
 * position 0 through time at 11, shared by the Properties list, the CREATE statement, both
 * bindValues overloads and both readEntity methods. The key is the Long id in column _id; a null
 * id marks an entity not yet inserted, and the row id SQLite assigns on insert is written back
 * into it.
 */
package com.veltato.motor.database.greenDao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.veltato.motor.model.entity.ArticleEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for the ARTICLE_ENTITY table, mapping each ArticleEntity to one row keyed by the Long id stored in column
 * _id.
 */
public class ArticleEntityDao extends AbstractDao<ArticleEntity, Long> {

    /**
     * createTable and dropTable spell this table name out again in quotes, so a rename has to
     * change all three places.
     */
    public static final String TABLENAME = "ARTICLE_ENTITY";

    /**
     * Properties of entity ArticleEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A Property's ordinal is its column position: it is read at cursor offset + ordinal and
         * bound at parameter ordinal + 1. For Title, ordinal 6 is read at offset + 6 and bound at
         * index 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CoverImages = new Property(1, String.class, "coverImages", false, "COVER_IMAGES");
        public final static Property Location = new Property(2, String.class, "location", false, "LOCATION");
        public final static Property Latlon = new Property(3, String.class, "latlon", false, "LATLON");
        /**
         * The field and column keep the spelling lableId and LABLE_ID, and queries must use them
         * as written.
         */
        public final static Property LableId = new Property(4, String.class, "lableId", false, "LABLE_ID");
        public final static Property LableName = new Property(5, String.class, "lableName", false, "LABLE_NAME");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property TopicId = new Property(7, String.class, "topicId", false, "TOPIC_ID");
        public final static Property TopicName = new Property(8, String.class, "topicName", false, "TOPIC_NAME");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        public final static Property UserId = new Property(10, String.class, "userId", false, "USER_ID");
        public final static Property Time = new Property(11, String.class, "time", false, "TIME");
    }

    public ArticleEntityDao(DaoConfig config) {
        super(config);
    }

    public ArticleEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "ARTICLE_ENTITY"
        // (...), so calling it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY, so it is SQLite's row id, and AUTOINCREMENT stops SQLite
        // from reusing the ids of deleted rows; every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"ARTICLE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COVER_IMAGES\" TEXT ," + // 1: coverImages
                "\"LOCATION\" TEXT ," + // 2: location
                "\"LATLON\" TEXT ," + // 3: latlon
                "\"LABLE_ID\" TEXT ," + // 4: lableId
                "\"LABLE_NAME\" TEXT ," + // 5: lableName
                "\"TITLE\" TEXT ," + // 6: title
                "\"TOPIC_ID\" TEXT ," + // 7: topicId
                "\"TOPIC_NAME\" TEXT ," + // 8: topicName
                "\"CONTENT\" TEXT ," + // 9: content
                "\"USER_ID\" TEXT ," + // 10: userId
                "\"TIME\" TEXT);"); // 11: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table throws an SQL error; with true it does
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ARTICLE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ArticleEntity entity) {
        // Clearing first matters because a null field is skipped rather than bound, so without it
        // a reused statement would keep the previous entity's value at that index.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 unbound, which means NULL, so on insert SQLite assigns
            // the next row id.
            stmt.bindLong(1, id);
        }

        String coverImages = entity.getCoverImages();
        if (coverImages != null) {
            stmt.bindString(2, coverImages);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(3, location);
        }

        String latlon = entity.getLatlon();
        if (latlon != null) {
            stmt.bindString(4, latlon);
        }

        String lableId = entity.getLableId();
        if (lableId != null) {
            stmt.bindString(5, lableId);
        }

        String lableName = entity.getLableName();
        if (lableName != null) {
            stmt.bindString(6, lableName);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        String topicId = entity.getTopicId();
        if (topicId != null) {
            stmt.bindString(8, topicId);
        }

        String topicName = entity.getTopicName();
        if (topicName != null) {
            stmt.bindString(9, topicName);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(12, time);
        }
    }

    /**
     * These are the same bindings as the DatabaseStatement overload, made for a raw
     * SQLiteStatement; the two must be kept identical when a column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ArticleEntity entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String coverImages = entity.getCoverImages();
        if (coverImages != null) {
            stmt.bindString(2, coverImages);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(3, location);
        }

        String latlon = entity.getLatlon();
        if (latlon != null) {
            stmt.bindString(4, latlon);
        }

        String lableId = entity.getLableId();
        if (lableId != null) {
            stmt.bindString(5, lableId);
        }

        String lableName = entity.getLableName();
        if (lableName != null) {
            stmt.bindString(6, lableName);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        String topicId = entity.getTopicId();
        if (topicId != null) {
            stmt.bindString(8, topicId);
        }

        String topicName = entity.getTopicName();
        if (topicName != null) {
            stmt.bindString(9, topicName);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(11, userId);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(12, time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, and the key is the first
        // of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ArticleEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, whose argument order must follow
        // the column order; a NULL column becomes a null field, not an empty string or 0.
        ArticleEntity entity = new ArticleEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // coverImages
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // location
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // latlon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lableId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lableName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // title
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // topicId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // topicName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // content
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // userId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // time
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ArticleEntity entity, int offset) {
        // Refills an entity that already exists instead of creating one, with the same handling of
        // NULL columns.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCoverImages(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocation(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLatlon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLableId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLableName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTopicId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTopicName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }

    @Override
    protected final Long updateKeyAfterInsert(ArticleEntity entity, long rowId) {
        // rowId is the value SQLite assigned to _id, so after insert the entity carries its key
        // and hasKey() returns true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ArticleEntity entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ArticleEntity entity) {
        // Expects a non-null entity; it returns true once an id is set, whether by an insert or by
        // the caller.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returns true because ArticleEntity has setters, which the in-place readEntity relies on.
        return true;
    }

}
