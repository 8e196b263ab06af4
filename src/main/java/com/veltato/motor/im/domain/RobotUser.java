/*
 * One robot account: the username is fixed at construction, while nick and avatar are settable and
 * match the columns of the robots table.
 */
package com.veltato.motor.im.domain;

/**
 * A robot account of the chat service, as stored in the "robots" table.
 */
public class RobotUser {
    private final String username;
    private String nick;
    private String avatar;
    /**
     * The robots table has no column for this, so it is not kept with the row.
     */
    private String initialLetter;

    public RobotUser(String username) {
        this.username = username;
    }

    public String getUsername() { return username; }
    public String getNick() { return nick; }
    public void setNick(String nick) { this.nick = nick; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getInitialLetter() { return initialLetter; }
    public void setInitialLetter(String initialLetter) { this.initialLetter = initialLetter; }
}
