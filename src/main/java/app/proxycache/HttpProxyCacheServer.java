/*
 * Runs a loopback HTTP proxy that serves media through one ProxyClient per source URL, each backed
 * by a cache file, and schedules preloading of the items that follow. startServer binds a
 * ServerSocket on an ephemeral port, and a WaitTask thread accepts connections and hands each
 * socket to the pool as a SocketTask. That task answers pings or routes the request to the client
 * kept in clients for its URL. Preloading runs on the main-thread handler: startLoading,
 * notifyCurrentLoaded and the ProxyEventListener callbacks post preloadNext, which walks forward
 * through the listener's item order and submits a PreloadTask. The busy flag is set by preloadNext
 * and cleared by finishCallback, and registerListener must run before indexes or next items are
 * known.
 */
package app.proxycache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.melvetro.video.cache.CacheListener;
import com.melvetro.video.cache.ProxyCacheException;
import com.melvetro.video.cache.ProxyListener;
import com.melvetro.video.cache.file.DiskUsage;
import com.melvetro.video.cache.file.FileNameGenerator;
import com.melvetro.video.cache.headers.HeaderInjector;
import com.melvetro.video.cache.sourcestorage.SourceInfoStorage;

import app.proxycache.file.FileCountDiskUsage;
import app.proxycache.file.Md5FileNameGenerator;
import app.proxycache.file.TotalSizeDiskUsage;
import app.proxycache.headers.DefaultHeaderInjector;
import app.proxycache.storage.SourceInfoStorageFactory;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {

    /**
     * Static, so every instance logs under the same tag.
     */
    private static final ProxyLogger LOG = ProxyLogger.create("HttpProxyCacheServer");
    /**
     * Loopback address, so only processes on this device can reach the proxy.
     */
    private static final String LOCAL_HOST = "127.0.0.1";
    /**
     * Fixed marker placed in the path of every proxy URL that buildProxyUrl produces.
     */
    private static final String PROXY_HOST = "videoproxy";

    // client ---> serverSocket
    // 这两个静态常量，要留意，因为，如果一个APP中，
    // 创建多个HttpProxyCacheServer实例，那么设置的端口是同一个端口
    private static ServerSocket serverSocket = null;
    // 整型的范围为-2^31 到 2^31-1
    private static int port = 0;

    /**
     * Created only after startServer knows the port; pingServer and processSocket dereference it,
     * so startServer must have succeeded first.
     */
    private static PingClient pingClient = null;

    /**
     * Serves as both the accept backlog of the server socket and the size of the thread pool, so
     * socket handling and preloads share eight threads.
     */
    private static final int BACKLOG = 8;
    private static final String CACHE_PATH = "cache";
    private static final String URL_FORMAT = "http://%s:%d/" + PROXY_HOST + "_%s/%s";

    /**
     * Static and volatile, so it is shared by every instance and seen across threads; pauseLoad
     * and resumeLoad set it.
     */
    public static volatile boolean paused = false;
    /**
     * Cleared by onCacheFileError, and by onCacheAvailable when a positive percent arrives with a
     * non-positive length; startServer sets it back to true, and updatePreloadCount and
     * preLoadWithCache honour it.
     */
    public static volatile boolean preloadEnabled = true;

    /**
     * Thread running WaitTask; every startServer call replaces it, and shutdown interrupts the
     * latest one.
     */
    private Thread serverThread;
    /**
     * Runs both SocketTask and PreloadTask jobs; shutdown and failed starts shut it down, after
     * which submit calls are rejected.
     */
    private final ExecutorService executor;
    // key can be seen as play url  String
    // value can be seen as a pipeline  ProxyClient
    // clients <String,ProxyClient>
    private volatile Map<String, ProxyClient> clients;
    /**
     * Orders the clients for loading; its capacity follows preloadCount, and it reads that count
     * live through the ProxyQueueHost built in the constructor.
     */
    private ProxyQueue queue;
    /**
     * Guards compound changes to clients and queue, such as create-then-insert, iteration and
     * clearing.
     */
    private final Object lock = new Object();

    // state of server
    private boolean alive = false;

    /**
     * Bound to the main looper, so every preloadNext runs on the main thread; each post is
     * preceded by removeCallbacksAndMessages(null), so only the latest pending step survives.
     */
    public Handler handler;
    /**
     * How many indexes past the current item may be preloaded; 0 stops preloadNext at once.
     */
    private int preloadCount = 0;
    /**
     * True while one preload step is in flight; startLoading, notifyCurrentLoaded and the cache
     * callbacks skip scheduling while it is set.
     */
    private volatile boolean busy = false;
    /**
     * Last URL passed to startLoading or getOrCreateClient; preload tasks also go through
     * getOrCreateClient, so a preloaded URL can become current.
     */
    private String currentUrl;
    private final ProxyConfig config;
    private ProxyListener listener;
    private ProxyEventListener eventListener;

    /**
     * Shared callback that ends a preload step; PreloadTask calls it as soon as it has a client,
     * before startPreload, so busy drops while data is still loading.
     */
    public PreloadCallback finishCallback = new PreloadCallback() {
        @Override
        public void onFinished() {
            busy = false;
        }
    };

    /**
     * Creates default  with default params.
     *
     * @param context Context
     */
    public HttpProxyCacheServer(Context context) {
        // Uses the Builder's defaults for directory, disk usage, storage, file names and headers.
        this(new Builder(context).buildConfig());
    }

    /**
     * Private; outside callers go through the Context constructor or Builder.build.
     */
    private HttpProxyCacheServer(ProxyConfig config) {
        this.executor = Executors.newFixedThreadPool(BACKLOG);
        this.clients = new ConcurrentHashMap<>();
        // The queue calls back into this server for the live preload count and to cancel clients
        // it evicts; a null client is ignored.
        this.queue = new ProxyQueue(new ProxyQueueHost() {
            @Override
            public int getPreloadCount() {
                return preloadCount;
            }

            @Override
            public void onCancel(ProxyClient client) {
                if (client == null) {
                    return;
                }
                LOG.debug("ProxyQueue -> onCancle ：******************************    index:%d    *********************", client.getIndex());
                client.cancel();
            }
        });

        // Preload steps are posted here, so they run one at a time on the main thread.
        this.handler = new Handler(Looper.getMainLooper());

        this.eventListener = new ProxyEventListener();

        this.config = Checks.requireNonNull(config);

        // Starts the server inside the constructor; if binding fails, an IllegalStateException
        // escapes and no instance is returned.
        startServer();

        LOG.info("HttpProxyCacheServer -- create ***************************");
    }

    /**
     * Known clients count as cached when they are complete; a queued client also counts once it
     * reaches 30 percent. For example, a queued client at 45 percent returns true, but the same
     * client outside the queue returns false. Unknown or null URLs return false.
     */
    private boolean isCached(String url) {
        if (url == null) {
            return false;
        }
        ProxyClient proxyClient;
        if (clients.containsKey(url)) {
            proxyClient = clients.get(url);

            if (proxyClient == null) {
                return false;
            }

            // The 30 percent threshold matches the one onCacheAvailable uses before scheduling the
            // next preload.
            if (queue.isQueued(proxyClient)) {
                return proxyClient.isCompleted() || proxyClient.getCachedPercent() >= 30;
            }

            if (clients.get(url).isCompleted()) {
                return true;
            }
        }
        return false;
    }

    private void logError(Throwable e) {
        LOG.error("HttpProxyCacheServer error", e);
    }

    /**
     * Runs on the main handler. Each early exit calls finishCallback to clear busy; only the
     * preLoadWithCache path defers that call to the PreloadTask.
     */
    private void preloadNext(String orgUrl, boolean isForce, PreloadCallback finishCallback) {
        if (orgUrl == null) {
            return;
        }

        // Set before any check, so every exit path below must reach finishCallback or busy stays
        // true and later scheduling is skipped.
        busy = true;

        // A forced step drops the original URL's client from the queue, freeing a slot before
        // canPreload is tested.
        if (isForce) {
            queue.remove(clients.get(orgUrl));
        }

        // A full queue ends the step without choosing a URL.
        if (!queue.canPreload()) {
            finishCallback.onFinished();
            return;
        }

        // orgIndex only feeds the log; the search below starts from currentUrl and its index.
        long orgIndex = eventListener.getIndex(orgUrl);
        long currentIndex = eventListener.getIndex(currentUrl);

        LOG.verbose(String.format(Locale.US, "preloadNext -> ======================= orgIndex:%d  currendindex: %d  proloadcount : %d =========================", orgIndex, currentIndex, preloadCount));

        // A preloadCount of 0, set by updatePreloadCount or by the error paths in
        // ProxyEventListener, ends preloading here.
        if (preloadCount > 0) {
            // Returns the first uncached URL within preloadCount indexes of the current item, or
            // null.
            String nextUrl = findNextPreloadUrl(currentUrl, currentIndex);
            if (nextUrl != null) {
                // A URL whose client is already queued is being handled, so no second task is
                // submitted.
                if (clients.containsKey(nextUrl) && queue.isQueued(clients.get(nextUrl))) {
                    // has proload
                    LOG.warn("CacheListener -> preloadNext *********  :  has proload : index:%d   *********", eventListener.getIndex(nextUrl));
                    finishCallback.onFinished();
                    return;
                }

                LOG.debug("CacheListener -> preloadNext &&&&&&&&&&&  :  to proload : index:%d   &&&&&&&&&&", eventListener.getIndex(nextUrl));

                preLoadWithCache(nextUrl, finishCallback);
            } else {
                // has no more video
                LOG.warn("CacheListener -> preloadNext ************      has no more video!    *************");
                finishCallback.onFinished();
            }
        } else {
            LOG.debug("CacheListener -> preloadNext ************      orgIndex:%d > currendIndex %d , end proload!!!!!!    *************", orgIndex, currentIndex);
            finishCallback.onFinished();
        }
    }

    /**
     * Runs on a pool thread per accepted socket; whatever happens, the finally block closes the
     * socket after the request has been answered.
     */
    private void processSocket(Socket socket) {
        try {
            HttpRequest request = HttpRequest.read(socket.getInputStream());
            // An unreadable request or one without a URI is dropped, and the socket is still
            // closed.
            if (request == null || TextUtils.isEmpty(request.uri)) {
                return;
            }
            LOG.debug("processSocket -> Request to cache proxy:" + request);

            // The request URI carries the encoded source URL; decoding gives either the ping path
            // or the URL that keys clients.
            String url = UrlUtils.decode(request.uri);
            if (pingClient.isPingRequest(url)) {
                LOG.debug("processSocket -> ping:" + url);
                pingClient.respondPing(socket);
            } else {
                // Requests arriving through the proxy come from the player, so the client is
                // marked as a play client and queued.
                ProxyClient proxyClient = getOrCreateClient(url, true);
                if (proxyClient == null) {
                    throw new ProxyCacheException("get or create ProxyClients fail");
                }
                LOG.debug("processSocket -> Request to cache proxy: url : %s0", url);
                proxyClient.processRequest(request, socket);
            }

        } catch (SocketException e) {
            LOG.error("Closing socket… Socket is closed by client.", e);
        } catch (ProxyCacheException | IOException e) {
            logError(new ProxyCacheException("Error processing request", e));
        } catch (Exception e) {
            LOG.error("processSocket other exception :", e);
        } finally {
            // processRequest has returned by now, so closing here ends the response stream for the
            // player.
            closeSocket(socket);
            LOG.debug("Opened connections: " + countOpenConnections());
        }
    }

    /**
     * Shuts input, then output, then closes; each helper catches its own errors, so a failure in
     * one step does not skip the rest.
     */
    private void closeSocket(Socket socket) {
        shutdownInput(socket);
        shutdownOutput(socket);
        closeSocketFully(socket);
    }

    private void closeSocketFully(Socket socket) {
        try {
            if (!socket.isClosed()) {
                socket.close();
            }
        } catch (IOException e) {
            logError(new ProxyCacheException("Error closing socket", e));
        }
    }

    /**
     * A SocketException here means the peer already closed, so it is logged at debug level instead
     * of as an error.
     */
    private void shutdownInput(Socket socket) {
        try {
            if (!socket.isInputShutdown()) {
                socket.shutdownInput();
            }
        } catch (SocketException e) {
            LOG.debug("Releasing input stream… Socket is closed by client.");
        } catch (IOException e) {
            logError(new ProxyCacheException("Error closing socket input stream", e));
        }
    }

    private void shutdownOutput(Socket socket) {
        try {
            if (!socket.isOutputShutdown()) {
                socket.shutdownOutput();
            }
        } catch (IOException e) {
            LOG.warn("Failed to close socket on proxy side: %s. It seems client have already closed connection.", e.getMessage());
        }
    }

    /**
     * Shuts every client down, then empties the map and queue under lock, so no new client is
     * added halfway through.
     */
    private void releaseClients() {
        synchronized (lock) {
            for (ProxyClient client : clients.values()) {
                client.shutdown();
            }
            clients.clear();
            queue.clear();
        }
    }

    /**
     * Loops until its thread is interrupted; accept blocks, and the IOException raised when
     * shutdown closes the socket ends the loop and is logged.
     */
    private void waitForRequest() {
        try {
            while (!Thread.currentThread().isInterrupted()) {
                // Accepts on the static socket, so this loop serves whichever socket startServer
                // stored last.
                Socket socket = serverSocket.accept();
                LOG.debug("Accept new socket " + socket);
                executor.submit(new SocketTask(socket));
            }
        } catch (IOException e) {
            logError(new ProxyCacheException("Error during waiting connection", e));
        }
    }

    /**
     * Uses the static port, so URLs built before a recreate point at the old port.
     */
    private String buildProxyUrl(String url) {
        return String.format(Locale.US, URL_FORMAT, LOCAL_HOST, port, CACHE_PATH, UrlUtils.encode(url));
    }

    /**
     * Cache path is config.cacheDir joined with the generator's name for the URL;
     * isCompletelyCached, getCachedLength and resolveProxyUrl all rely on it.
     */
    private File getCacheFile(String url) {
        File cacheDir = config.cacheDir;
        String fileName = config.fileNameGenerator.generate(url);
        return new File(cacheDir, fileName);
    }

    /**
     * Under lock, reuses or creates the client for a URL, updates its play flag and queues it
     * again. Empty URLs throw ProxyCacheException. New clients take their index from eventListener
     * at creation time.
     */
    private ProxyClient getOrCreateClient(@NonNull String url, boolean isPlay) throws ProxyCacheException {
        synchronized (lock) {
            ProxyClient client = null;
            if (TextUtils.isEmpty(url)) {
                throw new ProxyCacheException("get videoitem with url by ths cacheListener fail");
            }

            // Every request, play or preload, moves currentUrl to this URL.
            currentUrl = url;

            // At most one client per URL; a second request reuses the first client.
            client = clients.get(url);
            if (client == null) {
                //not in getClients
                LOG.info("getClients ： new client index:%d ", eventListener.getIndex(url));
                client = new ProxyClient(url, eventListener.getIndex(url), config);
                client.setPlayClient(isPlay);
                if (eventListener != null) {
                    client.setEventListener(eventListener);
                }

                clients.put(url, client);
            } else {
                client.setPlayClient(isPlay);
                LOG.info("getClients ： get exist client index:%d", eventListener.getIndex(url));
            }

            // Add and schedule run on every call, including for clients already present in the
            // map.
            queue.add(client);
            queue.schedule();

            return client;
        }
    }

    /**
     * Sums connections over all clients under lock; used only for logging.
     */
    private int countOpenConnections() {
        synchronized (lock) {
            int result = 0;
            for (ProxyClient client : clients.values()) {
                result += client.getConnectionCount();
            }
            return result;
        }
    }

    /**
     * @return next url of url
     */
    private String findNextPreloadUrl(String url, long currentIndex) {

        // Starting from an item that isCached, follows getNextVideoItem while items are cached and
        // within preloadCount of currentIndex. With preloadCount 2 and current index 5 cached: if
        // 6 is cached it recurses from 6; if 7 is not cached, 7 minus 5 is 2, so 7 is returned; if
        // the next item were 8, 3 exceeds 2 and null is returned.
        if (TextUtils.isEmpty(url) || currentIndex < 0) {
            return null;
        }

        // Nothing is preloaded until the item the search starts from counts as cached.
        if (!isCached(url)) {
            return null;
        }

        String nextUrl = eventListener.getNextVideoItem(url);

        if (nextUrl == null || eventListener.getIndex(nextUrl) - currentIndex > preloadCount) {
            return null;
        }

        if (isCached(nextUrl)) {
            return findNextPreloadUrl(nextUrl, currentIndex);
        } else {
            return nextUrl;
        }
    }

    /**
     * A complete cache file gives a file Uri, so playback skips the proxy; otherwise the proxy URL
     * is used if the server answers, and failing both, the source URL is returned unchanged.
     */
    private String resolveProxyUrl(String url, boolean allowCachedFileUri) {
        String result = url;
        if (allowCachedFileUri && isCompletelyCached(url)) {
            File cacheFile = getCacheFile(url);
            LOG.debug("getProxyUrl index:%d use cachefile : %s", eventListener.getIndex(url), cacheFile.getPath());
            result = Uri.fromFile(cacheFile).toString();
        } else if (isServerAlive()) {
            result = buildProxyUrl(url);
        }
        return result;
    }

    /**
     * Leaves the count unchanged when no listener is registered; when preloading is disabled it
     * forces 0.
     */
    public void updatePreloadCount() {
        if (listener != null) {
            if (preloadEnabled) {
                this.preloadCount = listener.getCountPreload();
            } else {
                this.preloadCount = 0;
            }
        }
    }

    /**
     * Three cases: no socket yet, so bind one; socket closed or not answering pings, so bind a new
     * one; otherwise only start a fresh accept thread on the existing socket. Port 0 asks the
     * system for a free port.
     */
    public void startServer() {

        if (serverSocket == null) {
            try {
                InetAddress inetAddress = InetAddress.getByName(LOCAL_HOST);
                serverSocket = new ServerSocket(0, BACKLOG, inetAddress);
                port = serverSocket.getLocalPort();
                LOG.debug("create ServerSocket @ port:%d", port);
                ProxyRegistry.register(LOCAL_HOST, port);
                // Waits until WaitTask has begun running before pinging; countDown happens just
                // before the accept loop starts.
                CountDownLatch startSignal = new CountDownLatch(1);
                serverThread = new Thread(new WaitTask(startSignal));
                serverThread.start();
                startSignal.await();
                pingClient = new PingClient(LOCAL_HOST, port);
                LOG.info("Proxy cache server started. Is it alive? " + pingServer());
            } catch (IOException | InterruptedException e) {
                // On failure the pool is shut down, so this instance cannot process sockets or
                // preloads afterwards.
                executor.shutdown();
                throw new IllegalStateException("Error starting local proxy server", e);
            }
        } else if (serverSocket.isClosed() || !pingServer()) {
            try {
                InetAddress inetAddress = InetAddress.getByName(LOCAL_HOST);
                serverSocket = new ServerSocket(0, BACKLOG, inetAddress);
                port = serverSocket.getLocalPort();
                LOG.debug("recreate ServerSocket @ port:%d", port);
                ProxyRegistry.register(LOCAL_HOST, port);
                CountDownLatch startSignal = new CountDownLatch(1);
                serverThread = new Thread(new WaitTask(startSignal));
                serverThread.start();
                startSignal.await();
                pingClient = new PingClient(LOCAL_HOST, port);
                LOG.info("Proxy cache server recreate. Is it alive? " + pingServer());
            } catch (IOException | InterruptedException e) {
                executor.shutdown();
                throw new IllegalStateException("Error recreate local proxy server", e);
            }

        } else {
            try {
                CountDownLatch startSignal = new CountDownLatch(1);
                serverThread = new Thread(new WaitTask(startSignal));
                serverThread.start();
                startSignal.await();
                LOG.info("Proxy cache server reinit. Is it alive? " + pingServer());
            } catch (InterruptedException e) {
                executor.shutdown();
                throw new IllegalStateException("Error reinit local proxy server", e);
            }
        }
        // Every successful start turns preloading back on, undoing the error paths in
        // ProxyEventListener.
        preloadEnabled = true;
    }

    /**
     * A remembered true answers at once; otherwise a ping runs and its result updates alive.
     */
    public boolean isServerAlive() {
        return alive || pingServer();
    }

    /**
     * Checks only that the cache file exists and is non-empty; isCompleted on the client is not
     * consulted.
     */
    public boolean isCompletelyCached(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Checks.checkNotNull(url, "Url can't be null!");
        File cacheFile = getCacheFile(url);
        return cacheFile.exists() && cacheFile.length() > 0;
    }

    /**
     * Maps a proxy URL back to its source; any parse failure yields an empty source and false.
     */
    public boolean isPreloaded(String proxyUrl) {
        if (TextUtils.isEmpty(proxyUrl)) {
            return false;
        }
        String source;
        try {
            source = HttpRequest.parseUrl(proxyUrl);
        } catch (Throwable e) {
            source = "";
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(source) && isCompletelyCached(source);
    }

    /**
     * Refreshes the count, resizes the queue to match and then schedules a preload for the current
     * URL.
     */
    public void onPreloadCountChange() {
        updatePreloadCount();
        LOG.info("onProloadCountChange -> preloadCount:%d", preloadCount);
        queue.setCapacity(preloadCount);
        notifyCurrentLoaded();
    }

    /**
     * Shuts down only clients not marked for play, yet removes every entry, play clients included,
     * from the map and queue.
     */
    public void clearIdleClients() {

        LOG.info("clear Clients proxy server");
        synchronized (lock) {
            for (ProxyClient client : clients.values()) {
                if (!client.isPlayClient()) {
                    client.shutdown();
                }
            }

            clients.clear();
            queue.clear();
        }
    }

    /**
     * Returns true in every case; while busy it posts nothing. The step is forced when the current
     * client is complete, which drops it from the queue.
     */
    public boolean notifyCurrentLoaded() {
        if (busy) {
            return true;
        }

        if (currentUrl != null) {

            boolean isCompleted = false;
            if (clients.containsKey(currentUrl)) {
                ProxyClient client = clients.get(currentUrl);
                if (client != null) {
                    isCompleted = client.isCompleted();
                }
            }

            handler.removeCallbacksAndMessages(null);

            final boolean finalIsCompleted = isCompleted;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    preloadNext(currentUrl, finalIsCompleted, finishCallback);
                }
            });
        }

        return true;
    }

    /**
     * Ignored when URL is null or a step is in flight; otherwise marks the URL current and posts a
     * preload step for it.
     */
    public void startLoading(final String sourceUrl, final boolean isPlay) {
        if (sourceUrl == null) {
            return;
        }

        if (busy) {
            return;
        }

        currentUrl = sourceUrl;

        // isPlay makes preloadNext run forced, which removes this url's client from the preload
        // queue right after it was moved to the front.
        boolean isCompleted = isPlay;
        // Without isPlay, the step is forced only if the existing client has finished caching.
        if (!isCompleted && clients.containsKey(sourceUrl)) {
            isCompleted = clients.get(sourceUrl).isCompleted();
        }

        // A play request raises the existing client's priority; a URL with no client yet is not
        // queued here.
        if (isPlay) {
            ProxyClient proxyClient = clients.get(sourceUrl);
            if (proxyClient != null) {
                proxyClient.setPlayClient(true);
                queue.moveToFront(proxyClient);
            }
        }

        // Drops any pending step so only this one runs.
        handler.removeCallbacksAndMessages(null);

        final boolean finalIsCompleted = isCompleted;
        handler.post(new Runnable() {
            @Override
            public void run() {
                preloadNext(sourceUrl, finalIsCompleted, finishCallback);
            }
        });
    }

    /**
     * Only sets the shared flag; this class does not stop running loads here.
     */
    public void pauseLoad() {
        LOG.warn("pauseLoad ===============");
        paused = true;
    }

    /**
     * Clears the flag and immediately schedules preloading for the current URL.
     */
    public void resumeLoad() {
        LOG.warn("resumeLoad ===============");
        paused = false;
        notifyCurrentLoaded();
    }

    /**
     * Preload the following video by its proxyurl
     */
    public void preLoadWithCache(String nextUrl, PreloadCallback finishCallback) {

        // Disabled preloading or an empty URL ends the step at once so busy is cleared; otherwise
        // busy stays set until the PreloadTask obtains its client.
        if (!preloadEnabled || TextUtils.isEmpty(nextUrl)) {
            LOG.info("preLoadWithCache -> end");
            finishCallback.onFinished();
            return;
        }

        LOG.info("preLoadWithCache -> submit runnable");
        executor.submit(new PreloadTask(nextUrl, finishCallback));
    }

    /**
     * Registers listener for caches' availability
     *
     * @param listener Listener for caches availability notifications
     */
    public void registerListener(ProxyListener listener) {
        // Stores the listener that eventListener forwards indexes and next items from, then lets
        // disk usage notify the queue of file changes.
        Checks.checkListener(listener);
        this.listener = listener;
        // Registers the queue each time a listener is set.
        config.diskUsage.registerFileWatch(queue);

        updatePreloadCount();

        // Existing clients get the internal eventListener, which forwards to the new listener.
        synchronized (lock) {
            for (ProxyClient client : clients.values()) {
                client.setEventListener(eventListener);
            }
        }
    }

    /**
     * Returns the uri of the cache file when it is complete, otherwise the proxy url.
     */
    public String getProxyUrl(String url) {
        // Complete cache files are returned as file Uris.
        return resolveProxyUrl(url, true);
    }

    /**
     * Returns size of cache for {@code url}. Can be used for presentation to user.
     *
     * @param url an url to file that should be cached.
     * @return a size of cache in bytes.
     */
    public long getCachedLength(String url) {

        // Empty URL or missing file gives 0; a partial file gives its current size in bytes.
        if (TextUtils.isEmpty(url)) {
            return 0;
        }

        File cacheFile = getCacheFile(url);
        return cacheFile.exists() ? cacheFile.length() : 0;
    }

    /**
     * Shutdowns cache's proxy(server) and releases used by it resources.
     */
    public void shutdown() {
        // Order: mark dead, stop clients, release queue and storage, stop the accept loop, then
        // the pool.
        LOG.info("Shutdown proxy server");
        alive = false;
        releaseClients();
        queue.release();
        config.sourceInfoStorage.release();
        // The static serverSocket stays non-null once closed, so a later startServer takes the
        // recreate branch.
        serverThread.interrupt();
        // accept() does not see the interrupt; closing the socket ends the accept loop.
        try {
            if (!serverSocket.isClosed()) {
                serverSocket.close();
            }
        } catch (IOException e) {
            logError(new ProxyCacheException("Error shutting down proxy server", e));
        }
        executor.shutdown();
    }

    /**
     * Check is cache proxy alive
     *
     * @return true if cache is working, false otherwise.
     */
    public boolean pingServer() {
        // Assigns the ping result to alive before returning it, so isServerAlive reuses it.
        return this.alive = pingClient.ping(3, 70);
    }

    /**
     * Pool task that creates or reuses a non-play client for a URL and starts its preload.
     */
    public final class PreloadTask implements Runnable {

        private final String url;
        private final PreloadCallback callback;

        public PreloadTask(String url, PreloadCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Thread name carries the item index for logs.
            Thread.currentThread().setName("Thread:ProloadProcessorRunnable@index:" + eventListener.getIndex(url));
            ProxyClient  client = null;
            try {
                // Passing false keeps the play flag off for preloads, so onCacheLoadEnd and
                // clearIdleClients can drop this client.
                client = getOrCreateClient(url, false);
                // busy is cleared before startPreload, so the next step can be scheduled while
                // this one loads; if getOrCreateClient throws, this call is skipped and busy stays
                // set.
                callback.onFinished();

                if (client == null) {
                    return;
                }

                client.startPreload();
            } catch ( ProxyCacheException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                LOG.error("ProloadProcessorRunnable other exception :", e);
            }
        }
    }

    /**
     * Pool task that runs processSocket for one accepted socket.
     */
    public final class SocketTask implements Runnable {

        private final Socket socket;

        public SocketTask(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("Thread:SocketProcessorRunnable");
            processSocket(socket);
        }
    }

    /**
     * Runs the accept loop on serverThread and opens the startServer latch first.
     */
    public final class WaitTask implements Runnable {

        private final CountDownLatch latch;

        public WaitTask(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void run() {
            Thread.currentThread().setName("Thread:waitForRequest");
            // Counted down before the blocking accept loop, since waitForRequest does not return
            // while serving.
            latch.countDown();
            waitForRequest();
        }
    }

    /**
     * Forwards index and next-item queries to the registered listener and turns client cache
     * events into preload steps on the main handler.
     */
    public class ProxyEventListener implements ProxyListener, CacheListener {

        @Override
        public int getCountPreload() {
            return preloadCount;
        }

        @Override
        public long getIndex(String url) {
            // Without a listener every index is 0, so findNextPreloadUrl's distance check compares
            // zeros.
            if (listener == null || url == null) {
                return 0;
            }
            return listener.getIndex(url);
        }

        @Override
        public String getNextVideoItem(String url) {
            return listener != null ? listener.getNextVideoItem(url) : null;
        }

        @Override
        public void onCacheAvailable(long cacheLength, String url, int percentsAvailable) {
            if (url == null) {
                return;
            }

            // A positive percent with no positive length disables preloading entirely, the same as
            // a file error, until startServer runs again.
            if (percentsAvailable > 0 && cacheLength <= 0) {
                LOG.trace(String.format(Locale.US, "CacheListener -> onCacheAvailable : index:%d percentsAvailable : %d  lenght : %d", eventListener.getIndex(url), percentsAvailable, cacheLength));
                preloadEnabled = false;
                preloadCount = 0;
                queue.setCapacity(preloadCount);
            }

            // At 30 percent or more, with preloading on, nothing in flight and room in the queue,
            // the next item is scheduled without forcing.
            if (percentsAvailable >= 30 && preloadCount > 0 && !busy && queue.canPreload()) {
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        preloadNext(url, false, finishCallback);
                    }
                });
            }
        }


        @Override
        public void onCacheComplete(File cacheFile, String url, boolean isCompleted) {

            if (url == null) {
                return;
            }

            // A completed load forces the step, removing that client from the queue before the
            // next one is chosen.
            if (!busy) {
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        preloadNext(url, true, finishCallback);
                    }
                });
            }
        }

        @Override
        public void onCacheSkip(String url, long sourceLength) {
            if (url == null) {
                return;
            }
            LOG.info("onCacheSkip index:%d sourceLongth: %d", getIndex(url), sourceLength);

            // A skipped cache is also handled as forced, so the next item can be picked.
            if (!busy) {
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        preloadNext(url, true, finishCallback);
                    }
                });
            }
        }

        @Override
        public void onCacheLoadEnd(String url) {
            if (url == null) {
                return;
            }
            // Non-play clients leave the queue when their load ends; play clients stay queued.
            ProxyClient client = clients.get(url);
            if (client != null) {
                if (!client.isPlayClient()) {
                    queue.remove(client);
                }
            }
        }

        @Override
        public void onCacheFileError() {
            LOG.debug(String.format(Locale.US, "CacheListener -> onCacheFileError "));
            // Disables preloading and shrinks the queue capacity to 0.
            preloadEnabled = false;
            preloadCount = 0;
            queue.setCapacity(preloadCount);
        }
    }

    /**
     * Collects the parts of a ProxyConfig; build creates a server, which starts listening at once.
     */
    public static final class Builder {

        /**
         * 512 MiB, 536870912 bytes, which still fits in an int before widening to long.
         */
        private static final long DEFAULT_CACHE_SIZE = 512 * 1024 * 1024;

        private File cacheDir;
        private DiskUsage diskUsage;
        private SourceInfoStorage sourceInfoStorage;
        private FileNameGenerator fileNameGenerator;
        private HeaderInjector headerInjector;
        /**
         * Defaults: the app cache directory from StorageUtils, a size-capped disk usage, storage
         * from SourceInfoStorageFactory, hashed file names and default headers.
         */
        public Builder(Context context) {
            this.cacheDir = StorageUtils.getCacheDirectory(context, false);
            this.diskUsage = new TotalSizeDiskUsage(DEFAULT_CACHE_SIZE);
            this.sourceInfoStorage = SourceInfoStorageFactory.create();
            this.fileNameGenerator = new Md5FileNameGenerator();
            this.headerInjector = new DefaultHeaderInjector();
        }

        /**
         * Overrides size of cache.
         */
        public Builder setMaxCacheSize(long maxSize) {
            // setMaxCacheSize, setMaxFileCount and setDiskUsage each replace diskUsage, so the
            // last one called wins.
            this.diskUsage = new TotalSizeDiskUsage(maxSize);
            return this;
        }

        /**
         * Overrides count of cache files.
         */
        public Builder setMaxFileCount(int maxFileCount) {
            // Replaces any size limit with a limit on file count.
            this.diskUsage = new FileCountDiskUsage(maxFileCount);
            return this;
        }

        public Builder setSourceInfoStorage(SourceInfoStorage sourceInfoStorage) {
            this.sourceInfoStorage = Checks.requireNonNull(sourceInfoStorage);
            return this;
        }

        /**
         * Overrides cache directory.
         */
        public Builder setCacheDir(File file) {
            this.cacheDir = Checks.requireNonNull(file);
            return this;
        }

        /**
         * Sets generator for file names of cache files files.
         */
        public Builder setFileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = Checks.requireNonNull(fileNameGenerator);
            return this;
        }

        /**
         * Null is rejected by Checks.requireNonNull.
         */
        public Builder setDiskUsage(DiskUsage diskUsage) {
            this.diskUsage = Checks.requireNonNull(diskUsage);
            return this;
        }

        public Builder setHeaderInjector(HeaderInjector headerInjector) {
            this.headerInjector = Checks.requireNonNull(headerInjector);
            return this;
        }

        /**
         * Takes the current fields at call time; later setter calls do not affect configs already
         * built.
         */
        private ProxyConfig buildConfig() {
            return new ProxyConfig(cacheDir, fileNameGenerator, diskUsage, sourceInfoStorage, headerInjector);
        }

        /**
         * Can throw IllegalStateException if the server socket cannot be opened.
         */
        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(buildConfig());
        }
    }

    /**
     * Lets ProxyQueue read the live preload count and cancel clients it evicts.
     */
    public interface ProxyQueueHost {

        int getPreloadCount();

        /**
         * Handle the cancel operation
         */
        void onCancel(ProxyClient proxyClient);
    }

    /**
     * Ends one preload step; the server's implementation clears busy.
     */
    public interface PreloadCallback {
        void onFinished();
    }
}
