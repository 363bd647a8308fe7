/*
 * MOB is the only value, matching PushSDK's single MobPushClient.
 */
package com.drarorix.push.entity;

/**
 * The push client a message came from.
 */
public enum PushClientType {
    MOB
}
