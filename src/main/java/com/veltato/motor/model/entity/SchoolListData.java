/*
 * Holds one riding class article and converts it to a MomentEntity through convertToArticleDetail.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 骑行课堂里的一篇文章
 */
public class SchoolListData implements Serializable {
    public String id;
    public String title;
    public String content;
    /**
     * A single string of image addresses separated by ';', split into an array on conversion.
     */
    public String images;
    public int type;
    public String createAt;

    public SchoolListData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    /**
     * 课堂里的文章转成圈子列表用的 MomentEntity；详情页按 type 读 articleId（1 图文、2 转载）或 id。
     */
    public static MomentEntity convertToArticleDetail(SchoolListData data) {
        MomentEntity entity = new MomentEntity();
        // A null article still yields a new, empty MomentEntity rather than null, so callers need
        // no null check on the result.
        if (data == null) {
            return entity;
        }
        entity.id = data.id;
        // Copies the same id into both id and articleId, so the two fields agree on the result.
        entity.articleId = data.id;
        entity.type = data.type;
        entity.title = data.title;
        entity.content = data.content;
        entity.createAt = data.createAt;
        // Marks the result as an article, not a moment.
        entity.isMoment = false;
        // Null or empty images leave entity.images unset. For example "a.jpg;b.jpg" splits into
        // two entries, while "a.jpg;" gives one, because String.split drops trailing empty
        // strings.
        if (data.images != null && data.images.length() > 0) {
            entity.images = data.images.split(";");
        }
        return entity;
    }
}
