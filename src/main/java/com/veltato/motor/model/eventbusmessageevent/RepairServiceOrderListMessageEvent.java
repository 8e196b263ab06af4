package com.veltato.motor.model.eventbusmessageevent;

/**
 * Posted on EventBus when a repair order changed (paid, cancelled, rated, timed out): the order
 * list reloads.
 */
public class RepairServiceOrderListMessageEvent {
}
