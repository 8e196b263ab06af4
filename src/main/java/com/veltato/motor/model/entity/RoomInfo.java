/*
 * Holds one column of the riding class: an id, a second roomid, a name, an images string, and the
 * list of articles in it as SchoolListData.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 骑行课堂的一个栏目及其文章
 */
public class RoomInfo implements Serializable {
    public String id;
    public String roomid;
    public String name;
    /**
     * Held as one string; no splitting is done for it here.
     */
    public String images;
    /**
     * Null until set; each article can be turned into a MomentEntity with
     * SchoolListData.convertToArticleDetail.
     */
    public List<SchoolListData> articleVO;

    public RoomInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public List<SchoolListData> getArticleVO() {
        return articleVO;
    }

    public void setArticleVO(List<SchoolListData> articleVO) {
        this.articleVO = articleVO;
    }
}
