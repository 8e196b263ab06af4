/*
 * Plain holder for one invitation row, with one field per column of new_friends_msgs and the
 * status held as an InviteMessageStatus rather than its stored integer.
 */
package com.veltato.motor.im.domain;

/**
 * A friend or group invitation as stored in the "new_friends_msgs" table.
 */
public class InviteMessage {
    private String from;
    private long time;
    private String reason;
    private InviteMessageStatus status;
    private String groupId;
    private String groupName;
    private String groupInviter;
    /**
     * Mirrors the autoincrement id column of new_friends_msgs; it stays 0 until set.
     */
    private int id;

    public String getFrom() { return from; }
    public void setFrom(String from) { this.from = from; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getReason() { return reason; }
    public void setReason(String reason) { this.reason = reason; }
    public InviteMessageStatus getStatus() { return status; }
    public void setStatus(InviteMessageStatus status) { this.status = status; }
    public String getGroupId() { return groupId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getGroupInviter() { return groupInviter; }
    public void setGroupInviter(String groupInviter) { this.groupInviter = groupInviter; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }

    /**
     * Stored by ordinal: keep the order.
     */
    public enum InviteMessageStatus {
        /**
         * A status is written as its ordinal, so order matters: inserting a constant before
         * GROUPINVITATION would move it from 6 to 7, and stored rows would read back as a
         * different status.
         */
        BEINVITEED,
        BEREFUSED,
        BEAGREED,
        BEAPPLYED,
        AGREED,
        REFUSED,
        GROUPINVITATION,
        GROUPINVITATION_ACCEPTED,
        GROUPINVITATION_DECLINED
    }
}
