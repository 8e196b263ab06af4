/*
 * Serializable motorbike type record, linked to a brand by motorbikeBrandId, with name, oil pump
 * and creation time strings.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * 类型
 */

public class TypeEntity implements Serializable {


    /**
     * name : 类型名称
     * oilPump : 油泵
     */

    public String motorbikeTypeId;
    public String motorbikeBrandId;
    public String name;
    public String oilPump;
    public String createAt;

}
