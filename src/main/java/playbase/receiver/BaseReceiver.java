/*
 * Holds what each receiver needs from its player and group: the context given at construction, and
 * the group, event listener and state getter that the bind methods set later. Until a bind method
 * has run, the matching getter returns null. getGroupValue is the exception and falls back to a
 * value of its own. Events sent before a listener is bound are dropped.
 */
package playbase.receiver;

import android.content.Context;
import android.os.Bundle;

import com.melvetro.playbase.receiver.IReceiver;
import com.melvetro.playbase.receiver.IReceiverGroup;
import com.melvetro.playbase.receiver.OnReceiverEventListener;
import com.melvetro.playbase.receiver.PlayerStateGetter;

import app.base.playlib.receiver.GroupValue;

/**
 * Common part of receivers: the context, the group's shared values, the channel for receiver
 * events and the player's state.
 */
public abstract class BaseReceiver implements IReceiver {

    private final Context context;
    private IReceiverGroup group;
    private OnReceiverEventListener receiverEventListener;
    private PlayerStateGetter stateGetter;
    /**
     * Used while the receiver belongs to no group, so getGroupValue never returns null.
     */
    private GroupValue detachedValue;

    public BaseReceiver(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void bindGroup(IReceiverGroup group) {
        this.group = group;
    }

    @Override
    public void bindReceiverEventListener(OnReceiverEventListener listener) {
        this.receiverEventListener = listener;
    }

    @Override
    public void bindStateGetter(PlayerStateGetter stateGetter) {
        this.stateGetter = stateGetter;
    }

    /**
     * The group's value wins whenever the group has one. Otherwise a private GroupValue is made on
     * first use and reused, so anything stored in it while detached is not seen once the group's
     * value takes over.
     */
    public GroupValue getGroupValue() {
        if (group != null && group.getGroupValue() != null) {
            return group.getGroupValue();
        }
        if (detachedValue == null) {
            detachedValue = new GroupValue();
        }
        return detachedValue;
    }

    protected PlayerStateGetter getPlayerStateGetter() {
        return stateGetter;
    }

    /**
     * Sends an event to the player and the other receivers of the group. Dropped while the
     * receiver is not bound to a player.
     */
    protected void notifyReceiverEvent(int eventCode, Bundle bundle) {
        // Reads the field once, so the null check and the call use the same listener even if it is
        // rebound in between.
        OnReceiverEventListener listener = receiverEventListener;
        if (listener != null) {
            listener.onReceiverEvent(eventCode, bundle);
        }
    }

    /**
     * Asks the player to play its data source again; "int_data" holds the position to start at.
     */
    protected void requestRetry(Bundle bundle) {
        notifyReceiverEvent(OnReceiverEventListener.CODE_REQUEST_RETRY, bundle);
    }

    /**
     * The bind, unbind and producer-data hooks do nothing by default; subclasses override the ones
     * they need.
     */
    @Override
    public void onReceiverBind() {
    }

    @Override
    public void onReceiverUnBind() {
    }

    @Override
    public void onProducerData(String key, Object data) {
    }
}
