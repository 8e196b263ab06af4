/*
 * Serializable membership record for a user. It holds contact and delivery details, a medal id,
 * validity start and end times, card images, and a headPendantType code that selects the default
 * avatar pendant.
 */
package com.veltato.motor.model.entity;

import java.io.Serializable;

public class VipInfo implements Serializable {
    public String userId;
    public String name;
    public String email;
    public String mobile;
    public String medalId;
    public String startTime;
    public String endTime;
    public String nickname;
    public String phone;
    public String consignee;
    public String address;
    public int vipId;
    public String imageUrl;
    public String backImageUrl;
    public String createAt;
    public int headPendantType;//默认头像背景挂件  0平台 1货真价实 2 车队旅行管家 3骑行生活

}
