/*
 * Base record of an extension: a type, a user name and the creater field; ConferenceEntity extends
 * it.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class ExtensionEntity implements Serializable {

    public int type;
    public String username;

    public String creater;
}
