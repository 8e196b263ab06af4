package com.veltato.motor.model.entity;

/**
 * The same T-Box setting answer as {@link LowSetEntity}, under the name the low-power and K-line
 * screens parse it by.
 */
public class LowPowerBean extends LowSetEntity {
}
