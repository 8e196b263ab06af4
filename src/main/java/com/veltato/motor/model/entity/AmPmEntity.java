/*
 * Private-field bean for station slots of one supplier id, with plain getters and setters and no
 * validation. It holds current and limit station counts, a presence flag and start and end time
 * strings.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class AmPmEntity implements Serializable {

    private int suId;
    private int currentStation;
    private int limitStation;
    /**
     * Defaults to false, so a fresh instance reports no slot until setIsHas(true) is called.
     */
    private boolean isHas;
    private String start;
    private String end;

    public int getSuId() {
        return suId;
    }

    public void setSuId(int suId) {
        this.suId = suId;
    }

    public int getCurrentStation() {
        return currentStation;
    }

    public void setCurrentStation(int currentStation) {
        this.currentStation = currentStation;
    }

    public int getLimitStation() {
        return limitStation;
    }

    public void setLimitStation(int limitStation) {
        this.limitStation = limitStation;
    }

    /**
     * The accessor is named isIsHas because the field itself is isHas; renaming either changes the
     * bean property name seen by reflection-based mappers.
     */
    public boolean isIsHas() {
        return isHas;
    }

    public void setIsHas(boolean isHas) {
        this.isHas = isHas;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
