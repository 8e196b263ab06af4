/*
 * Serializable carrier for a url and title, topic and label ids and names, a location text and
 * coordinate, and an array of image addresses.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class TransEntity implements Serializable {
    public String url;
    public String title;

    public String topicName;
    public String topicId;

    public String lableId;
    public String lableName;

    /**location (string, optional): 地址 ,*/
    public String location;

    public MotorLatLng coordinate;


    public String[] images;
}
