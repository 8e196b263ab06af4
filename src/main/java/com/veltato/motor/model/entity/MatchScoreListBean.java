/*
 * Holds a competition header plus its score table as a Serializable data object. The header is a
 * typed CompetitionVoBean with a nested MatchFieldBean venue. The score rows are kept as generic
 * Gson JsonObject entries, so each row's keys are read at run time rather than bound to fields.
 * itemsBos carries a list of key and title string pairs. A typed ScoreListBean row class is also
 * declared, and each method only reads or writes one field.
 */
package com.veltato.motor.model.entity;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable lets Java object serialization write an instance, but that also
 * requires every object held in its fields at run time to be serializable.
 */
public class MatchScoreListBean implements Serializable {


    /**
     * competitionVo : {"macthId":0,"years":0,"competitionName":"","competitionState":0,"appBanner":"","isfree":0,"weather":"","registerMoney":0,"startTime":"","endTime":"","addTime":"","updateTime":"","matchField":{"province":"","provinceName":"","city":"","cityName":"","area":"","areaName":""},"id":0}
     * scoreList : [{"title":"","compeitionId":"","compeitionGroup":0,"compeitionType":0,"racingName":"","racingNo":"","racingSex":"","ranking":0,"scoreOne":"","scoreTwo":"","bestScore":"","totalScore":"","addTime":"","id":0}]
     */

    private CompetitionVoBean competitionVo;
    /**
     * Each row is a Gson JsonObject, so values are looked up by key string, e.g.
     * row.get("ranking"). A key that is not present yields null at run time instead of failing at
     * compile time.
     */
    private List<JsonObject> scoreList;
    /**
     * Key and title pairs held as itemsBosBean objects; nothing in this class checks them against
     * the keys of the score rows.
     */
    private List<itemsBosBean> itemsBos;

    public CompetitionVoBean getCompetitionVo() {
        return competitionVo;
    }

    public void setCompetitionVo(CompetitionVoBean competitionVo) {
        this.competitionVo = competitionVo;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this bean.
     */
    public List<JsonObject> getScoreList() {
        return scoreList;
    }

    /**
     * Keeps the caller's list reference; null is accepted and is later returned as null.
     */
    public void setScoreList(List<JsonObject> scoreList) {
        this.scoreList = scoreList;
    }

    public List<itemsBosBean> getItemsBos() {
        return itemsBos;
    }

    public void setItemsBos(List<itemsBosBean> itemsBos) {
        this.itemsBos = itemsBos;
    }

    /**
     * Event header with the keys from the sample above. The nested classes declare Serializable
     * themselves because serialization checks each object's own class, not only the outer one.
     */
    public static class CompetitionVoBean implements Serializable {
        /**
         * macthId : 0
         * years : 0
         * competitionName :
         * competitionState : 0
         * appBanner :
         * isfree : 0
         * weather :
         * registerMoney : 0
         * startTime :
         * endTime :
         * addTime :
         * updateTime :
         * matchField : {"province":"","provinceName":"","city":"","cityName":"","area":"","areaName":""}
         * id : 0
         */

        private int macthId;
        /**
         * Year as an int; 0 when the key is absent.
         */
        private int years;
        private String competitionName;
        /**
         * State code as an int, with no named values declared in this class.
         */
        private int competitionState;
        private String appBanner;
        /**
         * Int flag stored unchanged, so a test of == 1 and a test of != 0 disagree for an input
         * such as 2.
         */
        private int isfree;
        private String weather;
        /**
         * A double, so an amount such as 0.1 is held as the nearest binary fraction, and sums like
         * 0.1 + 0.2 give 0.30000000000000004.
         */
        private double registerMoney;
        /**
         * The four time fields are unparsed strings; any text is accepted as given.
         */
        private String startTime;
        private String endTime;
        private String addTime;
        private String updateTime;
        /**
         * Venue object; null when the payload omits it.
         */
        private MatchFieldBean matchField;
        /**
         * Record id, kept separately from macthId.
         */
        private int id;

        public int getMacthId() {
            return macthId;
        }

        public void setMacthId(int macthId) {
            this.macthId = macthId;
        }

        public int getYears() {
            return years;
        }

        public void setYears(int years) {
            this.years = years;
        }

        public String getCompetitionName() {
            return competitionName;
        }

        public void setCompetitionName(String competitionName) {
            this.competitionName = competitionName;
        }

        public int getCompetitionState() {
            return competitionState;
        }

        public void setCompetitionState(int competitionState) {
            this.competitionState = competitionState;
        }

        public String getAppBanner() {
            return appBanner;
        }

        public void setAppBanner(String appBanner) {
            this.appBanner = appBanner;
        }

        public int getIsfree() {
            return isfree;
        }

        public void setIsfree(int isfree) {
            this.isfree = isfree;
        }

        public String getWeather() {
            return weather;
        }

        public void setWeather(String weather) {
            this.weather = weather;
        }

        public double getRegisterMoney() {
            return registerMoney;
        }

        public void setRegisterMoney(double registerMoney) {
            this.registerMoney = registerMoney;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public MatchFieldBean getMatchField() {
            return matchField;
        }

        public void setMatchField(MatchFieldBean matchField) {
            this.matchField = matchField;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Venue with site details plus place pairs. Compared with MatchFieldDTO in MatchScoreBean,
         * it adds sitePoint and has no siteDifficulty.
         */
        public static class MatchFieldBean implements Serializable {
            /**
             * province :
             * provinceName :
             * city :
             * cityName :
             * area :
             * areaName :
             */
            private String sitePictures;
            private String siteName;
            /**
             * A double, so fractional lengths are kept; 0.0 when absent.
             */
            private double siteLength;
            private String siteType;
            /**
             * sitePoint is passed through as a plain string without any parsing.
             */
            private String sitePoint;
            /**
             * The province, city and area fields are independent of their ...Name partners;
             * nothing keeps a pair consistent.
             */
            private String province;
            private String provinceName;
            private String city;
            private String cityName;
            private String area;
            private String areaName;

            public String getSitePictures() {
                return sitePictures;
            }

            public void setSitePictures(String sitePictures) {
                this.sitePictures = sitePictures;
            }

            public String getSiteName() {
                return siteName;
            }

            public void setSiteName(String siteName) {
                this.siteName = siteName;
            }

            public double getSiteLength() {
                return siteLength;
            }

            public void setSiteLength(double siteLength) {
                this.siteLength = siteLength;
            }

            public String getSiteType() {
                return siteType;
            }

            public void setSiteType(String siteType) {
                this.siteType = siteType;
            }

            public String getSitePoint() {
                return sitePoint;
            }

            public void setSitePoint(String sitePoint) {
                this.sitePoint = sitePoint;
            }

            public String getProvince() {
                return province;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public String getProvinceName() {
                return provinceName;
            }

            public void setProvinceName(String provinceName) {
                this.provinceName = provinceName;
            }

            public String getCity() {
                return city;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public String getArea() {
                return area;
            }

            public void setArea(String area) {
                this.area = area;
            }

            public String getAreaName() {
                return areaName;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }
        }
    }

    /**
     * Typed form of a score row that adds sort, rankScore and scoreFive to the row fields used in
     * MatchScoreBean. The outer class stores its rows as JsonObject, not as this type.
     */
    public static class ScoreListBean implements Serializable {
        /**
         * compeitionId : 0
         * compeitionGroup : 0
         * compeitionType : 0
         * racingName :
         * racingNo :
         * racingSex :
         * ranking : 0
         * scoreOne :
         * scoreTwo :
         * bestScore :
         * totalScore :
         * addTime :
         * id : 0
         * rankScore : 0
         */

        private String sort;
        /**
         * compeitionId, compeitionGroup and compeitionType are ints defaulting to 0.
         */
        private int compeitionId;
        private int compeitionGroup;
        private int compeitionType;
        private String racingName;
        private String racingNo;
        private String racingSex;
        /**
         * Place as an int; 0 when absent, which orders ahead of 1.
         */
        private int ranking;
        /**
         * Score values are strings, so compareTo is character order, and "10" sorts before "9".
         */
        private String scoreOne;
        private String scoreTwo;
        private String bestScore;
        private String totalScore;
        private String addTime;
        private int id;
        /**
         * rankScore and scoreFive are strings kept as given; no value here is computed from the
         * other scores.
         */
        private String rankScore;
        private String scoreFive;


        /**
         * sort is a String, so ordering by it is textual, and "10" precedes "2".
         */
        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public int getCompeitionId() {
            return compeitionId;
        }

        public void setCompeitionId(int compeitionId) {
            this.compeitionId = compeitionId;
        }

        public int getCompeitionGroup() {
            return compeitionGroup;
        }

        public void setCompeitionGroup(int compeitionGroup) {
            this.compeitionGroup = compeitionGroup;
        }

        public int getCompeitionType() {
            return compeitionType;
        }

        public void setCompeitionType(int compeitionType) {
            this.compeitionType = compeitionType;
        }

        public String getAddTime() {
            return addTime;
        }

        public void setAddTime(String addTime) {
            this.addTime = addTime;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getRacingName() {
            return racingName;
        }

        public void setRacingName(String racingName) {
            this.racingName = racingName;
        }

        public String getRacingNo() {
            return racingNo;
        }

        public void setRacingNo(String racingNo) {
            this.racingNo = racingNo;
        }

        public String getRacingSex() {
            return racingSex;
        }

        public void setRacingSex(String racingSex) {
            this.racingSex = racingSex;
        }

        public int getRanking() {
            return ranking;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }

        public String getScoreOne() {
            return scoreOne;
        }

        public void setScoreOne(String scoreOne) {
            this.scoreOne = scoreOne;
        }

        public String getScoreTwo() {
            return scoreTwo;
        }

        public void setScoreTwo(String scoreTwo) {
            this.scoreTwo = scoreTwo;
        }

        public String getBestScore() {
            return bestScore;
        }

        public void setBestScore(String bestScore) {
            this.bestScore = bestScore;
        }

        public String getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(String totalScore) {
            this.totalScore = totalScore;
        }

        public String getRankScore() {
            return rankScore;
        }

        public void setRankScore(String rankScore) {
            this.rankScore = rankScore;
        }

        public String getScoreFive() {
            return scoreFive;
        }

        public void setScoreFive(String scoreFive) {
            this.scoreFive = scoreFive;
        }
    }

    /**
     * A key string paired with a title string; both stay null until set.
     */
    public static class itemsBosBean implements Serializable {
        private String key;
        private String title;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
