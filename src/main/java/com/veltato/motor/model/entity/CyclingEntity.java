/*
 * Group ride record with meeting, start and end points and times, status, joiner counts and member
 * list. toTeamEntity maps it onto a TeamEntity, toCustomMessage packs a subset into a Hyphenate
 * CyclingMessage for chat, and parseCustomMessage reads that subset back into an instance.
 */
package com.veltato.motor.model.entity;

import com.hyphenate.easeui.model.CustomMessage;
import com.hyphenate.easeui.model.CyclingMessage;

import java.io.Serializable;
import java.util.List;

public class CyclingEntity implements Serializable {
    public int applyCount;
    public String assembleArea;
    public MotorLatLng assemblePoint;
    public String assembleTime;
    public String context;
    public String cyclingId;
    public String endArea;
    public MotorLatLng endPoint;
    public String endTime;
    public int hasJoin;
    public String headimgUrl;
    public String imGroupId;
    public String imgUrl;
    public int isValidate;
    public String nickname;
    public String publicArea;
    public String regionId;
    public String startArea;
    public MotorLatLng startPoint;
    public String startTime;
    public int status;// 1:报名中,2:活动关闭,5:解散
    public String title;
    public int userCount;
    public String userId;
    public String teamId;

    public List<UserEntity> userList;
    public VipInfo vip;

    /**
     * assembleArea and assemblePoint become the team address and coordinate, startTime becomes
     * createAt, userId becomes ownerId, context becomes remark and title becomes teamName.
     * userList is handed over by reference, not copied, so changes through the team show here too.
     */
    public TeamEntity toTeamEntity() {
        TeamEntity teamEntity = new TeamEntity();
        teamEntity.teamId = teamId;
        teamEntity.address = assembleArea;
        teamEntity.coordinate = assemblePoint;
        teamEntity.createAt = startTime;
        teamEntity.headimgUrl = headimgUrl;
        teamEntity.isValidate = isValidate;
        teamEntity.ownerId = userId;
        teamEntity.remark = context;
        teamEntity.teamName = title;
        teamEntity.userCount = userCount;
        teamEntity.userList = userList;
        return teamEntity;
    }

    /**
     * Only the id, title, start and end areas and assemble time go into the message, along with
     * type 3 and a fixed display string; headimgUrl and the points are not sent.
     */
    public CustomMessage toCustomMessage() {
        CyclingMessage cyclingMessage = new CyclingMessage();
        cyclingMessage.message = "[约跑]";
        cyclingMessage.cyclingId = this.cyclingId;
        cyclingMessage.title = this.title;
        cyclingMessage.startArea = this.startArea;
        cyclingMessage.endArea = this.endArea;
        cyclingMessage.assembleTime = this.assembleTime;
        cyclingMessage.type = 3;
        return cyclingMessage;
    }

    /**
     * Overwrites only these six fields and keeps the rest. headimgUrl comes from message.imageUrl,
     * which toCustomMessage leaves unset, so it is filled only if imageUrl was set elsewhere.
     */
    public void parseCustomMessage(CyclingMessage message) {
        this.cyclingId = message.cyclingId;
        this.title = message.title;
        this.startArea = message.startArea;
        this.endArea = message.endArea;
        this.assembleTime = message.assembleTime;
        this.headimgUrl = message.imageUrl;
    }
}
