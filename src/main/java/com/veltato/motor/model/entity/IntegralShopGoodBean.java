/*
 * Holds one page of shop goods as a list of nested records, each record being a set of public
 * fields with matching getters and setters. Callers read the records and then each entry's fields.
 * Nothing here fills, checks or sorts the list.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 积分商城商品的一页
 */
public class IntegralShopGoodBean implements Serializable {
    /**
     * Null until set. setRecords stores the caller's list reference, so later changes to that list
     * show through this object.
     */
    public List<RecordsBean> records;

    public IntegralShopGoodBean() {
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsBean> records) {
        this.records = records;
    }

    public static class RecordsBean implements Serializable {
        public String id;
        public String name;
        public String brief;
        public String gallery;
        /**
         * integralPrice is an int while retailPrice is a double, so the two prices use different
         * numeric types and are never compared or converted here.
         */
        public int integralPrice;
        public double retailPrice;

        public RecordsBean() {
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }

        public String getGallery() {
            return gallery;
        }

        public void setGallery(String gallery) {
            this.gallery = gallery;
        }

        public int getIntegralPrice() {
            return integralPrice;
        }

        public void setIntegralPrice(int integralPrice) {
            this.integralPrice = integralPrice;
        }

        public double getRetailPrice() {
            return retailPrice;
        }

        public void setRetailPrice(double retailPrice) {
            this.retailPrice = retailPrice;
        }
    }
}
