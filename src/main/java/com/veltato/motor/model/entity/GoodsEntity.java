/*
 * Serializable product record with public fields only, covering identity, catalog ids, descriptive
 * text, flags, two prices, sales counts and a gallery list, with no behavior.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsEntity implements Serializable {

    public int id;
    public String goodsSn;
    public String name;
    public int categoryId;
    public int brandId;
    public String keywords;
    public String brief;
    public boolean isOnSale;
    public int sortOrder;
    public String picUrl;
    public String shareUrl;
    public boolean isNew;
    public boolean isHot;
    public String unit;
    //售价
    public float counterPrice;
    //原价
    public float retailPrice;
    public String detail;
    public String platform;
    public int weight;
    public boolean isRecommend;
    public boolean desc;
    public boolean showMonthSell;
    public int totalSell;
    public int monthSell;
    public int version;
    /**
     * Kept as raw text; nothing here parses it.
     */
    public String addTime;
    public boolean deleted;
    /**
     * Starts null, because no list is created at declaration.
     */
    public List<String> gallery;

}
