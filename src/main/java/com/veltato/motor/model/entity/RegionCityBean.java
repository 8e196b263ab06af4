/*
 * Declares an empty class that carries no data or behavior.
 */
package com.veltato.motor.model.entity;

public class RegionCityBean {

}
