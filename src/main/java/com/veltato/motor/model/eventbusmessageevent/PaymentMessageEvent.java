package com.veltato.motor.model.eventbusmessageevent;

/**
 * Posted on EventBus by the WeChat pay result screen: whether the payment went through, and the
 * text to show.
 */
public class PaymentMessageEvent {

    public enum Event {
        WE_CHAT_PAY_SUCCESS,
        WE_CHAT_PAY_FAILED
    }

    public final Event event;
    public final String message;

    public PaymentMessageEvent(Event event, String message) {
        this.event = event;
        this.message = message;
    }
}
