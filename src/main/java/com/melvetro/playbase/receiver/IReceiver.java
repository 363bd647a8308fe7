/*
 * Contract for a player cover: the group binds it and then calls onReceiverBind, the player
 * injects the event listener and the state getter, and the cover then gets player, error, receiver
 * and producer events until onReceiverUnBind.
 */
package com.melvetro.playbase.receiver;

import android.os.Bundle;

/**
 * A member of a receiver group: it gets the player's events and the group's producer data, and
 * may send receiver events of its own through the listener the player binds.
 */
public interface IReceiver {

    void bindGroup(IReceiverGroup group);

    void bindReceiverEventListener(OnReceiverEventListener listener);

    void bindStateGetter(PlayerStateGetter stateGetter);

    void onReceiverBind();

    void onReceiverUnBind();

    void onPlayerEvent(int eventCode, Bundle bundle);

    void onErrorEvent(int eventCode, Bundle bundle);

    void onReceiverEvent(int eventCode, Bundle bundle);

    /**
     * Data from the player's producers, e.g. "network_state" with an Integer (see NetworkUtils).
     */
    void onProducerData(String key, Object data);
}
