/*
 * Adds a creator flag, conference id, password and member list to the base extension fields.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class ConferenceEntity extends ExtensionEntity implements Serializable {

    public boolean isCreator = false;
    public String confId = "";
    public String password = "";
    public String[] members;

    /**
     * Copies only type, username and creater into a new ConferenceEntity, so its isCreator,
     * confId, password and members keep the defaults false, "", "" and null.
     */
    public ExtensionEntity getExtensionEntity() {
        ExtensionEntity entity = new ConferenceEntity();
        entity.username = this.username;
        entity.type = this.type;
        entity.creater = this.creater;
        return entity;
    }
}
