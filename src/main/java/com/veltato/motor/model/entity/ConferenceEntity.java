/*
 * Extends ExtensionEntity with a conference id, password, member ids and a creator flag.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class ConferenceEntity extends ExtensionEntity implements Serializable {

    public boolean isCreator = false;
    public String confId = "";
    public String password = "";
    public String[] members;

    /**
     * Copies only username, type and creater into a new ConferenceEntity, so confId, password,
     * members and isCreator take fresh defaults; the result is returned typed as the parent.
     */
    public ExtensionEntity getExtensionEntity() {
        ConferenceEntity entity = new ConferenceEntity();
        entity.username = this.username;
        entity.type = this.type;
        entity.creater = this.creater;
        return entity;
    }
}
