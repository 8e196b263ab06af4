/*
 * Holds one competition's header fields as a flat Serializable data object: two ids, a year, a
 * name, a state code, a banner, an int flag, weather, a money amount and four time strings. Its
 * fields match CompetitionVoBean in MatchScoreListBean minus the nested venue. Each method reads
 * or writes one field with no checks, so absent numbers stay 0 and absent strings stay null.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * All fields are primitives or Strings, so Java serialization of an instance needs no further
 * Serializable classes.
 */
public class MatchSectionDetailBean implements Serializable {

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
     * id : 0
     */

    private int macthId;
    private int years;
    private String competitionName;
    private int competitionState;
    private String appBanner;
    /**
     * Int flag stored as given; callers testing == 1 versus != 0 get different answers for 2.
     */
    private int isfree;
    private String weather;
    /**
     * A double, so 0.1 is stored as the nearest binary fraction, and sums can carry small
     * remainders.
     */
    private double registerMoney;
    /**
     * The time fields are raw strings with no parsing or format check.
     */
    private String startTime;
    private String endTime;
    private String addTime;
    private String updateTime;
    /**
     * Record id, separate from macthId; both default to 0.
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
