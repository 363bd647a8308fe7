package app.proxycache;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Local proxy addresses that must be reached directly: once registered, the default
 * ProxySelector answers NO_PROXY for host:port, so a system http proxy never sees requests to the
 * cache proxy.
 */
public final class ProxyRegistry {

    private static final Set<String> LOCAL_ADDRESSES = ConcurrentHashMap.newKeySet();
    private static volatile boolean installed;

    private ProxyRegistry() {
    }

    public static synchronized void register(String host, int port) {
        LOCAL_ADDRESSES.add(host + ":" + port);
        // The synchronized method and the flag install the wrapper once; wrapping again would
        // chain selectors.
        if (!installed) {
            ProxySelector.setDefault(new LocalBypassSelector(ProxySelector.getDefault()));
            installed = true;
        }
    }

    static boolean isRegistered(String host, int port) {
        return LOCAL_ADDRESSES.contains(host + ":" + port);
    }

    private static final class LocalBypassSelector extends ProxySelector {

        private static final List<Proxy> NO_PROXY = Collections.singletonList(Proxy.NO_PROXY);
        private final ProxySelector fallback;

        LocalBypassSelector(ProxySelector fallback) {
            this.fallback = fallback;
        }

        @Override
        public List<Proxy> select(URI uri) {
            // With no earlier default selector every uri goes direct. getPort() is -1 for a uri
            // without a port, so such a uri only matches a key registered with -1.
            if (isRegistered(uri.getHost(), uri.getPort()) || fallback == null) {
                return NO_PROXY;
            }
            return fallback.select(uri);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException failure) {
            // Failures are passed on to the wrapped selector only.
            if (fallback != null) {
                fallback.connectFailed(uri, address, failure);
            }
        }
    }
}
