package com.veltato.motor.controller.model;

import java.io.Serializable;


public class TypeEntity implements Serializable {


    public String motorbikeBrandId;
    public String motorbikeTypeId;
    public String name;
    public String oilPump;
    public String createAt;
}
