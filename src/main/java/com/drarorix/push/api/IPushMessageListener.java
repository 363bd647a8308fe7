/*
 * Each callback pairs a client-neutral message with the PushClientType that produced it, so one
 * implementation can serve any client.
 */
package com.drarorix.push.api;

import com.drarorix.push.entity.MCmdMessage;
import com.drarorix.push.entity.MCustomMessage;
import com.drarorix.push.entity.MNotificationMessage;
import com.drarorix.push.entity.MPushMessage;
import com.drarorix.push.entity.PushClientType;

/**
 * What a push client reports to the app, each with the client it came from. Registered through
 * PushSDK.registerPushMessageListener (IPushClient.registerPushMessageListener).
 */
public interface IPushMessageListener {

    /** A notification was shown. */
    void onNotifyMessageArrived(MNotificationMessage message, PushClientType type);

    /** The user tapped a notification. */
    void onNotifyMessageOpened(MNotificationMessage message, PushClientType type);

    /** The user dismissed a notification. */
    void onNotifyMessageDismiss(MNotificationMessage message, PushClientType type);

    /** A pass-through (custom) message arrived. */
    void onMessage(MCustomMessage message, PushClientType type);

    /**
     * Connection state of the client named by type.
     */
    void onConnected(boolean connected, PushClientType type);

    /** The registration id of this install. */
    void onRegister(String registrationId, PushClientType type);

    /**
     * message may be null: the Mob converter builds no MCmdMessage.
     */
    void onCommandResult(MCmdMessage message, PushClientType type);

    /**
     * Tag and alias results share MPushMessage: tags fill its tag set, alias results its alias.
     */
    void onTagOperatorResult(MPushMessage message, PushClientType type);

    void onCheckTagOperatorResult(MPushMessage message, PushClientType type);

    void onAliasOperatorResult(MPushMessage message, PushClientType type);

    void onFeedbackOperatorResult(MPushMessage message, PushClientType type);
}
