/*
 * Holds the account summary decoded from the account info call: counts, current points, sign
 * status and a nested level block. Each value is reachable both as a public field and through
 * accessors.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 账户概要：动态、文章、关注、粉丝数，积分，签到状态与会员等级
 */
public class AccountInfoBean implements Serializable {
    /**
     * The int fields stay 0 when the answer omits them, so a zero cannot be told apart from a
     * missing value.
     */
    public int feedsCount;
    public int articleCount;
    public int followsCount;
    public int fansCount;
    public int currentIntegral;
    public int signStatus;
    /**
     * Stays null when the answer has no level block, so callers check it before reading.
     */
    public LevelVOBean levelVO;

    /**
     * A public no-argument constructor lets deserializers create the object before filling its
     * fields.
     */
    public AccountInfoBean() {
    }

    public int getFeedsCount() {
        return feedsCount;
    }

    public void setFeedsCount(int feedsCount) {
        this.feedsCount = feedsCount;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public int getFollowsCount() {
        return followsCount;
    }

    public void setFollowsCount(int followsCount) {
        this.followsCount = followsCount;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getCurrentIntegral() {
        return currentIntegral;
    }

    public void setCurrentIntegral(int currentIntegral) {
        this.currentIntegral = currentIntegral;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public LevelVOBean getLevelVO() {
        return levelVO;
    }

    public void setLevelVO(LevelVOBean levelVO) {
        this.levelVO = levelVO;
    }

    /**
     * Serializable as well, because the outer bean's serialization also writes this field.
     */
    public static class LevelVOBean implements Serializable {
        public int level;
        public String levelName;
        public int experience;
        public int nextExperience;
        /**
         * Kept as an int flag, like signStatus in the outer class.
         */
        public int isAuthentication;

        public LevelVOBean() {
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public int getExperience() {
            return experience;
        }

        public void setExperience(int experience) {
            this.experience = experience;
        }

        public int getNextExperience() {
            return nextExperience;
        }

        public void setNextExperience(int nextExperience) {
            this.nextExperience = nextExperience;
        }

        public int getIsAuthentication() {
            return isAuthentication;
        }

        public void setIsAuthentication(int isAuthentication) {
            this.isAuthentication = isAuthentication;
        }
    }
}
