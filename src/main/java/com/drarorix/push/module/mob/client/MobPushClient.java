/*
 * Maps the push client interface onto static MobPush SDK calls, where alias, tag and push on/off
 * operations pass straight through and each sequence number is dropped.
 * registerPushMessageListener installs a single MobPushReceiver whose callbacks convert SDK
 * objects with MobPushMessageConverter and forward them tagged PushClientType.MOB. When a
 * notification is opened, its schemeData is also stored for PushRouteActivity. The instance holds
 * the listener and the receiver between register and unregister calls, and registering also
 * requests the registration id.
 */
package com.drarorix.push.module.mob.client;

import android.content.Context;

import com.drarorix.push.api.IPushClient;
import com.drarorix.push.api.IPushMessageListener;
import com.drarorix.push.entity.MCustomMessage;
import com.drarorix.push.entity.MNotificationMessage;
import com.drarorix.push.entity.MPushMessage;
import com.drarorix.push.entity.PushClientType;
import com.drarorix.push.module.mob.converter.MobPushMessageConverter;
import com.drarorix.push.ui.PushRouteActivity;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

import java.util.Map;
import java.util.Set;

/**
 * mob推送接口实现
 */
public class MobPushClient implements IPushClient {
    /**
     * Key in a notification's extras map whose value is handed to PushRouteActivity when that
     * notification is opened.
     */
    private static final String SCHEME_DATA = "schemeData";

    /**
     * Read when fetchRegistrationId's callback fires, so a registration id that arrives after
     * unregistering is dropped.
     */
    private IPushMessageListener mPushMessageListener;
    /**
     * Receiver currently added to MobPush, or null; it is kept so it can be removed on
     * re-registration or unregister.
     */
    private MobPushReceiver mPushReceiver;

    @Override
    public void init(Context context) {
        MobSDK.init(context);
    }

    @Override
    public void setAlias(int sequence, String alias) {
        // The sequence is not forwarded; the outcome arrives through onAliasCallback of the
        // receiver installed by registerPushMessageListener, if one is installed.
        MobPush.setAlias(alias);
    }

    @Override
    public void getAlias(int sequence) {
        MobPush.getAlias();
    }

    @Override
    public void deleteAlias(String alias, int sequence) {
        // MobPush.deleteAlias takes no arguments, so neither the alias nor the sequence reaches
        // the SDK.
        MobPush.deleteAlias();
    }

    @Override
    public void setTags(int sequence, Set<String> tags) {
        if (tags != null) {
            String[] tagArray = tags.toArray(new String[tags.size()]);
            // The set replaces the bound tags: they are cleaned, then the set's elements added. A
            // null set sends nothing.
            MobPush.cleanTags();
            MobPush.addTags(tagArray);
        }
    }

    @Override
    public void addTags(int sequence, Set<String> tags) {
        if (tags != null) {
            // Unlike setTags, existing tags are kept; for example, bound {a} plus {b} leaves {a,
            // b}.
            String[] tagArray = tags.toArray(new String[tags.size()]);
            MobPush.addTags(tagArray);
        }
    }

    @Override
    public void getAllTags(int sequence) {
        // The tag list arrives later through onTagsCallback, not as a return value.
        MobPush.getTags();
    }

    @Override
    public void checkTagBindState(int sequence, String tag) {

    }

    @Override
    public void deleteTags(int sequence, Set<String> tags) {
        if (tags != null) {
            String[] tagArray = tags.toArray(new String[tags.size()]);
            MobPush.deleteTags(tagArray);
        }
    }

    @Override
    public void cleanTags(int sequence) {
        MobPush.cleanTags();
    }

    @Override
    public void stopPush() {
        MobPush.stopPush();
    }

    @Override
    public void startPush() {
        // The interface's start maps to MobPush's restart call.
        MobPush.restartPush();
    }

    @Override
    public boolean isPushStopped() {
        return MobPush.isPushStopped();
    }

    @Override
    public void setDebug(boolean isDebug) {

    }

    @Override
    public void registerPushMessageListener(final IPushMessageListener pushMessageListener) {
        this.mPushMessageListener = pushMessageListener;
        // A single converter is created per registration and captured by all five receiver
        // callbacks.
        final MobPushMessageConverter mobPushMessageConverter = new MobPushMessageConverter();
        // The callbacks below use the listener passed in here, not the field. The receiver of an
        // earlier registration is removed first, and unRegisterPushMessageListener removes this
        // one, so only the registered listener gets them, once.
        if (mPushReceiver != null) {
            MobPush.removePushReceiver(mPushReceiver);
        }
        mPushReceiver = new MobPushReceiver() {
            @Override
            public void onAliasCallback(Context context, String alias, int flag, int operation) {
                if (pushMessageListener != null) {
                    // Only the alias reaches the listener; the flag and operation codes are not
                    // passed on.
                    MPushMessage mPushMessage = mobPushMessageConverter.buildPushMessage(alias);
                    pushMessageListener.onAliasOperatorResult(mPushMessage, PushClientType.MOB);
                }
            }


            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage mobPushCustomMessage) {
                if (pushMessageListener != null) {
                    MCustomMessage mCustomMessage = mobPushMessageConverter.buildCustomMessage(mobPushCustomMessage);
                    pushMessageListener.onMessage(mCustomMessage, PushClientType.MOB);
                }
            }

            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                //通知消息点击打开，内容在mobPushNotifyMessage里
                PushRouteActivity.setSchemeExtraMessage("");
                if (mobPushNotifyMessage != null) {
                    Map extrasMap = mobPushNotifyMessage.getExtrasMap();
                    if (extrasMap != null && extrasMap.containsKey(SCHEME_DATA)) {
                        // The value is cast to String, so any other type stored under schemeData
                        // throws ClassCastException here.
                        String schemeData = (String) extrasMap.get(SCHEME_DATA);
                        PushRouteActivity.setSchemeExtraMessage(schemeData);
                    }
                }
                if (pushMessageListener != null) {
                    // A null message fails the converter's instanceof check and yields an empty
                    // MNotificationMessage rather than null.
                    MNotificationMessage mNotificationMessage = mobPushMessageConverter.buildNotificationMessage(mobPushNotifyMessage);
                    pushMessageListener.onNotifyMessageOpened(mNotificationMessage, PushClientType.MOB);
                }
            }

            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage mobPushNotifyMessage) {
                if (pushMessageListener != null) {
                    MNotificationMessage mNotificationMessage = mobPushMessageConverter.buildNotificationMessage(mobPushNotifyMessage);
                    pushMessageListener.onNotifyMessageArrived(mNotificationMessage, PushClientType.MOB);
                }
            }

            @Override
            public void onTagsCallback(Context context, String[] tags, int flag, int operation) {
                if (pushMessageListener != null) {
                    // The converter turns the array into a set, so duplicate tags collapse; for
                    // example, [a, b, a] becomes {a, b}.
                    MPushMessage mPushMessage = mobPushMessageConverter.buildPushMessage(tags);
                    pushMessageListener.onTagOperatorResult(mPushMessage, PushClientType.MOB);
                }
            }
        };
        // fetchRegistrationId reads the field set above, so the registration id goes to this newly
        // registered listener.
        MobPush.addPushReceiver(mPushReceiver);
        fetchRegistrationId();
    }

    @Override
    public void unRegisterPushMessageListener() {
        // Cleared before the receiver is removed, so a pending registration-id callback finds null
        // and does nothing.
        this.mPushMessageListener = null;
        if (mPushReceiver != null) {
            MobPush.removePushReceiver(mPushReceiver);
            mPushReceiver = null;
        }
    }

    @Override
    public void fetchRegistrationId() {
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String data) {
                // The field is read when the callback runs, not when the request was made, so the
                // id goes to whichever listener is registered at that moment.
                if (mPushMessageListener != null) {
                    mPushMessageListener.onRegister(data, PushClientType.MOB);
                }
            }
        });
    }

    @Override
    public void sendFeedbackMessage(String messageId, String messageSender, int eventId) {

    }
}
