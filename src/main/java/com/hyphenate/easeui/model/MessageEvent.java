/*
 * Event object pairing one Event enum constant with a free-text description; both fields are
 * public and mutable.
 */
package com.hyphenate.easeui.model;

public class MessageEvent {
    public Event event;
    public String describe;

    public MessageEvent(Event event, String describe) {
        this.event = event;
        this.describe = describe;
    }

    public enum Event {
        LOGIN, WX_LOGIN, LOGIN_OUT, USER_INFO, UPDATE_INFO, REFRESH, NEW_TEAM, UPDATE_TEAM, GPS_OPEN, GPS_CLOSE, SCROLL
    }
}
