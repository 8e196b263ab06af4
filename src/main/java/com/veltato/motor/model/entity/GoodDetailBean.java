/*
 * Mall goods detail response, nested as a data object that holds an info block, a product list and
 * an express type list. Each nested level is a separate Serializable record with public fields and
 * accessors. Any level can be null, so a read such as getData().getInfo().getRetailPrice() needs a
 * check at every step.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商城商品详情
 */
public class GoodDetailBean implements Serializable {
    /**
     * Null when no data was set. There is no shortcut getter like the one in CautionEntity, so
     * check it before descending.
     */
    public DataBean data;

    public GoodDetailBean() {
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        public InfoBean info;
        /**
         * Products refer back to goods by goodsId, but nothing here checks that it equals info.id.
         */
        public List<ProductListBean> productList;
        public List<GoodsExpressTypeListBean> goodsExpressTypeList;

        public DataBean() {
        }

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        public List<ProductListBean> getProductList() {
            return productList;
        }

        public void setProductList(List<ProductListBean> productList) {
            this.productList = productList;
        }

        public List<GoodsExpressTypeListBean> getGoodsExpressTypeList() {
            return goodsExpressTypeList;
        }

        public void setGoodsExpressTypeList(List<GoodsExpressTypeListBean> goodsExpressTypeList) {
            this.goodsExpressTypeList = goodsExpressTypeList;
        }

        public static class InfoBean implements Serializable {
            public String id;
            public String name;
            public String detail;
            /**
             * A boxed Double: null when unset, and unboxing a null into a double throws
             * NullPointerException. It is floating point, so summing 0.1 and 0.2 gives
             * 0.30000000000000004.
             */
            public Double retailPrice;
            public String unit;

            public InfoBean() {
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

            public String getDetail() {
                return detail;
            }

            public void setDetail(String detail) {
                this.detail = detail;
            }

            public Double getRetailPrice() {
                return retailPrice;
            }

            public void setRetailPrice(Double retailPrice) {
                this.retailPrice = retailPrice;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }
        }

        /**
         * Each product has its own price, which may differ from info.retailPrice; choosing which
         * one to show is up to the caller.
         */
        public static class ProductListBean implements Serializable {
            public String id;
            public String goodsId;
            public Double price;

            public ProductListBean() {
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public Double getPrice() {
                return price;
            }

            public void setPrice(Double price) {
                this.price = price;
            }
        }

        public static class GoodsExpressTypeListBean implements Serializable {
            /**
             * A boxed Boolean, so it has three states: true, false and null. Using it directly in
             * an if throws when it is null, while Boolean.TRUE.equals handles all three.
             */
            public Boolean expressType;

            public GoodsExpressTypeListBean() {
            }

            public Boolean getExpressType() {
                return expressType;
            }

            public void setExpressType(Boolean expressType) {
                this.expressType = expressType;
            }
        }
    }
}
