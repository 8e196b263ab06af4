package com.veltato.motor.model.entity;

import java.io.Serializable;

/**
 * im消息扩展
 */
public class ExtensionEntity implements Serializable {
    /**
     *分享作者 id
     */
    public String creater;

    /**
     * 分享内容类型
     */
    public int type;

    /**
     * 分享作者
     */
    public String username;

}
