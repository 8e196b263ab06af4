/*
 * Holds one group ride: its areas, times, map points, organiser and members. toTeamEntity turns it
 * into a TeamEntity and toCustomMessage into a chat CyclingMessage. parseCustomMessage fills a few
 * fields back from such a message.
 */
package com.veltato.motor.controller.model;

import com.hyphenate.easeui.model.CustomMessage;
import com.hyphenate.easeui.model.CyclingMessage;

import java.io.Serializable;
import java.util.List;

public class CyclingEntity implements Serializable {

    public String cyclingId;
    public int status;
    public String title;
    public String userId;
    public String regionId;
    public String imGroupId;
    public String startArea;
    public String endArea;
    public String assembleArea;
    public String publicArea;
    public String context;
    public String teamId;
    public String startTime;
    public String endTime;
    public String assembleTime;
    public String imgUrl;
    public int applyCount;
    public int isValidate;
    public String nickname;
    public String headimgUrl;
    public int userCount;
    public MotorLatLng startPoint;
    public MotorLatLng endPoint;
    public MotorLatLng assemblePoint;
    public List<UserEntity> userList;
    public int hasJoin;

    /**
     * Several fields change name on the way: title becomes teamName, userId ownerId, assembleArea
     * address, startTime createAt, assemblePoint coordinate and context remark. userList is
     * assigned by reference, so both objects share one list.
     */
    public TeamEntity toTeamEntity() {
        TeamEntity entity = new TeamEntity();
        entity.teamId = this.teamId;
        entity.teamName = this.title;
        entity.ownerId = this.userId;
        entity.userList = this.userList;
        entity.headimgUrl = this.headimgUrl;
        entity.address = this.assembleArea;
        entity.userCount = this.userCount;
        entity.isValidate = this.isValidate;
        entity.createAt = this.startTime;
        entity.coordinate = this.assemblePoint;
        entity.remark = this.context;
        return entity;
    }

    public CustomMessage toCustomMessage() {
        // The message is created as a CyclingMessage so the ride fields can be set. It gets the
        // fixed "[约跑]" text, the id, title, both areas, the assemble time and type 3.
        CustomMessage customMessage = new CyclingMessage();
        customMessage.message = "[约跑]";
        ((CyclingMessage) customMessage).cyclingId = this.cyclingId;
        ((CyclingMessage) customMessage).title = this.title;
        ((CyclingMessage) customMessage).startArea = this.startArea;
        ((CyclingMessage) customMessage).endArea = this.endArea;
        ((CyclingMessage) customMessage).assembleTime = this.assembleTime;
        customMessage.type = 3;
        return customMessage;
    }

    /**
     * Restores the five fields that toCustomMessage sends and copies the message's imageUrl into
     * headimgUrl; every other field keeps its current value.
     */
    public void parseCustomMessage(CyclingMessage customMessage) {
        this.cyclingId = customMessage.cyclingId;
        this.title = customMessage.title;
        this.startArea = customMessage.startArea;
        this.endArea = customMessage.endArea;
        this.assembleTime = customMessage.assembleTime;
        this.headimgUrl = customMessage.imageUrl;
    }

}
