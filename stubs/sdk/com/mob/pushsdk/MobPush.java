/*
 * Stand-in for MobPush's com.mob.pushsdk.MobPush (MobSDK push). There is no push server here, so
 * nothing arrives by itself: alias and tags are kept in memory, the registration id is made once
 * per install (kept in the SharedPreferences file "mobpush_stand_in"), and every answer goes to the
 * added MobPushReceivers or the given callback on the main thread, with the MobSDK context.
 * Messages come from a test instead of a server: deliverCustomMessage, deliverNotification and
 * openNotification (a tap on a notification) hand one to every receiver, unless push is stopped.
 * The alias/tag callbacks report error code 0 (success) and the operation: 0 get, 1 set or add,
 * 2 delete, 3 clean. Only the members the app calls, plus the three hand-in methods, are here.
 */
package com.mob.pushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.mob.MobSDK;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobPush {
    private static final int OP_GET = 0;
    private static final int OP_SET = 1;
    private static final int OP_DELETE = 2;
    private static final int OP_CLEAN = 3;

    private static final List<MobPushReceiver> RECEIVERS = new CopyOnWriteArrayList<>();
    private static final Set<String> TAGS = new LinkedHashSet<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile String alias;
    private static volatile boolean stopped;
    private static volatile String registrationId;

    private MobPush() {
    }

    public static void addPushReceiver(MobPushReceiver receiver) {
        if (receiver != null && !RECEIVERS.contains(receiver)) {
            RECEIVERS.add(receiver);
        }
    }

    public static void removePushReceiver(MobPushReceiver receiver) {
        RECEIVERS.remove(receiver);
    }

    public static void getRegistrationId(final MobPushCallback<String> callback) {
        if (callback == null) {
            return;
        }
        final String rid = registrationId();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onCallback(rid);
            }
        });
    }

    public static void setAlias(String newAlias) {
        alias = newAlias;
        aliasCallback(newAlias, OP_SET);
    }

    public static void getAlias() {
        aliasCallback(alias, OP_GET);
    }

    public static void deleteAlias() {
        alias = null;
        aliasCallback("", OP_DELETE);
    }

    public static void addTags(String[] tags) {
        synchronized (TAGS) {
            TAGS.addAll(Arrays.asList(tags));
        }
        tagsCallback(tags, OP_SET);
    }

    public static void getTags() {
        String[] all;
        synchronized (TAGS) {
            all = TAGS.toArray(new String[0]);
        }
        tagsCallback(all, OP_GET);
    }

    public static void deleteTags(String[] tags) {
        synchronized (TAGS) {
            TAGS.removeAll(Arrays.asList(tags));
        }
        tagsCallback(tags, OP_DELETE);
    }

    public static void cleanTags() {
        synchronized (TAGS) {
            TAGS.clear();
        }
        tagsCallback(new String[0], OP_CLEAN);
    }

    public static void stopPush() {
        stopped = true;
    }

    public static void restartPush() {
        stopped = false;
    }

    public static boolean isPushStopped() {
        return stopped;
    }

    /** Stand-in only: a pass-through message arrives, as if from the push server. */
    public static void deliverCustomMessage(final MobPushCustomMessage message) {
        if (stopped) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (MobPushReceiver receiver : RECEIVERS) {
                    receiver.onCustomMessageReceive(MobSDK.getContext(), message);
                }
            }
        });
    }

    /** Stand-in only: a notification arrives, as if from the push server. */
    public static void deliverNotification(final MobPushNotifyMessage message) {
        if (stopped) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (MobPushReceiver receiver : RECEIVERS) {
                    receiver.onNotifyMessageReceive(MobSDK.getContext(), message);
                }
            }
        });
    }

    /** Stand-in only: the user taps a notification that arrived. */
    public static void openNotification(final MobPushNotifyMessage message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (MobPushReceiver receiver : RECEIVERS) {
                    receiver.onNotifyMessageOpenedReceive(MobSDK.getContext(), message);
                }
            }
        });
    }

    private static void aliasCallback(final String value, final int operation) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (MobPushReceiver receiver : RECEIVERS) {
                    receiver.onAliasCallback(MobSDK.getContext(), value, 0, operation);
                }
            }
        });
    }

    private static void tagsCallback(final String[] tags, final int operation) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (MobPushReceiver receiver : RECEIVERS) {
                    receiver.onTagsCallback(MobSDK.getContext(), tags, 0, operation);
                }
            }
        });
    }

    private static synchronized String registrationId() {
        if (registrationId == null) {
            Context context = MobSDK.getContext();
            SharedPreferences prefs = context == null ? null
                    : context.getSharedPreferences("mobpush_stand_in", Context.MODE_PRIVATE);
            String rid = prefs == null ? null : prefs.getString("registration_id", null);
            if (rid == null) {
                rid = UUID.randomUUID().toString().replace("-", "");
                if (prefs == null) {
                    // Without MobSDK.init there is nowhere to keep it yet.
                    return rid;
                }
                prefs.edit().putString("registration_id", rid).apply();
            }
            registrationId = rid;
        }
        return registrationId;
    }
}
