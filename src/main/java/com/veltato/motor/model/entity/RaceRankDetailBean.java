/*
 * Holds one rank row as five strings: a name, a first and a second integral, a total integral and
 * theBestCircle, each read and written as given.
 */
package com.veltato.motor.model.entity;

public class RaceRankDetailBean {

    private String name;
    private String firstIntegral;
    private String secondIntegral;
    /**
     * totalIntegral is not computed from the first and second values. Because these are strings,
     * comparing them orders by character, so "100" sorts before "95".
     */
    private String totalIntegral;
    private String theBestCircle;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstIntegral() {
        return firstIntegral;
    }

    public void setFirstIntegral(String firstIntegral) {
        this.firstIntegral = firstIntegral;
    }

    public String getSecondIntegral() {
        return secondIntegral;
    }

    public void setSecondIntegral(String secondIntegral) {
        this.secondIntegral = secondIntegral;
    }

    public String getTotalIntegral() {
        return totalIntegral;
    }

    public void setTotalIntegral(String totalIntegral) {
        this.totalIntegral = totalIntegral;
    }

    public String getTheBestCircle() {
        return theBestCircle;
    }

    public void setTheBestCircle(String theBestCircle) {
        this.theBestCircle = theBestCircle;
    }

}
