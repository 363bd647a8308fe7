/*
 * Keeps one ordered list of ProxyClient objects, guarded by the queue's own monitor, with playing
 * clients moved to the front and preloads appended at the back. The host supplies the default
 * preload limit and gets onCancel for each preload that schedule drops; those callbacks run after
 * the lock is let go. After release, add ignores every client, while the other calls still work on
 * the emptied list. As a DiskUsage.FileWatcher it reports a file in use while any queued client
 * uses it.
 */
package app.proxycache;

import com.melvetro.video.cache.file.DiskUsage;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The clients that are loading: the playing ones and the preloads. Preloads are limited to the
 * capacity (or, until a capacity is set, to the host's preload count); schedule cancels the
 * preloads beyond it, newest first. Files of queued clients are in use for the disk usage.
 */
public class ProxyQueue implements DiskUsage.FileWatcher {

    /**
     * Gives the default preload count and receives cancellations.
     */
    private final HttpProxyCacheServer.ProxyQueueHost host;
    /**
     * Order matters: schedule keeps the first playing client even when idle and cancels preloads
     * from the tail.
     */
    private final LinkedList<ProxyClient> clients = new LinkedList<>();
    /**
     * -1 until setCapacity: the host's preload count applies.
     */
    private int capacity = -1;
    private boolean released;

    public ProxyQueue(HttpProxyCacheServer.ProxyQueueHost host) {
        this.host = host;
    }

    /**
     * Queues the client (once). A playing client goes to the front.
     */
    public synchronized void add(ProxyClient client) {
        if (client == null || released) {
            return;
        }
        if (client.isPlayClient()) {
            // Removing first keeps a client from being listed twice when it is added again as
            // playing.
            clients.remove(client);
            clients.addFirst(client);
        } else if (!clients.contains(client)) {
            clients.addLast(client);
        }
    }

    public synchronized void remove(ProxyClient client) {
        if (client != null) {
            clients.remove(client);
        }
    }

    public synchronized boolean isQueued(ProxyClient client) {
        return client != null && clients.contains(client);
    }

    public synchronized void moveToFront(ProxyClient client) {
        if (client != null && clients.remove(client)) {
            clients.addFirst(client);
        }
    }

    public void setCapacity(int capacity) {
        synchronized (this) {
            // Negative values are clamped to 0, which allows no preloads and does not restore the
            // host default.
            this.capacity = Math.max(0, capacity);
        }
        // Applies the new limit at once; lowering it from 3 to 1 with three preloads queued
        // cancels the two newest.
        schedule();
    }

    private int effectiveCapacity() {
        // A negative host count also counts as 0.
        return capacity >= 0 ? capacity : Math.max(0, host.getPreloadCount());
    }

    private int preloadCount() {
        int count = 0;
        for (ProxyClient client : clients) {
            if (!client.isPlayClient()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Whether one more preload fits.
     */
    public synchronized boolean canPreload() {
        // With capacity 2 and two preloads queued this gives false.
        return !released && preloadCount() < effectiveCapacity();
    }

    /**
     * Drops idle playing clients other than the front one, and cancels the preloads beyond the
     * capacity, newest first.
     */
    public void schedule() {
        List<ProxyClient> cancelled = new ArrayList<>();
        synchronized (this) {
            boolean first = true;
            for (java.util.Iterator<ProxyClient> it = clients.iterator(); it.hasNext(); ) {
                ProxyClient client = it.next();
                if (client.isPlayClient()) {
                    // Only playing clients behind the first one are dropped, and only when
                    // getConnectionCount() is 0.
                    if (!first && client.getConnectionCount() == 0) {
                        it.remove();
                    }
                    first = false;
                }
            }
            int excess = preloadCount() - effectiveCapacity();
            // Walking back from the tail cancels the newest preloads first, and removing by index
            // from the end leaves earlier indexes valid.
            for (int i = clients.size() - 1; i >= 0 && excess > 0; i--) {
                ProxyClient client = clients.get(i);
                if (!client.isPlayClient()) {
                    clients.remove(i);
                    cancelled.add(client);
                    excess--;
                }
            }
        }
        // Callbacks run outside the lock, after the list is already updated.
        for (ProxyClient client : cancelled) {
            host.onCancel(client);
        }
    }

    public synchronized void clear() {
        clients.clear();
    }

    /**
     * Unlike clear, this also makes later add calls do nothing.
     */
    public synchronized void release() {
        clients.clear();
        released = true;
    }

    @Override
    public synchronized boolean isFileInUse(File file) {
        // Any queued client, playing or preload, keeps the file in use.
        for (ProxyClient client : clients) {
            if (client.usesFile(file)) {
                return true;
            }
        }
        return false;
    }
}
