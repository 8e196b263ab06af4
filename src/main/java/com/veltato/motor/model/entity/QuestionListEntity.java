/*
 * Wraps a nested data object whose items list holds QuestionEntity elements, so reading the
 * questions takes getData().getItems(). Both the data object and its list are null until set, and
 * the list reference is stored without copying.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 问答列表
 */
public class QuestionListEntity implements Serializable {
    public DataBean data;

    public QuestionListEntity() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        public List<QuestionEntity> items;

        public DataBean() {
        }

        public List<QuestionEntity> getItems() {
            return items;
        }

        public void setItems(List<QuestionEntity> items) {
            this.items = items;
        }
    }
}
