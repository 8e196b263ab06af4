/*
 * Four movement stages, each holding a numeric id from 0 to 3 and a text label.
 */
package com.veltato.motor.utils.move;

public enum MOVE_STATE {
    START_STATUS(0, "初始状态"),
    MOVE_STATUS(1, "移动状态"),
    PAUSE_STATUS(2, "暂停状态"),
    FINISH_STATUS(3, "完成状态");
    String name;
    int id;

    MOVE_STATE(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
