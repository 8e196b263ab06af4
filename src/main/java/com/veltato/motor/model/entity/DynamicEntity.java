/*
 * Plain serializable holder of post text, a location string and coordinate, a topic id and name,
 * and image strings.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class DynamicEntity implements Serializable {

    public String location;

    public MotorLatLng coordinate;

    public String content;

    public String topicId;

    public String topicName;

    public String[] images;

}
