package com.veltato.motor.model.eventbusmessageevent;

/**
 * Posted on EventBus when a repair order changed (paid, rated): the open order detail reloads.
 */
public class RepairServiceOrderDetailMessageEvent {
}
