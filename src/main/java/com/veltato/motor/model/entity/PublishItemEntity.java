/*
 * One item of a post, holding text or a file path and url, with a type and a position.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class PublishItemEntity implements Serializable {
    //-1文字,
    public int type = -1;
    public String content;
    public String filePath;
    public String url;
    public int position;
}
