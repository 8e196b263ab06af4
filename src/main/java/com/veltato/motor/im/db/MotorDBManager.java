/*
 * Stores the chat layer's local data and answers region lookups through two SQLite helpers fetched
 * once per manager instance. Contacts, robots, friend and group invitation messages, teams and the
 * blocked-id lists go to the chat database, while province, city and area lookups read the
 * shop_area table of the city database. Callers reach the single instance through getInstance.
 * Each public method gets a database from a helper, checks that it is open, runs one query or
 * write, and turns cursor rows into EaseUser, RobotUser, InviteMessage, TeamEntity or CityInfoBean
 * objects. Most instance methods are synchronized on the manager, so calls from different threads
 * run one at a time; closeDB closes the chat helper and drops the instance so that the next
 * getInstance builds a new one.
 */
package com.veltato.motor.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.HanziToPinyin;
import com.veltato.motor.MotorApplication;
import com.veltato.motor.im.domain.InviteMessage;
import com.veltato.motor.im.domain.RobotUser;
import com.veltato.motor.model.entity.CityInfoBean;
import com.veltato.motor.model.entity.TeamEntity;
import com.veltato.motor.model.entity.UserEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MotorDBManager {

    /**
     * Created eagerly when the class loads, so the application instance must already exist by
     * then. closeDB sets it back to null, and getInstance then recreates it lazily.
     */
    private static MotorDBManager dbMgr = new MotorDBManager();
    /**
     * Backs the contacts table "uers", robots, new_friends_msgs, pref and teams.
     */
    private ChatDbOpenHelper chatDbHelper;
    /**
     * Used only by the region queries at the end of the class, which read and never write.
     */
    private CityDbOpenHelper cityDbHelper;

    /**
     * Both helpers are obtained with the application context, which lives as long as the process
     * rather than any single screen.
     */
    private MotorDBManager(){
        Context mContext = MotorApplication.getInstance().getApplicationContext();
        chatDbHelper = ChatDbOpenHelper.getInstance(mContext);
        cityDbHelper = CityDbOpenHelper.getInstance(mContext);
    }

    /**
     * The static synchronized modifier locks the class, a different lock from the instance
     * methods. The null check only matters after closeDB has cleared dbMgr.
     */
    public synchronized static MotorDBManager getInstance() {
        if (dbMgr == null) {
            dbMgr = new MotorDBManager();
        }
        return dbMgr;
    }

    /**
     * save contact list
     *
     * @param contactList
     */
    public synchronized void saveContactList(List<EaseUser> contactList) {
        SQLiteDatabase db = chatDbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Clearing the table first makes this a full replacement: contacts missing from the
            // new list disappear, and an empty list leaves the table empty.
            db.delete("uers", null, null);
            for (EaseUser user : contactList) {
                ContentValues values = new ContentValues();

                // Contacts are keyed by username, or, when it is empty, by userId with hyphens
                // removed; for example "ab-12-cd" becomes "ab12cd". getContactList derives the
                // same key for rows with an empty em_id. A contact with an empty username
                // therefore needs a non-null userId here.
                if (TextUtils.isEmpty(user.getUsername())) {
                	values.put("em_id", user.getUserId().replace("-",""));
                } else {
                	values.put("em_id", user.getUsername());
                }

                if (user.getNick() != null)
                    values.put("nick", user.getNick());
                if (user.getAvatar() != null)
                    values.put("avatar", user.getAvatar());
                if (user.getAbout() != null)
                    values.put("about", user.getAbout());
                // The flags are stored as text, and a missing flag becomes the string "false". The
                // read methods hand them back as strings.
                if (user.getFollow() != null) {
                    values.put("follow", user.getFollow());
                } else {
                    values.put("follow", "false");
                }
                if (user.getBlock() != null) {
                    values.put("block", user.getBlock());
                } else {
                    values.put("block", "false");
                }
                if (user.getStick() != null) {
                    values.put("stick", user.getStick());
                } else {
                    values.put("stick", "false");
                }
                if (user.getUserId() != null) {
                    values.put("user_id", user.getUserId());
                }
                // Unlike saveContact, this bulk save never writes the time column.
                db.replace("uers", null, values);
            }
        }
    }

    /**
     * Returns true if at least one row has em_id equal to id. The loop only sets the flag. A
     * closed database gives false.
     */
    public synchronized boolean existContact(String id) {
        SQLiteDatabase db = chatDbHelper.getReadableDatabase();
        boolean exists = false;
        
        if (db.isOpen()) {
            String sql = String.format("select * from %s where %s=?",
                    "uers", "em_id");
            Cursor cursor = db.rawQuery(sql, new String[]{id});
            while (cursor.moveToNext()) {
            	exists = true;
            }
            cursor.close();
        }
        return exists;
    }

    /**
     * get contact list
     *
     * @return
     */
    public synchronized Map<String, EaseUser> getContactList() {
        SQLiteDatabase db = chatDbHelper.getReadableDatabase();
        // Hashtable rejects null keys and values, so every row needs a usable key after the
        // fallback below.
        Map<String, EaseUser> users = new Hashtable<String, EaseUser>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from uers",
                    null);
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("em_id"));
                String nick = cursor.getString(cursor.getColumnIndex("nick"));
                String avatar = cursor.getString(cursor.getColumnIndex(
                        "avatar"));
                String about = cursor.getString(cursor.getColumnIndex(
                        "about"));
                String stick = cursor.getString(cursor.getColumnIndex(
                        "stick"));
                String follow = cursor.getString(cursor.getColumnIndex(
                        "follow"));
                String block  = cursor.getString(cursor.getColumnIndex(
                        "block"));
                String userId  = cursor.getString(cursor.getColumnIndex(
                        "user_id"));
                long updateTime = cursor.getLong(cursor.getColumnIndex(
                        "time"));
                EaseUser user = new EaseUser(id);
                user.setNick(nick);
                // The stored nick fills both the nick and nickname fields of the contact.
                user.setNickname(nick);
                user.setAvatar(avatar);
                user.setAbout(about);
                user.setUpdateTime(updateTime);
                user.setFollow(follow);
                user.setBlock(block);
                user.setStick(stick);
                user.setUserId(userId);
                // This mirrors the save-side fallback for rows with an empty em_id. The EaseUser
                // was already built with the empty id, so only the map key gets the
                // hyphen-stripped userId.
                if (TextUtils.isEmpty(id)) {
                	id = userId.replace("-","");
				}
                // These four fixed ids get an empty initial letter. Every other contact has its
                // letter computed by EaseCommonUtils.setUserInitialLetter.
                if (id.equals("item_new_friends")
                        || id.equals("item_groups")
                        || id.equals("item_chatroom")
                        || id.equals("item_robots")) {
                    user.setInitialLetter("");
                } else {
                    EaseCommonUtils.setUserInitialLetter(user);
                }
                users.put(id, user);
            }
            cursor.close();
        }
        return users;
    }

    /**
     * get single contact
     *
     * @return
     */
    public synchronized EaseUser getContact(String userId) {
    	// A null or empty id returns null without touching the database.
    	if (TextUtils.isEmpty(userId))
    		return null;
        SQLiteDatabase db = chatDbHelper.getReadableDatabase();
        EaseUser user = null;
        if (db.isOpen()) {
            // Any exception during the query or row reading is printed and swallowed. The method
            // then returns whatever user held at that point: null, or a contact already built.
            try {
            	String sql = String.format("select * from %s where %s=?",
                        "uers", "em_id");
            	Cursor cursor = db.rawQuery(sql, new String[]{userId});
            	
                // If several rows match, the last one wins. The contact is built with the
                // requested id, which equals the stored em_id through the where clause.
                while (cursor.moveToNext()) {
                	user = new EaseUser(userId);
                	String nick = cursor.getString(cursor.getColumnIndex("nick"));
	                String avatar = cursor.getString(cursor.getColumnIndex(
	                        "avatar"));
	                String about = cursor.getString(cursor.getColumnIndex(
	                        "about"));
	                String stick = cursor.getString(cursor.getColumnIndex(
	                        "stick"));
	                String follow = cursor.getString(cursor.getColumnIndex(
	                        "follow"));
	                String block = cursor.getString(cursor.getColumnIndex(
	                        "block"));
	                String uId = cursor.getString(cursor.getColumnIndex(
	                        "user_id"));
	                long updateTime = cursor.getLong(cursor.getColumnIndex(
	                        "time"));
	                user.setNick(nick);
	                user.setNickname(nick);
	                user.setAvatar(avatar);
	                user.setAbout(about);
	                user.setUpdateTime(updateTime);
	                user.setFollow(follow);
	                user.setBlock(block);
	                user.setStick(stick);
	                user.setUserId(uId);
                }
                cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return user;
    }

    /**
     * Rows are matched on em_id, so callers must pass the same key the save methods derived. A
     * missing id deletes nothing.
     */
    public synchronized void deleteContact(String userId) {
        SQLiteDatabase db = chatDbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("uers",
                    "em_id = ?", new String[]{userId});
        }
    }

    public synchronized void saveContact(EaseUser user) {
        SQLiteDatabase db = chatDbHelper.getWritableDatabase();
        // The values are built before the open check, so a closed database silently skips the
        // write.
        ContentValues values = new ContentValues();
        if (TextUtils.isEmpty(user.getUsername())) {
        	values.put("em_id", user.getUserId().replace("-", ""));
        } else {
        	values.put("em_id", user.getUsername());
        }
        
        if (user.getNick() != null)
            values.put("nick", user.getNick());
        if (user.getAvatar() != null)
            values.put("avatar", user.getAvatar());
        if (user.getAbout() != null)
            values.put("about", user.getAbout());
        if (user.getFollow() != null) {
            values.put("follow", user.getFollow());
        } else {
            values.put("follow", "false");
        }
        if (user.getBlock() != null) {
            values.put("block", user.getBlock());
        } else {
            values.put("block", "false");
        }
        if (user.getStick() != null) {
            values.put("stick", user.getStick());
        } else {
            values.put("stick", "false");
        }
        if (user.getUserId() != null) {
            values.put("user_id", user.getUserId());
        }
        // The update time is only written when it is positive. A zero or negative value leaves the
        // column out of the row.
        if (user.getUpdateTime() > 0) {
            values.put("time", user.getUpdateTime());
        }
        if (db.isOpen()) {
            // replace inserts the row, or swaps out any existing row that conflicts on the table's
            // unique constraints.
            db.replace("uers", null, values);
        }
    }

    /**
     * 更新联系人信息
     *
     * @param user
     */
    public synchronized void updateContact(EaseUser user) {
        SQLiteDatabase db = chatDbHelper.getWritableDatabase();
        // Unlike saveContact, null fields are skipped instead of defaulting to "false", so they
        // keep their stored values. If every field is null and the time is not positive, values is
        // empty and SQLiteDatabase.update throws IllegalArgumentException.
        ContentValues values = new ContentValues();
        if (user.getNick() != null)
            values.put("nick", user.getNick());
        if (user.getAvatar() != null)
            values.put("avatar", user.getAvatar());
        if (user.getAbout() != null)
            values.put("about", user.getAbout());
        if (user.getFollow() != null)
            values.put("follow", user.getFollow());
        if (user.getBlock() != null)
            values.put("block", user.getBlock());
        if (user.getStick() != null)
            values.put("stick", user.getStick());
        if (user.getUserId() != null)
            values.put("user_id", user.getUserId());
        if (user.getUpdateTime() > 0) {
            values.put("time", user.getUpdateTime());
        }
        if (db.isOpen()) {
            // The row is matched on getUsername only. The userId-derived key used by the save
            // methods is not applied here.
            db.update("uers", values,
                    "em_id = ?",
                    new String[]{user.getUsername()});
        }
    }

    /**
     * 设置屏蔽群聊id
     *
     * @param groups
     */
    public void setDisabledGroups(List<String> groups) {
        // Stored in the disabled_groups column of pref through setList.
        setList("disabled_groups", groups);
    }

    /**
     * 获取屏蔽群聊id
     *
     * @return
     */
    public List<String> getDisabledGroups() {
        return getList("disabled_groups");
    }

    /**
     * 设置屏蔽人的id
     *
     * @param ids
     */
    public void setDisabledIds(List<String> ids) {
        // Stored in the disabled_ids column of pref through setList.
        setList("disabled_ids", ids);
    }

    /**
     * 获取屏蔽人的id
     *
     * @return
     */
    public List<String> getDisabledIds() {
        return getList("disabled_ids");
    }

    /**
     * Joins the entries with a trailing '$' after each one, so ["g1","g2"] is stored as "g1$g2$"
     * and an empty list as "". A null list throws NullPointerException while iterating.
     */
    private synchronized void setList(String column, List<String> allStrings) {
        StringBuilder strBuilder = new StringBuilder();

        for (String str : allStrings) {
            strBuilder.append(str).append("$");
        }
        SQLiteDatabase db = chatDbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put(column, strBuilder.toString());
            // With no where clause, every pref row gets the value. If pref has no row, nothing is
            // stored and getList later returns null.
            db.update("pref", values, null, null);
        }
    }

    /**
     * The column name is concatenated into the SQL. The only callers pass the fixed names
     * disabled_groups and disabled_ids.
     */
    private synchronized List<String> getList(String column) {
        SQLiteDatabase db = chatDbHelper.getReadableDatabase();
        String allStrings = "";
        Cursor cursor = db.rawQuery("select " + column + " from pref", null);
        // Only the first pref row is read. With no row at all, the method closes the cursor and
        // returns null.
        if (cursor.moveToFirst()) {
            allStrings = cursor.getString(0);
        } else {
            cursor.close();
            return null;
        }
        cursor.close();
        // A stored "" (an empty list saved by setList) reads back as null, not as an empty list.
        if (allStrings == null || allStrings.equals("")) {
            return null;
        }

        // entries are stored joined by a literal '$'
        String[] array = allStrings.split("\\$");
        // A value made only of separators, such as "$", splits into zero elements and also returns
        // null.
        if (array.length > 0) {
            List<String> list = new ArrayList<String>();
            Collections.addAll(list, array);

            return list;
        }

        return null;
    }

    public synchronized Integer saveMessage(InviteMessage message) {
        SQLiteDatabase db = chatDbHelper.getWritableDatabase();
        Integer id = -1;
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("username", message.getFrom());
            values.put("groupid", message.getGroupId());
            values.put("groupname", message.getGroupName());
            values.put("reason", message.getReason());
            values.put("time", message.getTime());
            // The status is stored as its enum ordinal, and getMessagesList maps it back by index.
            // Reordering the enum constants would change the meaning of rows already stored.
            values.put("status", message.getStatus().ordinal());
            values.put("groupinviter", message.getGroupInviter());
            db.insert("new_friends_msgs", null, values);
            // last_insert_rowid() gives the rowid of this connection's most recent insert. The
            // FROM clause repeats it once per table row, and the table has at least the row just
            // inserted, so moveToFirst finds a value.
            Cursor cursor = db.rawQuery("select last_insert_rowid() from " +
                    "new_friends_msgs", null);
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
            cursor.close();
        }
        // Returns -1 when the database is not open.
        return id;
    }

    /**
     * The caller supplies the column names in values. id is the value saveMessage returned.
     */
    public synchronized void updateMessage(int id, ContentValues values) {
        SQLiteDatabase db = chatDbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.update("new_friends_msgs", values, "id = ?", new String[] { String.valueOf(id) });
        }
    }

    public synchronized List<InviteMessage> getMessagesList() {
        SQLiteDatabase db = chatDbHelper.getReadableDatabase();
        List<InviteMessage> msgs = new ArrayList<InviteMessage>();
        if (db.isOpen()) {
            String sql = String.format("select * from %s desc ",
                    "new_friends_msgs");
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                InviteMessage msg = new InviteMessage();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String from = cursor.getString(cursor.getColumnIndex("username"));
                String groupid = cursor.getString(cursor.getColumnIndex("groupid"));
                String groupname = cursor.getString(cursor.getColumnIndex("groupname"));
                String reason = cursor.getString(cursor.getColumnIndex("reason"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                int status = cursor.getInt(cursor.getColumnIndex("status"));
                String groupInviter= cursor.getString(cursor.getColumnIndex("groupinviter"));
                msg.setId(id);
                msg.setFrom(from);
                msg.setGroupId(groupid);
                msg.setGroupName(groupname);
                msg.setReason(reason);
                msg.setTime(time);
                msg.setGroupInviter(groupInviter);
                // The stored ordinal indexes InviteMessageStatus.values(). An ordinal outside the
                // enum's range throws ArrayIndexOutOfBoundsException.
                msg.setStatus(InviteMessage.InviteMessageStatus.values()[status]);
                msgs.add(msg);
            }
            cursor.close();
        }

        return msgs;
    }

    /**
     * Removes every invitation row whose username, the sender stored by saveMessage, matches.
     */
    public synchronized void deleteMessage(String from) {
        SQLiteDatabase db = chatDbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("new_friends_msgs", "username = ?", new String[]{from});
        }
    }

    public synchronized void deleteGroupMessage(String groupId) {
        SQLiteDatabase db = chatDbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Removes all rows for the group, whoever sent them.
            db.delete("new_friends_msgs", "groupid = ?", new String[]{groupId});
        }
    }

    public synchronized void deleteGroupMessage(String groupId, String invitor) {
        SQLiteDatabase db = chatDbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Narrows the group delete to rows from a single inviter stored in username.
            db.delete("new_friends_msgs", "groupid = ? AND username = ? ", new String[]{groupId, invitor});
        }
    }

    /**
     * Reads unreadMsgCount from the first row only. An empty table gives 0.
     */
    synchronized int getUnreadNotifyCount() {
        int count = 0;
        SQLiteDatabase db = chatDbHelper.getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select unreadMsgCount from " +
                    "new_friends_msgs", null);
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

    synchronized void setUnreadNotifyCount(int count) {
        SQLiteDatabase db = chatDbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("unreadMsgCount", count);

            // With no where clause, the count is written to every row. On an empty table nothing
            // is stored, so getUnreadNotifyCount keeps returning 0.
            db.update("new_friends_msgs", values, null, null);
        }
    }

    /**
     * Only the chat helper is closed; the city helper is left as is. Clearing dbMgr makes the next
     * getInstance create a new manager that fetches its helpers again.
     */
    synchronized public void closeDB() {
        if (chatDbHelper != null) {
            chatDbHelper.closeDB();
        }
        dbMgr = null;
    }

    /**
     * save robot list
     */
    public synchronized void saveRobotList(List<RobotUser> contactList) {
        SQLiteDatabase db = chatDbHelper.getWritableDatabase();
        if (db.isOpen()) {
            // Same clear-then-write pattern as saveContactList: the table ends up holding exactly
            // the given robots.
            db.delete("robots", null, null);
            for (RobotUser user : contactList) {
                ContentValues values = new ContentValues();
                values.put("username", user.getUsername());
                if (user.getNick() != null)
                    values.put("nick", user.getNick());
                if (user.getAvatar() != null)
                    values.put("avatar", user.getAvatar());
                db.replace("robots", null, values);
            }
        }
    }

    /**
     * get robot list
     *
     * @return
     */
    public synchronized Map<String, RobotUser> getRobotList() {
        SQLiteDatabase db = chatDbHelper.getReadableDatabase();
        // The map is only created when the cursor has rows, so an empty robots table returns null
        // rather than an empty map.
        Map<String, RobotUser> users = null;
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from robots", null);
            if (cursor.getCount() > 0) {
                users = new Hashtable<>();
            }
            while (cursor.moveToNext()) {
                String username = cursor.getString(cursor.getColumnIndex("username"));
                String nick = cursor.getString(cursor.getColumnIndex("nick"));
                String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                RobotUser user = new RobotUser(username);
                user.setNick(nick);
                user.setAvatar(avatar);
                String headerName;
                // The header comes from the nick, or the username when the nick is empty. A
                // leading digit gives "#", as in "3bot". Otherwise the first character's pinyin
                // target is upper-cased and kept only if it is a letter from a to z; anything else
                // also becomes "#".
                if (!TextUtils.isEmpty(user.getNick())) {
                    headerName = user.getNick();
                } else {
                    headerName = user.getUsername();
                }
                if (Character.isDigit(headerName.charAt(0))) {
                    user.setInitialLetter("#");
                } else {
                    user.setInitialLetter(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).
                            get(0).target.substring(0, 1).toUpperCase());
                    char header = user.getInitialLetter().toLowerCase().charAt(0);
                    if (header < 'a' || header > 'z') {
                        user.setInitialLetter("#");
                    }
                }
                // Hashtable throws on a null key, so a row with a null username is printed and
                // skipped instead of ending the loop.
                try {
                    users.put(username, user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return users;
    }

    /**
     * save single team
     *
     * @param team
     */
    public synchronized void saveTeam(TeamEntity team) {
        SQLiteDatabase db = chatDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Every column is written, including nulls. The member list is stored as a fastjson string
        // and parsed back by the read methods.
        values.put("team_id", team.teamId);
        values.put("team_name", team.teamName);
        values.put("team_status", team.status);
        values.put("team_avatar", team.headimgUrl);
        values.put("team_time", team.createAt);
        values.put("im_group_id", team.imGroupId);
        values.put("team_about", team.about);
        values.put("team_owner", team.ownerId);
        values.put("team_count", team.userCount);
        values.put("team_users", JSON.toJSONString(team.userList));
        if (db.isOpen()) {
            db.replace("teams", null, values);
        }
    }

    /**
     * save team list
     *
     * @param contactList
     */
    public synchronized void saveTeamList(List<TeamEntity> contactList) {
        SQLiteDatabase db = chatDbHelper.getWritableDatabase();
        if (db.isOpen()) {
            for (TeamEntity team : contactList) {
                // A team whose im_group_id is already stored has its old row removed by team_id
                // before the new row is written. getSingleTeam returns null for an empty
                // imGroupId, so such teams skip the delete. The nested calls run on the same
                // thread and re-enter the manager's lock.
                if (getSingleTeam(team.imGroupId) != null) {
                    deleteTeam(team.teamId);

                }
                ContentValues values = new ContentValues();

                values.put("team_id", team.teamId);

                // Empty text fields are left out of the row, while team_count is always written.
                if (!TextUtils.isEmpty(team.teamName))
                    values.put("team_name", team.teamName);
                if (!TextUtils.isEmpty(team.status))
                    values.put("team_status", team.status);
                if (!TextUtils.isEmpty(team.imGroupId))
                    values.put("im_group_id", team.imGroupId);
                if (!TextUtils.isEmpty(team.headimgUrl))
                    values.put("team_avatar", team.headimgUrl);
                if (!TextUtils.isEmpty(team.createAt))
                    values.put("team_time", team.createAt);
                if (!TextUtils.isEmpty(team.ownerId))
                    values.put("team_owner", team.ownerId);
                values.put("team_count", team.userCount);
                if (!TextUtils.isEmpty(team.about))
                    values.put("team_about", team.about);
                // The member list is only written when it is non-null.
                if (team.userList != null)
                    values.put("team_users", JSON.toJSONString(team.userList));
                db.replace("teams", null, values);
            }
        }
    }

    /**
     * get team list
     *
     * @return
     */
    public synchronized List<TeamEntity> getTeamList() {
        SQLiteDatabase db = chatDbHelper.getReadableDatabase();
        List<TeamEntity> team = new ArrayList<TeamEntity>();
        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select * from teams", null);
            while (cursor.moveToNext()) {
                String teamId = cursor.getString(cursor.getColumnIndex("team_id"));
                String imGroupId = cursor.getString(cursor.getColumnIndex("im_group_id"));
                String teamNmae = cursor.getString(cursor.getColumnIndex(
                        "team_name"));
                String status = cursor.getString(cursor.getColumnIndex(
                        "team_status"));
                String avatar = cursor.getString(cursor.getColumnIndex(
                        "team_avatar"));
                String time = cursor.getString(cursor.getColumnIndex(
                        "team_time"));
                String ownerId = cursor.getString(cursor.getColumnIndex(
                        "team_owner"));
                int count = cursor.getInt(cursor.getColumnIndex(
                        "team_count"));
                String about = cursor.getString(cursor.getColumnIndex(
                        "team_about"));
                String users = cursor.getString(cursor.getColumnIndex(
                        "team_users"));
                TeamEntity entity = new TeamEntity();
                entity.imGroupId = imGroupId;
                entity.teamId = teamId;
                entity.teamName = teamNmae;
                entity.status = status;
                entity.headimgUrl = avatar;
                entity.createAt = time;
                entity.ownerId = ownerId;
                entity.userCount = count;
                entity.about = about;
                // Rebuilds the member list from the JSON text saved by saveTeam or saveTeamList.
                entity.userList = JSON.parseArray(users, UserEntity.class);
                team.add(entity);
            }
            cursor.close();
        }

        return team;
    }

    /**
     * get single team
     *
     * @return
     */
    public synchronized TeamEntity getSingleTeam(String imGroupId) {
        // Rows are matched on im_group_id, and the last matching row wins. The entity takes the
        // requested imGroupId rather than reading it back.
        TeamEntity entity = null;
        if (TextUtils.isEmpty(imGroupId))
            return null;
        SQLiteDatabase db = chatDbHelper.getReadableDatabase();
        if (db.isOpen()) {
            String sql = String.format("select * from %s where %s=?", "teams",
                    "im_group_id");
            Cursor cursor = db.rawQuery(sql, new String[]{imGroupId});
            while (cursor.moveToNext()) {
                String teamId = cursor.getString(cursor.getColumnIndex("team_id"));
                String teamNmae = cursor.getString(cursor.getColumnIndex(
                        "team_name"));
                String status = cursor.getString(cursor.getColumnIndex(
                        "team_status"));
                String avatar = cursor.getString(cursor.getColumnIndex(
                        "team_avatar"));
                String time = cursor.getString(cursor.getColumnIndex(
                        "team_time"));
                String ownerId = cursor.getString(cursor.getColumnIndex(
                        "team_owner"));
                int count = cursor.getInt(cursor.getColumnIndex(
                        "team_count"));
                String about = cursor.getString(cursor.getColumnIndex(
                        "team_about"));
                String users = cursor.getString(cursor.getColumnIndex(
                        "team_users"));
                entity = new TeamEntity();
                entity.teamId = teamId;
                entity.imGroupId = imGroupId;
                entity.teamName = teamNmae;
                entity.status = status;
                entity.headimgUrl = avatar;
                entity.createAt = time;
                entity.ownerId = ownerId;
                entity.userCount = count;
                entity.about = about;
                entity.userList = JSON.parseArray(users, UserEntity.class);
            }
            cursor.close();
        }
        return entity;
    }

    /**
     * Unlike the other methods, this one is not synchronized. It overwrites every column, nulls
     * included, on rows whose team_id matches.
     */
    public void updateTeam(TeamEntity team) {
        SQLiteDatabase db = chatDbHelper.getWritableDatabase();
        if (db.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("team_id", team.teamId);
            values.put("team_name", team.teamName);
            values.put("team_status", team.status);
            values.put("team_avatar", team.headimgUrl);
            values.put("team_time", team.createAt);
            values.put("im_group_id", team.imGroupId);
            values.put("team_about", team.about);
            values.put("team_owner", team.ownerId);
            values.put("team_count", team.userCount);
            values.put("team_users", JSON.toJSONString(team.userList));

            db.update("teams", values,
                    "team_id = ?",
                    new String[]{String.valueOf(team.teamId)});
        }
    }

    public synchronized void deleteTeam(String teamId) {
        SQLiteDatabase db = chatDbHelper.getWritableDatabase();
        if (db.isOpen()) {
            db.delete("teams",
                    "team_id = ?", new String[]{teamId});
        }
    }

    /**
     * Returns the number of team rows deleted, or 0 when the database is not open.
     */
    public synchronized int clearAllTeams() {
        SQLiteDatabase db = chatDbHelper.getWritableDatabase();
        if (db.isOpen()) {
            return db.delete("teams", null, null);
        } else {
            return 0;
        }
    }

    // get city list
    public synchronized List<CityInfoBean> getAllCityList() {
        SQLiteDatabase db = cityDbHelper.getReadableDatabase();
        List<CityInfoBean> cities = new ArrayList<CityInfoBean>();
        if (db.isOpen()) {
            // Grouping by city_number yields one row per city, whatever the number of areas in it.
            // The query has no ORDER BY, so rows come in the order SQLite produces.
            String sql = "select city_name,city_number from shop_area group by city_number";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String city_number = cursor.getString(cursor.getColumnIndex("city_number"));
                String city_name = cursor.getString(cursor.getColumnIndex("city_name"));
                CityInfoBean entity = new CityInfoBean();
                entity.setId(city_number);
                entity.setName(city_name);
                // setPinyin runs after setName, since the entity's name must already be set.
                entity.setPinyin();
                cities.add(entity);
            }
            cursor.close();
        }

        return cities;
    }

    // get province list, each with its cities
    public synchronized List<CityInfoBean> getProvinceList() {
        SQLiteDatabase db = cityDbHelper.getReadableDatabase();
        List<CityInfoBean> provinces = new ArrayList<CityInfoBean>();
        if (db.isOpen()) {
            String sql = "select province_name,province_number from shop_area group by province_number";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String province_number = cursor.getString(cursor.getColumnIndex("province_number"));
                String province_name = cursor.getString(cursor.getColumnIndex("province_name"));
                // A second query runs for each province while the outer cursor is still open. It
                // returns an ArrayList, so the cast below holds.
                List<CityInfoBean> cities = getCityListByProvince(province_number);
                CityInfoBean entity = new CityInfoBean();
                entity.setId(province_number);
                entity.setName(province_name);
                entity.setPinyin();
                entity.setCityList((ArrayList<CityInfoBean>) cities);
                provinces.add(entity);
            }
            cursor.close();
        }

        return provinces;
    }

    // get city list of a province
    public synchronized List<CityInfoBean> getCityListByProvince(String province_number) {
        SQLiteDatabase db = cityDbHelper.getReadableDatabase();
        List<CityInfoBean> cities = new ArrayList<CityInfoBean>();
        if (db.isOpen()) {
            // province_number is placed into the SQL unquoted, so it must be a plain numeric
            // literal, such as 110000.
            String sql = "select city_name,city_number from shop_area where province_number=" + province_number + " group by city_number";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String city_number = cursor.getString(cursor.getColumnIndex("city_number"));
                String city_name = cursor.getString(cursor.getColumnIndex("city_name"));
                CityInfoBean entity = new CityInfoBean();
                entity.setId(city_number);
                entity.setName(city_name);
                entity.setPinyin();
                cities.add(entity);
            }
            cursor.close();
        }

        return cities;
    }

    // get area list of a city
    public synchronized List<CityInfoBean> getAreaByCityId(String cityId) {
        SQLiteDatabase db = cityDbHelper.getReadableDatabase();
        List<CityInfoBean> areas = new ArrayList<CityInfoBean>();
        if (db.isOpen()) {
            // cityId is also inserted unquoted and must be a numeric literal. One entity is built
            // per distinct area_number.
            String sql = "select area_name,area_number from shop_area where city_number=" + cityId + " group by area_number";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String area_number = cursor.getString(cursor.getColumnIndex("area_number"));
                String area_name = cursor.getString(cursor.getColumnIndex("area_name"));
                CityInfoBean entity = new CityInfoBean();
                entity.setId(area_number);
                entity.setName(area_name);
                entity.setPinyin();
                areas.add(entity);
            }
            cursor.close();
        }

        return areas;
    }

    // get city number by city name
    public synchronized CityInfoBean getCityNumber(String city) {
        SQLiteDatabase db = cityDbHelper.getReadableDatabase();
        // Always returns a bean. When no row matches, it stays empty with no id or name set.
        CityInfoBean entity = new CityInfoBean();
        if (db.isOpen()) {
            // limit 1 takes a single city_number even if several rows share the city name.
            String sql = "select city_number from shop_area where city_name=? limit 1 ";
            Cursor cursor = db.rawQuery(sql, new String[]{city});
            while (cursor.moveToNext()) {
                String city_number = cursor.getString(cursor.getColumnIndex("city_number"));
                entity.setId(city_number);
                entity.setName(city);
                entity.setPinyin();
            }
            cursor.close();
        }

        return entity;
    }
}
