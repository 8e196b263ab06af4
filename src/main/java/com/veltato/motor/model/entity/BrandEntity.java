/*
 * Describes one motorcycle brand with sort name, hot and weight integers, image and id as public
 * fields.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class BrandEntity implements Serializable{

    public String createAt;
    public String sortName;
    public int hot;
    public int weight;
    public String name;
    public String imageUrl;
    public String motorbikeBrandId;
}
