/*
 * Article draft or post with location, label, topic, text, images and a list of PublishItemEntity
 * parts. The twelve-argument constructor and accessors cover the scalar fields, while coordinate,
 * images, list, mysqlId and isLeft are reached as public fields. clone gives a shallow copy, and
 * toString prints a debug summary.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ArticleEntity implements Serializable,Cloneable{

    /**
     * Fixed serialVersionUID keeps earlier serialized instances readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 6374381323722046712L;

    /**
     * id is a boxed Long, so it can be null for an article that has none assigned yet.
     */
    private Long id;
    public String coverImages;
    public String location;
    public String latlon;
    public MotorLatLng coordinate;
    public String lableId;
    public String lableName;
    public String title;
    public String topicId;
    public String topicName;
    public String content;
    public String userId;
    public String time;
    /**
     * Both lists start empty rather than null, so callers can add to them straight after
     * construction.
     */
    public List<String> images= new ArrayList<>();
    public List<PublishItemEntity> list = new ArrayList<>();
    public String mysqlId;

    public boolean isLeft = true;//表示是否是向左滑动删除item

    /**
     * No-argument form leaves every field at its default except the two empty lists and isLeft,
     * which is true.
     */
    public ArticleEntity(){}

    /**
     * Sets only the twelve scalar fields; coordinate and mysqlId stay null, and images and list
     * keep their empty lists.
     */
    public ArticleEntity(Long id, String coverImages, String location, String latlon,
                         String lableId,String lableName, String title,String topicId,String topicName,
                         String content, String userId, String time) {
        this.id = id;
        this.coverImages = coverImages;
        this.location = location;
        this.latlon = latlon;
        this.lableId = lableId;
        this.lableName = lableName;
        this.title = title;
        this.topicId = topicId;
        this.topicName = topicName;
        this.content = content;
        this.userId = userId;
        this.time = time;
    }

    /**
     * Shallow copy: super.clone copies references, so the copy shares the same images and list
     * objects, and adding to one shows in the other. CloneNotSupportedException cannot occur
     * because the class implements Cloneable, so null is not returned in practice.
     */
    @Override
    public Object clone() {
        ArticleEntity copy = null;
        try {
            copy = (ArticleEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

    /**
     * Omits lableName, mysqlId and isLeft; the lists print through their own toString.
     */
    @Override
    public String toString() {
        return "ArticleEntity{" +
                "id=" + id +
                ", images=" + images +
                ", coverImages='" + coverImages + '\'' +
                ", location='" + location + '\'' +
                ", latlon='" + latlon + '\'' +
                ", coordinate=" + coordinate +
                ", lableId='" + lableId + '\'' +
                ", title='" + title + '\'' +
                ", topicId='" + topicId + '\'' +
                ", topicName='" + topicName + '\'' +
                ", content='" + content + '\'' +
                ", userId='" + userId + '\'' +
                ", time='" + time + '\'' +
                ", list=" + list +
                '}';
    }

    /**
     * id is the only private field, so getId and setId are the sole way to reach it from other
     * classes.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCoverImages() {
        return this.coverImages;
    }

    public void setCoverImages(String coverImages) {
        this.coverImages = coverImages;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLatlon() {
        return latlon;
    }

    public void setLatlon(String latlon) {
        this.latlon = latlon;
    }

    public String getLableId() {
        return this.lableId;
    }

    public void setLableId(String lableId) {
        this.lableId = lableId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getLableName() {
        return lableName;
    }

    public void setLableName(String lableName) {
        this.lableName = lableName;
    }
}
