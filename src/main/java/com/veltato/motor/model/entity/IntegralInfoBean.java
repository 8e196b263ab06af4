/*
 * Member points summary: the current level and points, a continued count, the sign-in entries and
 * a nested level block with experience and privileges. These are plain Serializable records with
 * public fields and accessors.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 会员积分、签到和等级信息
 */
public class IntegralInfoBean implements Serializable {
    /**
     * level is stored both here and in levelVO.level, and nothing keeps the two equal, so read it
     * from one place consistently.
     */
    public int level;
    public int integral;
    /**
     * An int counter that is 0 when unset.
     */
    public int continued;
    /**
     * Null until set; each element is a MemberIntegratingBean.
     */
    public List<MemberIntegratingBean> signInfo;
    public LevelVOBean levelVO;

    public IntegralInfoBean() {
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getContinued() {
        return continued;
    }

    public void setContinued(int continued) {
        this.continued = continued;
    }

    public List<MemberIntegratingBean> getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(List<MemberIntegratingBean> signInfo) {
        this.signInfo = signInfo;
    }

    public LevelVOBean getLevelVO() {
        return levelVO;
    }

    public void setLevelVO(LevelVOBean levelVO) {
        this.levelVO = levelVO;
    }

    public static class LevelVOBean implements Serializable {
        public int level;
        public String levelName;
        public int experience;
        /**
         * experience and nextExperience are separate ints. A ratio computed as experience /
         * nextExperience in int arithmetic truncates, so 30 / 100 gives 0, and it throws
         * ArithmeticException when nextExperience is 0.
         */
        public int nextExperience;
        /**
         * An int, not a boolean, and its values are not restricted here.
         */
        public int isAuthentication;
        /**
         * Null until set; otherwise a list of strings.
         */
        public List<String> privilege;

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

        public List<String> getPrivilege() {
            return privilege;
        }

        public void setPrivilege(List<String> privilege) {
            this.privilege = privilege;
        }
    }
}
