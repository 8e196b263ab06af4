package com.veltato.motor.model.entity;

import android.text.Spannable;
import android.text.TextUtils;

import com.hyphenate.easeui.model.CustomMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeamEntity implements Serializable {

    /**
     * isValidate (int, optional): 是否需要验证（0不需要，1需要） ,
     * ownerId (string, optional): 队长id ,
     * remark (string, optional): 队内通知 ,
     * hasCycling (int, optional): 是否骑行 ,
     * address (string, optional): 车队所在地域 ,
     * status (string, optional): 车队状态 ,
     * userList (Array[UserDto], optional): 用户列表 ,
     * createAt (string, optional): 创建时间  ,
     * coordinate (Coordinate, optional): 坐标 ,
     * isPublic (int, optional): 是否公开（0私密，1公开）
     */
    public String teamId;
    public String imGroupId;
    public String teamName;
    public int livePower;
    /**
     * Starts as an empty string, so the card's imageUrl is non-null unless this is set to null.
     */
    public String headimgUrl = "";
    public String about;
    public int userCount;
    public int hasJoin;
    public int isValidate;
    public String ownerId;
    public String remark;
    public String address;
    public String status;
    public String createAt;
    public MotorLatLng coordinate;
    public int isPublic;//0私密，1公开
    public List<UserEntity> userList = new ArrayList<>();
    public Spannable lastMessage;//最后一条消息
    public long lastTime;
    public int unReadmsgCount;
    public int hasCycling;

    /**
     * Returns true only when teamId, imGroupId, teamName and ownerId are all non-empty;
     * TextUtils.isEmpty treats null as empty.
     */
    public boolean isIllegalTeam() {
        return !TextUtils.isEmpty(teamId) && !TextUtils.isEmpty(imGroupId) && !TextUtils.isEmpty(teamName) && !TextUtils.isEmpty(ownerId);
    }


    /**
     * Builds a team card. type 2 marks a team card, while UserEntity uses 1 for a personal card.
     * imId carries the IM group id, not teamId.
     */
    public CustomMessage toCustomMessage(){
        CustomMessage customMessage = new CustomMessage();
        customMessage.message = "[车队名片]";
        customMessage.imId = imGroupId;
        customMessage.title = teamName;
        customMessage.subTitle = address;
        customMessage.imageUrl = headimgUrl;
        customMessage.type = 2;
        return customMessage;
    }

}
