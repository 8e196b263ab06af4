/*
 * Brand record that also serves as an entry for the indexablerv letter-indexed list. The
 * IndexableEntity methods map the index field onto brand and the computed pinyin onto pinyin. The
 * list therefore reads and rewrites these same fields rather than separate copies.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 摩托车品牌。品牌列表按 brand 建字母索引（IndexableEntity）。
 */
public class BrandInfo implements Serializable, IndexableEntity {
    public String id;
    public String brand;
    public int recommend;
    /**
     * brand 的拼音，由索引列表排序时写入。
     */
    public String pinyin;

    public BrandInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    /**
     * The index text is brand itself, returned as is, including when it is null.
     */
    @Override
    public String getFieldIndexBy() {
        return brand;
    }

    /**
     * Writes straight into brand, so whatever text is passed here replaces the brand value itself.
     */
    @Override
    public void setFieldIndexBy(String indexField) {
        this.brand = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
