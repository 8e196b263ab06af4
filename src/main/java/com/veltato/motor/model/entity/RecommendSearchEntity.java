/*
 * One search suggestion, with an id, text, time and a type code.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class RecommendSearchEntity implements Serializable {

    // 1-默认热搜，2-普通用户热搜，3-用户搜索历史

    public String hotsearchId;
    public String name;
    public long time;
    public int type;

}
