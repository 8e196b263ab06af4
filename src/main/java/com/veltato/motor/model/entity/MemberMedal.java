/*
 * Wraps a nested data object whose items list holds MedalLevelEntity.MedalEntity elements. Reading
 * the medals takes getData().getItems(), and either step returns null if never set.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 会员勋章列表
 */
public class MemberMedal implements Serializable {
    public DataBean data;

    public MemberMedal() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        public List<MedalLevelEntity.MedalEntity> items;

        public DataBean() {
        }

        public List<MedalLevelEntity.MedalEntity> getItems() {
            return items;
        }

        public void setItems(List<MedalLevelEntity.MedalEntity> items) {
            this.items = items;
        }
    }
}
