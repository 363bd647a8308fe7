/*
 * Keeps receivers in a LinkedHashMap so iteration follows insertion order, with a copy-on-write
 * listener list notified on each add and remove. Map changes run under the map's lock, but bind
 * and unbind callbacks run outside it, so a callback that adds or removes receivers never runs
 * while the lock is held. Replacing a key unbinds the old receiver first and then binds the new
 * one.
 */
package com.melvetro.playbase.receiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.base.playlib.receiver.GroupValue;

/**
 * The receiver group a player is given. A receiver is bound to the group before its
 * onReceiverBind runs, and unbound when it is removed or the group is cleared.
 */
public class ReceiverGroup implements IReceiverGroup {

    private final Map<String, IReceiver> receivers = new LinkedHashMap<>();
    /**
     * Copy-on-write, so listeners can be added or removed while a notification loop is running.
     */
    private final List<OnReceiverGroupChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private final GroupValue groupValue;

    public ReceiverGroup() {
        this(new GroupValue());
    }

    public ReceiverGroup(GroupValue groupValue) {
        this.groupValue = groupValue;
    }

    @Override
    public void addReceiver(String key, IReceiver receiver) {
        if (key == null || receiver == null) {
            return;
        }
        IReceiver old;
        synchronized (receivers) {
            // Replacing a key does not keep its position: the remove-then-put moves the key to the
            // end, so with a, b, c, replacing a gives b, c, a.
            old = receivers.remove(key);
        }
        if (old != null) {
            unbind(key, old);
        }
        synchronized (receivers) {
            receivers.put(key, receiver);
        }
        receiver.bindGroup(this);
        receiver.onReceiverBind();
        for (OnReceiverGroupChangeListener listener : changeListeners) {
            listener.onReceiverAdd(key, receiver);
        }
    }

    @Override
    public void removeReceiver(String key) {
        IReceiver receiver;
        synchronized (receivers) {
            receiver = receivers.remove(key);
        }
        if (receiver != null) {
            unbind(key, receiver);
        }
    }

    @Override
    public void clearReceivers() {
        List<Map.Entry<String, IReceiver>> entries;
        synchronized (receivers) {
            // Takes a snapshot and empties the map under the lock, then unbinds outside it so no
            // callback runs while the lock is held.
            entries = new ArrayList<>(receivers.entrySet());
            receivers.clear();
        }
        for (Map.Entry<String, IReceiver> entry : entries) {
            unbind(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Listeners hear of the removal first, then the receiver gets onReceiverUnBind, and last its
     * event listener and state getter are set to null so it holds no link to them.
     */
    private void unbind(String key, IReceiver receiver) {
        for (OnReceiverGroupChangeListener listener : changeListeners) {
            listener.onReceiverRemove(key, receiver);
        }
        receiver.onReceiverUnBind();
        receiver.bindReceiverEventListener(null);
        receiver.bindStateGetter(null);
    }

    @Override
    public List<IReceiver> getReceivers() {
        synchronized (receivers) {
            // Returns a copy, so callers can iterate while receivers are being added or removed.
            return new ArrayList<>(receivers.values());
        }
    }

    @Override
    public GroupValue getGroupValue() {
        return groupValue;
    }

    @Override
    public void addOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener) {
        // Duplicates are skipped, so each listener is notified once per change.
        if (listener != null && !changeListeners.contains(listener)) {
            changeListeners.add(listener);
        }
    }

    @Override
    public void removeOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener) {
        changeListeners.remove(listener);
    }
}
