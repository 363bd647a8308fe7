/*
 * Built by a client's converter; the extras stay as text for the listener to parse.
 */
package com.drarorix.push.entity;

/**
 * A notification: its id, title, text and extras (the extras as JSON text).
 */
public class MNotificationMessage {
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
