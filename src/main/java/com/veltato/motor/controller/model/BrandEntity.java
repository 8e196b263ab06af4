/*
 * Holds one motorbike brand with its name, sort name, logo, hot value and weight.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class BrandEntity implements Serializable {

    public String motorbikeBrandId;
    public String name;
    public String sortName;
    public String imageUrl;
    public int hot;
    public String createAt;
    public int weight;
}
