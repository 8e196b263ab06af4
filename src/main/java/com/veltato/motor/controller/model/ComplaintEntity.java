/*
 * Form data for a complaint about a target; complaintTypeId starts at 1 unless set otherwise.
 */
package com.veltato.motor.controller.model;

import java.io.Serializable;

public class ComplaintEntity implements Serializable {

    public int complaintTypeId = 1;
    public int type;
    public String title;
    public String targetId;
    public String imgUrl;
    public String context;
}
