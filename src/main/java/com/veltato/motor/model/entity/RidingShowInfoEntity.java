package com.veltato.motor.model.entity;

import java.io.Serializable;

public class RidingShowInfoEntity implements Serializable {
    public double averageSpeed; //平均车速
    public double topSpeed; //最高车速
    /**
     * duration is a double here, while RidingEntity stores it as a long.
     */
    public double duration; //时长
    public double totalMileage; //总里程
    public double quick_down; //急减速
    public double quick_speed; //急加速
    public double quick_round; //急转弯
}
