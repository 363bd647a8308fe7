/*
 * Contract for the keyed collection of receivers that a player drives, plus the shared GroupValue
 * they read and listeners that are told when receivers join or leave.
 */
package com.melvetro.playbase.receiver;

import java.util.List;

import app.base.playlib.receiver.GroupValue;

/**
 * Receivers (covers) by key, in insertion order, with the values they share.
 */
public interface IReceiverGroup {

    void addReceiver(String key, IReceiver receiver);

    void removeReceiver(String key);

    void clearReceivers();

    /**
     * A copy of the receivers in insertion order.
     */
    List<IReceiver> getReceivers();

    GroupValue getGroupValue();

    void addOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener);

    void removeOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener);

    interface OnGroupValueUpdateListener {
        /**
         * Keys this listener is told about.
         */
        String[] filterKeys();

        void onValueUpdate(String key, Object value);
    }

    /**
     * In ReceiverGroup, onReceiverAdd fires after the receiver is bound, and onReceiverRemove
     * fires before it is unbound.
     */
    interface OnReceiverGroupChangeListener {
        void onReceiverAdd(String key, IReceiver receiver);

        void onReceiverRemove(String key, IReceiver receiver);
    }
}
