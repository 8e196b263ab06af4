/*
 * Holds one notice with type, count, content, link, seen flag and creation time.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class NoticeEntity implements Serializable {

    public String type;
    public int count;
    public String id;
    public String userId;
    public String content;
    public String httpUrl;
    public int hasSeen;
    public String createAt;
}
