/*
 * Converts MobPush SDK objects into the module's message entities. Each builder checks the runtime
 * type of its argument and fills fields only on a match; otherwise it returns a fresh, unfilled
 * entity.
 */
package com.drarorix.push.module.mob.converter;

import com.drarorix.push.api.IPushMessageConverter;
import com.drarorix.push.entity.MCmdMessage;
import com.drarorix.push.entity.MCustomMessage;
import com.drarorix.push.entity.MNotificationMessage;
import com.drarorix.push.entity.MPushMessage;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashSet;

/**
 * mob的数据转换器
 */
public class MobPushMessageConverter implements IPushMessageConverter {
    @Override
    public <T> MCustomMessage buildCustomMessage(T customMessage) {
        MCustomMessage item = new MCustomMessage();
        if (customMessage instanceof MobPushCustomMessage) {
            MobPushCustomMessage mobCustomMessage = (MobPushCustomMessage) customMessage;
            item.message = mobCustomMessage.getContent();
            item.messageId = mobCustomMessage.getMessageId();
            // String.valueOf renders a null map as "null" and otherwise uses Map's toString form,
            // such as {k=v}.
            item.extra = String.valueOf(mobCustomMessage.getExtrasMap());
        }
        return item;
    }

    @Override
    public <T> MNotificationMessage buildNotificationMessage(T notificationMessage) {
        MNotificationMessage item = new MNotificationMessage();
        if (notificationMessage instanceof MobPushNotifyMessage) {
            MobPushNotifyMessage mobPushNotifyMessage = (MobPushNotifyMessage) notificationMessage;
            item.msgId = mobPushNotifyMessage.getMessageId();
            item.notificationContent = mobPushNotifyMessage.getContent();
            item.notificationTitle = mobPushNotifyMessage.getTitle();
            // Unlike the custom message's extras, a null map here stays null, and a present map is
            // serialized as a JSON object string.
            item.notificationExtras = mobPushNotifyMessage.getExtrasMap() == null ? null : new JSONObject(mobPushNotifyMessage.getExtrasMap()).toString();
        }
        return item;
    }

    @Override
    public <T> MPushMessage buildPushMessage(T pushMessage) {
        MPushMessage item = new MPushMessage();
        // A null argument matches neither branch and returns an MPushMessage with neither alias
        // nor tags set.
        if (pushMessage instanceof String) {
            item.setAlias((String) pushMessage);
        } else if (pushMessage instanceof String[]) {
            // Converting to a HashSet drops duplicates and array order; for example, [x, y, x]
            // becomes {x, y}.
            item.setTags(new HashSet<>(Arrays.asList((String[]) pushMessage)));
        }
        return item;
    }

    @Override
    public <T> MCmdMessage buildCmdMessage(T cmdMessage) {
        return null;
    }
}
