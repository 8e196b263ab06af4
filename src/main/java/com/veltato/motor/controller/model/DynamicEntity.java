/*
 * Content for a new post: text, an image list, a location name and coordinates.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class DynamicEntity implements Serializable {

    public String content;
    public MotorLatLng coordinate;
    public String[] images;
    public String location;

}
