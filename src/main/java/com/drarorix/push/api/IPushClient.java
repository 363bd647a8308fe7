/*
 * Defines the push operations every push client implementation offers: alias and tag management,
 * stopping and restarting push, listener registration and delivery feedback. All of them except
 * isPushStopped return nothing, so any result must reach the caller through the registered
 * IPushMessageListener.
 */
package com.drarorix.push.api;

import android.content.Context;

import java.util.Set;

/**
 * 推送client需要实现的接口
 */
public interface IPushClient {

    void init(Context context);

    void setAlias(int sequence, String alias);

    void getAlias(int sequence);

    /**
     * The parameter order is alias then sequence, the reverse of setAlias, so check the order when
     * calling it.
     */
    void deleteAlias(String alias, int sequence);

    void setTags(int sequence, Set<String> tags);

    void addTags(int sequence, Set<String> tags);

    void getAllTags(int sequence);

    void deleteTags(int sequence, Set<String> tags);

    void cleanTags(int sequence);

    void checkTagBindState(int sequence, String tag);

    void stopPush();

    void startPush();

    boolean isPushStopped();

    void setDebug(boolean isDebug);

    /**
     * 注册消息监听，与unRegisterPushMessageListener配对使用
     *
     * @param pushMessageListener 消息监听
     */
    void registerPushMessageListener(IPushMessageListener pushMessageListener);

    /**
     * 取消注册消息监听
     */
    void unRegisterPushMessageListener();

    /**
     * 主动获取注册id信息
     */
    void fetchRegistrationId();

    /**
     * 消息送达后反馈接口（即应答）
     * @param messageId 消息id
     * @param messageSender 消息发送者
     */
    void sendFeedbackMessage(String messageId, String messageSender, int eventId);
}
