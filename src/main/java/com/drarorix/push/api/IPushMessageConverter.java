package com.drarorix.push.api;

import com.drarorix.push.entity.MCmdMessage;
import com.drarorix.push.entity.MCustomMessage;
import com.drarorix.push.entity.MNotificationMessage;
import com.drarorix.push.entity.MPushMessage;

/**
 * Turns one push client's own message objects into the client-neutral messages of this library.
 */
public interface IPushMessageConverter {

    <T> MCustomMessage buildCustomMessage(T customMessage);

    <T> MNotificationMessage buildNotificationMessage(T notificationMessage);

    <T> MPushMessage buildPushMessage(T pushMessage);

    <T> MCmdMessage buildCmdMessage(T cmdMessage);
}
