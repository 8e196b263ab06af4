/*
 * Checkout result for an order: the chosen address id, the goods total and the list of checked
 * goods, each good reduced to an id and a name. These are plain Serializable records with public
 * fields and accessors.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 下单结算结果
 */
public class CartCheckOutBean implements Serializable {
    public String addressId;
    /**
     * A boxed Double, so it is null when unset, and unboxing a null into a double throws
     * NullPointerException.
     */
    public Double goodsTotalPrice;
    /**
     * Null until set, so callers iterating it must check for null as well as for empty.
     */
    public List<CheckedGoodsListBean> checkedGoodsList;

    public CartCheckOutBean() {
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }

    public Double getGoodsTotalPrice() {
        return goodsTotalPrice;
    }

    public void setGoodsTotalPrice(Double goodsTotalPrice) {
        this.goodsTotalPrice = goodsTotalPrice;
    }

    public List<CheckedGoodsListBean> getCheckedGoodsList() {
        return checkedGoodsList;
    }

    public void setCheckedGoodsList(List<CheckedGoodsListBean> checkedGoodsList) {
        this.checkedGoodsList = checkedGoodsList;
    }

    /**
     * Carries only an id and a name, with no price or quantity; the total lives on the outer bean.
     */
    public static class CheckedGoodsListBean implements Serializable {
        public String goodsId;
        public String goodsName;

        public CheckedGoodsListBean() {
        }

        public String getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(String goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }
    }
}
