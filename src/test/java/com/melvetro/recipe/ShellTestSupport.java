/*
 * Resets the app's process-wide statics between Robolectric tests and drives views the way a
 * finger or a reader would. freshProcess clears MmkvUtils' store cache and nulls the
 * FoodRepository and BuyFoodRepository statics by reflection, then rebuilds ApiClient through
 * initClient. waitUntil alternates idling the main looper with short sleeps until a condition
 * holds. longPress, clickText and text act on a view tree, and the tree walks skip any view that
 * is not VISIBLE together with everything under it.
 */
package com.melvetro.recipe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import app.data.api.ApiConfig;
import app.database.dao.FoodRepository;
import app.net.ApiClient;
import app.shopping.dao.BuyFoodRepository;
import app.util.MmkvUtils;

/**
 * What the screen tests share: a fresh start of the app's process-wide singletons for each test
 * (a Robolectric test gets a new application, the statics outlive it), the ApiClient set up as
 * InitHelper does, and a bounded wait on the main looper.
 */
public final class ShellTestSupport {
    private ShellTestSupport() {
    }

    /** Drops the statics an earlier test left behind and initialises ApiClient as at app start. */
    public static void freshProcess() throws Exception {
        ((HashMap<?, ?>) field(MmkvUtils.class, "storeCache").get(null)).clear();
        // Nulls the shared repository and both database handles, so none of them still points into
        // an earlier test's application.
        for (String name : new String[] {"instance", "favDatabase", "historyDatabase"}) {
            field(FoodRepository.class, name).set(null, null);
        }
        for (String name : new String[] {"instance", "database"}) {
            field(BuyFoodRepository.class, name).set(null, null);
        }
        // Runs last, after the stores are dropped, so the client starts from the configured key.
        initClient(ApiConfig.HTTP_KEY);
    }

    /** A new ApiClient, as at app start, with the given key. */
    public static void initClient(String key) throws Exception {
        // The static is cleared before getInstance and init run, so the key passed here is the one
        // the client gets set up with.
        field(ApiClient.class, "instance").set(null, null);
        ApiClient.getInstance().init(key);
    }

    /**
     * getDeclaredField also finds private fields, and setAccessible opens them. A renamed or
     * missing field throws NoSuchFieldException and fails the test instead of being skipped.
     */
    private static Field field(Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Runs the main looper until the condition holds; fails after about 5 s. */
    public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // This is a wall-clock deadline. The condition is checked right after each idle, so a
        // condition that already holds returns after one idle with no sleep.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Reached only after a failed check, so a wait can run a little past 5 s: one more
            // idle, the check and up to one 20 ms sleep.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // The sleep gives background threads time to post their results to the main looper
            // before the next idle runs them.
            Thread.sleep(20);
        }
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    public static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // The DOWN lands at (1, 1) in the view's own coordinates with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advances the paused looper's clock 200 ms past the long-press timeout, so the pending
        // long-press callback fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // The UP keeps the DOWN's downTime so the two events form one gesture. The idle after it
        // runs whatever the release posted.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the visible TextView under root that shows exactly this text. */
    public static void clickText(View root, String text) {
        // Takes the first match in depth-first order, so when two visible views show the same
        // text, the one earlier in the tree is clicked.
        View found = find(root, text);
        assertTrue("no view shows " + text, found != null);
        found.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters, so styled or spanned text matches its plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible text under view, one line per TextView. */
    public static String text(View view) {
        // Each visible TextView adds its text and a newline, so a non-empty result always ends in
        // '\n'. An invisible root gives "".
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
