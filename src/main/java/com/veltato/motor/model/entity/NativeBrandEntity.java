/*
 * Serializable brand entry with an index letter, brand name, image reference and an array of model
 * names.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class NativeBrandEntity implements Serializable{
    public String letter ;
    public String brand ;
    public String img ;
    public String[] model ;

}
