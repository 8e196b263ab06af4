/*
 * Groups a list of medals under one level name; each nested medal carries its images, whether the
 * user holds it, a count, and start, end and creation timestamps.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;
import java.util.List;


public class MedalLevelEntity implements Serializable {


    public String name;
    public List<MedalEntity> data;

    public static class MedalEntity implements Serializable {

        public String medalId;
        public String name;
        public int type;
        public int form;
        public String imageUrl;
        public String backImageUrl;
        public boolean hasMedal;
        public int num;
        public String awardId;
        public String startAt;
        public String endAt;
        public String createAt;

    }
}
