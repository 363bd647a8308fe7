/*
 * Ad tests start the server through startServer, then call startApp and wait with waitFor or idle.
 * startServer copies the stub data tree into a new temporary directory and appends one slot to the
 * copy's ads.json, so the source data stays untouched. startApp clears statics left by an earlier
 * test before replaying a consented launch. waitFor and idle both advance the main looper's clock
 * in small steps while sleeping in real time, so the clock never runs ahead of the background
 * threads.
 */
package com.drarorix.business;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.melvetro.stubserver.StubServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import app.config.PrefKeys;
import app.core.InitHelper;
import app.data.api.ApiConfig;
import app.net.ApiClient;
import app.util.MmkvUtils;

/**
 * Shared by the ad tests: the stub server over a copy of stubs/server/data whose ads.json also has
 * a slot that shows no ad ("hidden_slot"); the list slots (feed, draw) are the stub data's own;
 * the app started as on a launch after privacy consent; bounded waits.
 */
public final class AdTestSupport {
    /**
     * Slot names come from StubServer, so the tests follow its data.
     */
    public static final String FEED = StubServer.FEED_AD_SLOT;
    public static final String DRAW = StubServer.DRAW_AD_SLOT;
    public static final String HIDDEN = "hidden_slot";

    /**
     * A JSON array holding one slot with is_show false and no content, for appending to the slots
     * already in ads.json.
     */
    private static final String EXTRA_SLOTS = "[{\"ad_name\":\"" + HIDDEN + "\",\"is_show\":false,\"content\":[]}]";

    private AdTestSupport() {
    }

    /** The stub server at the settings' port over the data with the extra slot. */
    public static StubServer startServer() throws IOException {
        // The system property can point at another data directory; the default is resolved against
        // the working directory.
        Path src = Paths.get(System.getProperty(StubServer.DATA_PROPERTY, "stubs/server/data"));
        Path dir = Files.createTempDirectory("ad-stub-data");
        try (Stream<Path> files = Files.walk(src)) {
            // Files.walk yields the root first and each directory before its contents, so a file's
            // parent always exists when it is copied. The root maps to the temporary directory
            // itself, which createDirectories accepts.
            for (Path file : (Iterable<Path>) files::iterator) {
                Path to = dir.resolve(src.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    // The target directory is fresh, so copy never meets an existing file.
                    Files.copy(file, to);
                }
            }
        }
        Path ads = dir.resolve("ads.json");
        // ads.json must hold a top-level JSON array, or getAsJsonArray throws.
        JsonArray slots = JsonParser.parseString(Files.readString(ads)).getAsJsonArray();
        slots.addAll(JsonParser.parseString(EXTRA_SLOTS).getAsJsonArray());
        // Files.write with no options truncates, so the file holds exactly the merged array.
        Files.write(ads, slots.toString().getBytes(StandardCharsets.UTF_8));
        // The third argument serves the copy, not the source data.
        return StubServer.start(URI.create(ApiConfig.BASE_URL).getPort(), ApiConfig.HTTP_KEY, dir);
    }

    /**
     * A launch after privacy consent: statics from an earlier test's application dropped, the flag
     * stored and InitHelper.appInit run as RecipeApp runs it.
     */
    public static Application startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Nulling the default bus makes EventBus.getDefault create a new one, so subscribers
        // registered by an earlier test are gone.
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(ApiClient.class, "instance", null);
        ((HashMap<?, ?>) getStatic(MmkvUtils.class, "storeCache")).clear();
        MmkvUtils.initialize(app);
        // Stored before appInit, so initialization sees consent already given.
        MmkvUtils.putBoolean(PrefKeys.KEY_PRIVACY_AGREED, true);
        InitHelper.appInit(app, false);
        return app;
    }

    /**
     * Idles the main looper until done, at most about 5 s. Its clock runs at most half as fast as
     * real time, so the ads' countdowns and timeouts (seconds) do not run out while a request is
     * on its way; a test that wants them to advances the clock itself.
     */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // The limit counts real time, not looper time.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass advances the looper 5 ms and then sleeps 10 ms. In the full 5 s, the clock
            // therefore moves at most about 2.5 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition met just at the deadline still passes.
        // The message names what was awaited.
        assertTrue("waited for " + what, done.getAsBoolean());
    }

    /**
     * For checks that something does not happen: idles the main looper for the given time of its
     * clock, and half as long in real time, so background calls (a refused connection) come back.
     */
    public static void idle(long ms) throws InterruptedException {
        // Steps in 50 ms, so the time rounds up. For example, ms = 120 runs three steps: 150 ms of
        // looper time and about 75 ms of real sleep. A ms of 0 or less does nothing.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The null receiver reads the static field.
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // The null receiver writes the static field; a null value drops the held instance.
        field.set(null, value);
    }
}
