/*
 * Holds one search suggestion with type, id, name and time.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class RecommendSearchEntity implements Serializable {


    public int type;
    public String hotsearchId;
    public String name;
    public long time;
}
