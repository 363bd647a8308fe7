/*
 * Plain public fields filled by a client's converter.
 */
package com.drarorix.push.entity;

/**
 * A pass-through (custom) message: its id, content and extras.
 */
public class MCustomMessage {
    public String messageId;
    public String message;
    public String extra;
}
