/*
 * Runs HttpProxyCacheServer and PreloadManager against video files the stub server serves. The
 * first test gives a proxy its own cache directory and registers a playlist listener that supplies
 * each URL's index and successor and asks for two preloads. It then compares proxied bytes with
 * direct ones, waits for the disk cache, and checks that only the next two videos are fetched
 * ahead before shutting the proxy down. The second test asks the shared PreloadManager for a URL
 * the stub lacks. idleUntil alternates running the main looper with short sleeps, so both
 * main-thread and background work can progress while it polls.
 */
package app.proxycache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.melvetro.stubserver.StubServer;
import com.melvetro.video.cache.ProxyListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.api.ApiConfig;

/**
 * The local video cache proxy: a proxied URL answers like its source (whole and ranged), the video
 * lands on disk and is then opened from there, and the videos after the playing one are preloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ProxyCacheTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(URI.create(ApiConfig.BASE_URL).getPort(), ApiConfig.HTTP_KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static String video(String id) {
        return server.baseUrl() + "media/video/" + id + ".mp4";
    }

    private static byte[] get(String url, String range, int expectedCode) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) c.setRequestProperty("Range", range);
        // The response code is checked before reading, with the URL as the failure message.
        assertEquals(url, expectedCode, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for at most five seconds (5_000_000_000 ns), running pending
        // main-looper tasks each round.
        for (long end = System.nanoTime() + 5_000_000_000L; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void proxiedUrlAnswersLikeTheSourceIsCachedAndTheNextVideosPreload() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "proxy-test");
        HttpProxyCacheServer proxy = new HttpProxyCacheServer.Builder(app).setCacheDir(dir).build();
        assertTrue(proxy.isServerAlive());
        List<String> playlist = Arrays.asList(video("1001"), video("1003"), video("1005"), video("1007"));
        proxy.registerListener(new ProxyListener() {
            @Override
            public long getIndex(String url) {
                // indexOf gives -1 for a URL outside the playlist.
                return playlist.indexOf(url);
            }

            @Override
            public String getNextVideoItem(String url) {
                int next = playlist.indexOf(url) + 1;
                // null after the last video ends the preload chain.
                return next < playlist.size() ? playlist.get(next) : null;
            }

            @Override
            public int getCountPreload() {
                return 2;
            }
        });
        proxy.onPreloadCountChange();

        String first = playlist.get(0);
        String proxied = proxy.getProxyUrl(first);
        assertTrue(proxied, proxied.startsWith("http://127.0.0.1:"));
        // parseUrl recovers the source URL from the proxied one.
        assertEquals(first, HttpRequest.parseUrl(proxied));
        byte[] source = get(first, null, 200);
        proxy.startLoading(first, true);
        assertArrayEquals(source, get(proxied, null, 200));
        // A range from byte 10 must give 206 and exactly the source's bytes from offset 10 to the
        // end.
        assertArrayEquals(Arrays.copyOfRange(source, 10, source.length), get(proxied, "bytes=10-", 206));

        idleUntil(() -> proxy.isCompletelyCached(first));
        assertEquals(source.length, proxy.getCachedLength(first));
        // Once fully cached, the proxy hands out a file: URL instead of its local HTTP one.
        assertTrue(proxy.getProxyUrl(first).startsWith("file:"));

        // The two videos after the playing one are fetched ahead; the fourth is not
        idleUntil(() -> proxy.isCompletelyCached(playlist.get(1)) && proxy.isCompletelyCached(playlist.get(2)));
        assertFalse(proxy.isCompletelyCached(playlist.get(3)));

        // Shut down, the proxy no longer answers
        proxy.shutdown();
        assertFalse(proxy.isServerAlive());
    }

    @Test
    public void missingSourceGivesNoVideoAndNoCacheFile() throws Exception {
        String missing = video("none");
        PreloadManager manager = PreloadManager.getInstance(RuntimeEnvironment.getApplication());
        String proxied = manager.getProxyUrl(missing);
        assertEquals(missing, HttpRequest.parseUrl(proxied));
        // Reading either yields no bytes or throws; both outcomes pass.
        HttpURLConnection c = (HttpURLConnection) new URL(proxied).openConnection();
        try (InputStream in = c.getInputStream()) {
            assertEquals(0, in.readAllBytes().length);
        } catch (IOException expected) {
            // the proxy drops the connection when the source fails
        }
        // Asking again gives the same proxied URL rather than a file: URL, since nothing was
        // cached.
        assertEquals(proxied, manager.getProxyUrl(missing));
    }
}
