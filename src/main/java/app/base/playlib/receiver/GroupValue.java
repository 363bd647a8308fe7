/*
 * Holds one group's key-to-value map and pushes every write to the listeners that asked for that
 * key. putObject stores under a lock on the map, then notifies outside the lock; reads and clear
 * use the same lock, and clear tells no listener.
 */
package app.base.playlib.receiver;

import com.melvetro.playbase.receiver.IReceiverGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Values shared by the receivers of one group. Each put tells the registered listeners whose
 * filterKeys contain the key.
 */
public class GroupValue {

    private final Map<String, Object> values = new HashMap<>();
    /**
     * A copy-on-write list, so a listener may register or unregister while putObject walks it;
     * that walk keeps seeing the list as it was when it began.
     */
    private final CopyOnWriteArrayList<IReceiverGroup.OnGroupValueUpdateListener> listeners =
            new CopyOnWriteArrayList<>();

    public void putBoolean(String key, boolean value) {
        putObject(key, value);
    }

    public void putString(String key, String value) {
        putObject(key, value);
    }

    public void putObject(String key, Object value) {
        synchronized (values) {
            values.put(key, value);
        }
        for (IReceiverGroup.OnGroupValueUpdateListener listener : listeners) {
            String[] keys = listener.filterKeys();
            // A listener whose filter keys are null hears nothing; one that names the key twice
            // hears once, because of the break.
            if (keys == null) {
                continue;
            }
            for (String k : keys) {
                if (k != null && k.equals(key)) {
                    listener.onValueUpdate(key, value);
                    break;
                }
            }
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value;
        synchronized (values) {
            value = values.get(key);
        }
        // Only a stored Boolean counts: after putString("k", "true"), getBoolean("k", false)
        // returns false.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void clear() {
        synchronized (values) {
            values.clear();
        }
    }

    public void registerOnGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unregisterOnGroupValueUpdateListener(IReceiverGroup.OnGroupValueUpdateListener listener) {
        listeners.remove(listener);
    }
}
