/*
 * Holds one user's message notification switches by category, each set to 1 until a value
 * overwrites it.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class MessageSettingEntity implements Serializable {


        public String userId;
        public int commentSet = 1;
        public int likeSet = 1;
        public int systemSet = 1;
        public int newFansSet = 1;
        public int messageSet = 1;
}
