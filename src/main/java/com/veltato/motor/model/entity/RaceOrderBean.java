/*
 * Holds one page of race registration orders as a list of items. Each item has the entrant's name,
 * phone and group, the province, city and area names, and a nested object whose only field is the
 * race name. Every type here is a serializable bean whose public fields and get/set pairs reach
 * the same values.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 赛事报名订单的一页
 */
public class RaceOrderBean implements Serializable {
    /**
     * Null until set, so code that reads the page must allow for a null list as well as an empty
     * one.
     */
    public List<ItemsDTO> items;

    public RaceOrderBean() {
    }

    public List<ItemsDTO> getItems() {
        return items;
    }

    public void setItems(List<ItemsDTO> items) {
        this.items = items;
    }

    public static class ItemsDTO implements Serializable {
        public String name;
        public String phone;
        public String group;
        public String provinces;
        public String cities;
        public String areas;
        /**
         * The race name sits one level down and is read as
         * getCompetitionVO().getCompetitionName(); competitionVO is null when unset, so check it
         * first.
         */
        public CompetitionVOBean competitionVO;

        public ItemsDTO() {
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public String getProvinces() {
            return provinces;
        }

        public void setProvinces(String provinces) {
            this.provinces = provinces;
        }

        public String getCities() {
            return cities;
        }

        public void setCities(String cities) {
            this.cities = cities;
        }

        public String getAreas() {
            return areas;
        }

        public void setAreas(String areas) {
            this.areas = areas;
        }

        public CompetitionVOBean getCompetitionVO() {
            return competitionVO;
        }

        public void setCompetitionVO(CompetitionVOBean competitionVO) {
            this.competitionVO = competitionVO;
        }

        /**
         * Implements Serializable as well, since Java serialization of an ItemsDTO also writes
         * this object and would fail on a non-serializable one.
         */
        public static class CompetitionVOBean implements Serializable {
            public String competitionName;

            public CompetitionVOBean() {
            }

            public String getCompetitionName() {
                return competitionName;
            }

            public void setCompetitionName(String competitionName) {
                this.competitionName = competitionName;
            }
        }
    }
}
