package com.veltato.motor.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.veltato.motor.im.MotorHelper;

/**
 * The chat database of the signed-in user (one file per IM user): contacts ("uers"), invitations
 * ("new_friends_msgs"), robots, teams and the blocked-ids preferences ("pref"), with the columns
 * MotorDBManager reads and writes.
 */
public class ChatDbOpenHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static ChatDbOpenHelper instance;

    private static final String USERNAME_TABLE_CREATE = "CREATE TABLE uers ("
            + "em_id TEXT PRIMARY KEY, "
            + "nick TEXT, "
            + "avatar TEXT, "
            + "about TEXT, "
            + "follow TEXT, "
            + "block TEXT, "
            + "stick TEXT, "
            + "user_id TEXT, "
            + "time INTEGER);";

    private static final String INVITE_MESSAGE_TABLE_CREATE = "CREATE TABLE new_friends_msgs ("
            + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "username TEXT, "
            + "groupid TEXT, "
            + "groupname TEXT, "
            + "reason TEXT, "
            + "status INTEGER, "
            + "isInviteFromMe INTEGER, "
            + "unreadMsgCount INTEGER, "
            + "time INTEGER, "
            + "groupinviter TEXT);";

    private static final String ROBOT_TABLE_CREATE = "CREATE TABLE robots ("
            + "username TEXT PRIMARY KEY, "
            + "nick TEXT, "
            + "avatar TEXT);";

    private static final String TEAM_TABLE_CREATE = "CREATE TABLE teams ("
            + "team_id TEXT PRIMARY KEY, "
            + "im_group_id TEXT, "
            + "team_name TEXT, "
            + "team_status TEXT, "
            + "team_avatar TEXT, "
            + "team_time TEXT, "
            + "team_owner TEXT, "
            + "team_count INTEGER, "
            + "team_about TEXT, "
            + "team_users TEXT);";

    private static final String PREF_TABLE_CREATE = "CREATE TABLE pref ("
            + "disabled_groups TEXT, "
            + "disabled_ids TEXT);";

    private ChatDbOpenHelper(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    public static synchronized ChatDbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ChatDbOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * False when the open database belongs to another user (or none is open yet).
     */
    public static synchronized boolean isOpenFor(String user) {
        return instance != null && instance.getDatabaseName().equals(databaseNameOf(user));
    }

    private static String databaseNameOf(String user) {
        return (TextUtils.isEmpty(user) ? "guest" : user) + "_motor.db";
    }

    private static String getUserDatabaseName() {
        return databaseNameOf(MotorHelper.getInstance().getCurrentUserName());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(USERNAME_TABLE_CREATE);
        db.execSQL(INVITE_MESSAGE_TABLE_CREATE);
        db.execSQL(ROBOT_TABLE_CREATE);
        db.execSQL(TEAM_TABLE_CREATE);
        db.execSQL(PREF_TABLE_CREATE);
        // setList updates the one pref row, so it has to exist
        db.execSQL("INSERT INTO pref (disabled_groups, disabled_ids) VALUES (NULL, NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Closes the database of this user; the next getInstance opens the one of the user signed in
     * then.
     */
    public void closeDB() {
        synchronized (ChatDbOpenHelper.class) {
            if (instance != null) {
                instance.close();
                instance = null;
            }
        }
    }
}
