/*
 * Holds one brand with its index letter, image and list of model names.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;


public class NativeBrandEntity implements Serializable {
    public String brand;
    public String letter;
    public String img;
    public String[] model;
}
