/*
 * An eagerly created process-wide singleton; add and getDoors synchronize on it, so registrations
 * and reads on different threads do not interleave.
 */
package kit.func.core;

import com.evtaza.func.base.fragment.BaseFuncKitFragment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pages the back door lists (FunctionKit.addDoorConfigure), by name, in the order added.
 */
public class BackDoorRegistry {
    private static final BackDoorRegistry INSTANCE = new BackDoorRegistry();

    private final Map<String, Class<? extends BaseFuncKitFragment>> doors = new LinkedHashMap<>();

    private BackDoorRegistry() {
    }

    public static BackDoorRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A second page under the same name replaces the first.
     */
    public synchronized void add(String name, Class<? extends BaseFuncKitFragment> cls) {
        // A null name or class is ignored, so the map never holds nulls.
        if (name == null || cls == null) {
            return;
        }
        doors.put(name, cls);
    }

    public synchronized Map<String, Class<? extends BaseFuncKitFragment>> getDoors() {
        // Returns a copy in insertion order, so callers can iterate over it while others keep
        // adding.
        return new LinkedHashMap<>(doors);
    }
}
