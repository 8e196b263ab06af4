package com.hyphenate.easeui.domain;

import java.io.Serializable;

/**
 * A chat contact as the app keeps it: the IM username is the key; nick/nickname, avatar and about
 * come from the app's user profile; follow, block and stick are stored as the strings "true" /
 * "false" (see MotorDBManager); updateTime is when the profile was last fetched.
 */
public class EaseUser implements Serializable {

    public String username;
    public String nickname;
    public String nick;
    public String avatar;
    public String about;
    public String userId;
    public String follow;
    public String block;
    public String stick;
    public long updateTime;
    public String initialLetter;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getStick() {
        return stick;
    }

    public void setStick(String stick) {
        this.stick = stick;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    /**
     * True when the cached profile can be shown as it is (it has a user id and a name); callers
     * fetch the profile from the server otherwise.
     */
    public boolean isIllegalUser() {
        String name = nickname != null && nickname.length() > 0 ? nickname : nick;
        return userId != null && userId.length() > 0 && name != null && name.length() > 0;
    }

    @Override
    public int hashCode() {
        return username == null ? 0 : username.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EaseUser)) {
            return false;
        }
        String other = ((EaseUser) o).username;
        return username == null ? other == null : username.equals(other);
    }

    @Override
    public String toString() {
        return nickname == null ? String.valueOf(username) : nickname;
    }
}
