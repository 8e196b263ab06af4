/*
 * Empty Serializable class; it declares no fields, so a serialized instance carries no data.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class RaceGoods implements Serializable {
}
