/*
 * Holds one competition's score page as a plain data object: a title string, one CompetitionVoDTO
 * with the event details and its venue, and a list of ScoreListDTO rows. None of the classes here
 * contain logic; each method reads or writes a single field. Field names repeat the keys in the
 * JSON samples of the doc comments exactly, spellings included, so the class shape mirrors that
 * payload. Nothing is validated or defaulted beyond Java's own defaults, so an absent number reads
 * as 0 and an absent string, object or list reads as null.
 */
package com.veltato.motor.model.entity;

import java.util.List;

/**
 * Unlike MatchScoreListBean, this top-level class does not implement Serializable, so Java object
 * serialization of an instance throws NotSerializableException.
 */
public class MatchScoreBean {

    /**
     * title :
     * competitionVo : {"macthId":0,"years":0,"competitionName":"","competitionState":0,"appBanner":"","isfree":0,"weather":"","registerMoney":0,"startTime":"","endTime":"","addTime":"","updateTime":"","matchField":{"siteName":"","sitePictures":"","siteLength":0,"siteDifficulty":0,"siteType":"","province":"","provinceName":"","city":"","cityName":"","area":"","areaName":""},"id":0}
     * scoreList : [{"compeitionId":0,"compeitionGroup":0,"compeitionType":0,"racingName":"","racingNo":"","racingSex":"","ranking":0,"scoreOne":"","scoreTwo":"","bestScore":"","totalScore":"","addTime":"","id":0}]
     */

    private String title;
    /**
     * Single nested object with the event header; it is null until set, so callers must check it
     * before reading its fields.
     */
    private CompetitionVoDTO competitionVo;
    /**
     * Result rows kept in the order they were set; the class neither sorts them by ranking nor
     * removes duplicates.
     */
    private List<ScoreListDTO> scoreList;

    /**
     * Returns the title exactly as stored, which may be null or empty.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CompetitionVoDTO getCompetitionVo() {
        return competitionVo;
    }

    public void setCompetitionVo(CompetitionVoDTO competitionVo) {
        this.competitionVo = competitionVo;
    }

    /**
     * Returns the same list instance that was set, not a copy, or null if none was ever given.
     */
    public List<ScoreListDTO> getScoreList() {
        return scoreList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getScoreList.
     */
    public void setScoreList(List<ScoreListDTO> scoreList) {
        this.scoreList = scoreList;
    }


    /**
     * Event header: identifiers, year, name, a state code, banner, an int flag, weather, a money
     * amount, four time strings and the nested venue in matchField.
     */
    public static class CompetitionVoDTO {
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
         * matchField : {"siteName":"","sitePictures":"","siteLength":0,"siteDifficulty":0,"siteType":"","province":"","provinceName":"","city":"","cityName":"","area":"","areaName":""}
         * id : 0
         */

        private int macthId;
        /**
         * Year as a bare int; a value of 0 cannot be told apart from a payload that left the key
         * out.
         */
        private int years;
        private String competitionName;
        /**
         * Numeric state code; this class declares no named constants for its values.
         */
        private int competitionState;
        private String appBanner;
        /**
         * Kept as an int rather than a boolean, so any value is stored unchanged, and callers
         * testing == 1 versus != 0 get different answers for an input such as 2.
         */
        private int isfree;
        private String weather;
        /**
         * Stored as a double, so an amount such as 0.1 is kept as the nearest binary fraction, and
         * sums can show remainders, e.g. 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double registerMoney;
        /**
         * startTime, endTime, addTime and updateTime are raw strings; no parsing or format check
         * happens here, so any text passes through unchanged.
         */
        private String startTime;
        private String endTime;
        private String addTime;
        private String updateTime;
        /**
         * Nested venue object; it stays null when the payload has no matchField.
         */
        private MatchFieldDTO matchField;
        /**
         * Record id, a separate field from macthId; both default to 0 when absent.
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

        public MatchFieldDTO getMatchField() {
            return matchField;
        }

        public void setMatchField(MatchFieldDTO matchField) {
            this.matchField = matchField;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Venue: a name, a pictures string, a length, a difficulty level, a type, and three levels
         * of place, each kept as a pair of strings such as province and provinceName.
         */
        public static class MatchFieldDTO {

            /**
             * siteName :
             * sitePictures :
             * siteLength : 0
             * siteDifficulty : 0
             * siteType :
             * province :
             * provinceName :
             * city :
             * cityName :
             * area :
             * areaName :
             */

            private String siteName;
            /**
             * A single string rather than a list.
             */
            private String sitePictures;
            /**
             * A double, so fractional lengths are kept; 0.0 when absent.
             */
            private double siteLength;
            /**
             * Integer level with no range enforced, so negative or very large values are stored as
             * given.
             */
            private int siteDifficulty;
            private String siteType;
            /**
             * province/provinceName, city/cityName and area/areaName are independent fields;
             * nothing here keeps the two halves of a pair consistent.
             */
            private String province;
            private String provinceName;
            private String city;
            private String cityName;
            private String area;
            private String areaName;

            /**
             * The accessors are listed in a different order from the fields; this has no effect on
             * behaviour.
             */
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

            public int getSiteDifficulty() {
                return siteDifficulty;
            }

            public void setSiteDifficulty(int siteDifficulty) {
                this.siteDifficulty = siteDifficulty;
            }

            public String getSiteType() {
                return siteType;
            }

            public void setSiteType(String siteType) {
                this.siteType = siteType;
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
     * One result row for an entrant: competition ids, the entrant's name, number and sex, a
     * ranking, and four score strings.
     */
    public static class ScoreListDTO {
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
         */

        private int compeitionId;
        /**
         * Group and type are numeric codes with 0 as the default when absent.
         */
        private int compeitionGroup;
        private int compeitionType;
        private String racingName;
        /**
         * racingNo is a String, so leading zeros such as "007" survive.
         */
        private String racingNo;
        private String racingSex;
        /**
         * Place as an int; an absent ranking becomes 0, which comes before 1 when rows are ordered
         * by this value.
         */
        private int ranking;
        /**
         * Scores stay strings, so compareTo orders them by character: "10.5" sorts before "9.8".
         * Parse them before any numeric comparison.
         */
        private String scoreOne;
        private String scoreTwo;
        /**
         * bestScore and totalScore are taken as given; nothing here derives them from scoreOne and
         * scoreTwo.
         */
        private String bestScore;
        private String totalScore;
        /**
         * Row-level add time string, separate from the event's addTime.
         */
        private String addTime;
        /**
         * Row id; a row created without one keeps 0.
         */
        private int id;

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
    }
}
