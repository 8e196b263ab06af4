/*
 * Holds a user's rated comment on a dealer order with media and location. The dealer's reply nests
 * as a DealerReply, which also carries the dealer's profile and a SupplierGpsBean point.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 经销商评论
 */

public class DealerComment implements Serializable {

    public String orderId;
    public String userId;
    public int suId;
    public String commentId;
    public String replyId;
    public int orderType;
    /**
     * images and videoUrl are arrays on the comment, while the reply keeps videoUrl and
     * supplierImages as lists.
     */
    public String[] images;
    public String[] videoUrl;
    public MotorLatLng coordinate;
    public String content;
    public String createAt;
    public String deleteAt;
    public String location;
    public String updateAt;
    public int operateType;
    public int star;
    public int recommend;
    public DealerReply reply;
    public String nickname;
    public String headimgUrl;

    /**
     * Starts as an empty list of author authentication badges, so iteration needs no null check.
     */
    public List<UserEntity.AuthenInfo> authenticInfo = new ArrayList<>();

    /**
     * Static nested and Serializable, as is SupplierGpsBean, so a whole DealerComment including
     * its reply can be serialized.
     */
    public static class DealerReply implements Serializable {
        public String commentId;
        public String orderId;
        public String userId;
        public int orderType;
        public int commentType;
        public String[] images;
        public String content;
        public String createAt;
        public String updateAt;
        public int suId;
        public List<String> supplierImages;
        public String supplierAffiche;
        public String supplierAddress;
        public String supplierFixedTelephone;
        public String supplierCoverImage;
        public String supplierName;
        public String supplierCode;
        public String supplierContent;
        public List<String> videoUrl;
        public SupplierGpsBean supplierGps;

        public static class SupplierGpsBean implements Serializable {
            /**
             * Coordinates are raw doubles, separate from the MotorLatLng type used on the comment
             * itself.
             */
            public double lng;
            public double lat;
        }
    }
}
