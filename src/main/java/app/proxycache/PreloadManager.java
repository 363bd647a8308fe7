/*
 * Keeps one process-wide HttpProxyCacheServer, built from the application context when there is
 * one, and passes the player's calls through to it. getProxyUrl both returns the address to play
 * and remembers that url. start must follow it to mark that same url as playing; before any
 * getProxyUrl, start does nothing.
 */
package app.proxycache;

import android.content.Context;

import com.melvetro.video.cache.ProxyListener;

/**
 * The app's entry to the video cache proxy: one HttpProxyCacheServer for the process. The video
 * pages play getProxyUrl(url); start() then tells the proxy that this url is the one playing, so
 * it preloads the videos after it (as many as the listener's getCountPreload) once enough of it is
 * cached. pause/resume hold and release the preloads.
 */
public final class PreloadManager {

    private static volatile PreloadManager instance;

    private final HttpProxyCacheServer server;
    private volatile String currentUrl;

    private PreloadManager(Context context) {
        Context app = context.getApplicationContext();
        server = new HttpProxyCacheServer.Builder(app != null ? app : context).build();
    }

    public static PreloadManager getInstance(Context context) {
        // Double-checked locking on the volatile field creates the instance once; the context
        // passed in later calls is ignored.
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The playlist the proxy preloads from; the preload count is read from it now.
     */
    public void setProxyListener(ProxyListener listener) {
        server.registerListener(listener);
        // Called right after registration so the server is told the preload count of the new
        // listener.
        server.onPreloadCountChange();
    }

    /**
     * What the player should open for url: the cache file when complete, else the proxy url (or
     * url itself when the proxy is down).
     */
    public String getProxyUrl(String url) {
        currentUrl = url;
        return server.getProxyUrl(url);
    }

    /**
     * Marks the url last passed to getProxyUrl as playing and starts preloading after it.
     */
    public void start() {
        // Read once into a local so a concurrent getProxyUrl can't change the url between the null
        // check and the call.
        String url = currentUrl;
        if (url != null) {
            server.startLoading(url, true);
        }
    }

    public void pause() {
        server.pauseLoad();
    }

    public void resume() {
        server.resumeLoad();
    }
}
