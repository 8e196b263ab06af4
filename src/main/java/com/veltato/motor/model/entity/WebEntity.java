/*
 * Serializable web page descriptor with a url, title, image and intro text; other defaults to
 * "none" and webId holds an id.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class WebEntity implements Serializable {
    public String url;
    public String title;
    public String imageUrl;//图片地址
    public String content; //介绍文字


    public String other = "none";
    public String webId;//摩旅记id
}
