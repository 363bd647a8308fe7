/*
 * Stand-in for Umeng's com.umeng.analytics.MobclickAgent (Umeng analytics). Nothing is sent
 * anywhere: each event, page and session call is kept in memory (the last 500, readable through
 * getRecordedEvents, stand-in only) and written to the log when UMConfigure's logging is on. A page
 * end records how long the page was shown since its start. Only the members the app calls are
 * here.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static final int MAX_EVENTS = 500;

    private static final LinkedList<String> EVENTS = new LinkedList<>();
    private static final Map<String, Long> PAGE_STARTS = new HashMap<>();

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        record("event " + eventId + " " + params);
    }

    public static void onPageStart(String page) {
        synchronized (PAGE_STARTS) {
            PAGE_STARTS.put(page, SystemClock.elapsedRealtime());
        }
        record("page_start " + page);
    }

    public static void onPageEnd(String page) {
        Long start;
        synchronized (PAGE_STARTS) {
            start = PAGE_STARTS.remove(page);
        }
        record("page_end " + page + (start == null ? "" : " " + (SystemClock.elapsedRealtime() - start) + "ms"));
    }

    public static void onResume(Context context) {
        record("resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("pause " + context.getClass().getSimpleName());
    }

    /** Stand-in only: what was recorded, oldest first, for tests. */
    public static List<String> getRecordedEvents() {
        synchronized (EVENTS) {
            return Collections.unmodifiableList(new ArrayList<>(EVENTS));
        }
    }

    private static void record(String entry) {
        synchronized (EVENTS) {
            EVENTS.add(entry);
            if (EVENTS.size() > MAX_EVENTS) {
                EVENTS.removeFirst();
            }
        }
        if (UMConfigure.isLogEnabled()) {
            Log.d(TAG, entry);
        }
    }
}
