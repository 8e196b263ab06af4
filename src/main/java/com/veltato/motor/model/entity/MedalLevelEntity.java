/*
 * Serializable medal group: a group name and a list of medal records, each with images, period
 * text, type codes, a count and an ownership flag.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

public class MedalLevelEntity implements Serializable {

    public String name;
    /**
     * Null until assigned, since no list is created at declaration.
     */
    public List<MedalEntity> data;

    public static class MedalEntity implements Serializable {

        public String imageUrl;
        public String backImageUrl;
        public String createAt;
        public String name;
        public String awardId;
        public String endAt;
        public String startAt;
        public int type;
        public int form;
        public int num;
        public boolean hasMedal;
        public String medalId;
    }
}
