package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 问答列表
 */
public class QuestionListEntity implements Serializable {
    public List<QuestionEntity> data;

    public QuestionListEntity() {
    }

    public List<QuestionEntity> getData() {
        return data;
    }

    public void setData(List<QuestionEntity> data) {
        this.data = data;
    }
}
