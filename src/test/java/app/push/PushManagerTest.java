/*
 * Follows push notifications through the app using MobPush's openNotification and
 * deliverNotification, which reach the receivers held in its static RECEIVERS list. Before each
 * test the MmkvUtils store cache and those receivers are cleared and privacy is marked agreed.
 * InitHelper.appInit then runs, and the test waits up to five seconds for push registration to add
 * a receiver. Started activities are drained from the Robolectric application shadow by
 * nextStarted. The tests trace a tapped search notification through SplashActivity and
 * MainActivity to SearchActivity and send each click type straight to RouteDispatcher. They also
 * feed it bad data that must open nothing and check listener registration on MobPushClient.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.drarorix.push.api.IPushMessageListener;
import com.drarorix.push.entity.MCmdMessage;
import com.drarorix.push.entity.MCustomMessage;
import com.drarorix.push.entity.MNotificationMessage;
import com.drarorix.push.entity.MPushMessage;
import com.drarorix.push.entity.PushClientType;
import com.drarorix.push.module.mob.client.MobPushClient;
import com.melvetro.recipe.MainActivity;
import com.melvetro.recipe.SplashActivity;
import com.melvetro.recipe.base.FragmentContainerActivity;
import com.melvetro.recipe.browser.WebViewActivity;
import com.melvetro.recipe.detail.RecipeDetailActivity;
import com.melvetro.recipe.main.entity.FoodListEntity;
import com.melvetro.recipe.search.SearchActivity;
import com.melvetro.stubserver.StubServer;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushNotifyMessage;

import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.config.PrefKeys;
import app.core.InitHelper;
import app.data.api.ApiConfig;
import app.push.route.PushRouteBean;
import app.push.route.RouteDispatcher;
import app.util.MmkvUtils;
import app.videodetail.VideoDetailListFragment;

/**
 * A tapped notification, from the MobPush stand-in through PushManager's listener, SplashActivity
 * and MainActivity.dealPush to RouteDispatcher and the screen of its click type.
 */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    private static StubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(URI.create(ApiConfig.BASE_URL).getPort(), ApiConfig.HTTP_KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startAppAfterPrivacyWasAgreed() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Stores and push receivers kept from an earlier test belong to that test's application
        Field cache = MmkvUtils.class.getDeclaredField("storeCache");
        cache.setAccessible(true);
        ((HashMap<?, ?>) cache.get(null)).clear();
        receivers().clear();
        // A later launch, as RecipeApp sets it up; push registers in the background (a test
        // before may still add one of its own, which does no harm)
        MmkvUtils.putBoolean(PrefKeys.KEY_PRIVACY_AGREED, true);
        InitHelper.appInit(app, false);
        // Waits up to 250 rounds of 20 ms, about five seconds, for background registration to add
        // a receiver; if none appears the loop just stops and the test goes on.
        for (int i = 0; i < 250 && receivers().isEmpty(); i++) {
            Thread.sleep(20);
        }
    }

    private static List<?> receivers() throws Exception {
        Field receivers = MobPush.class.getDeclaredField("RECEIVERS");
        receivers.setAccessible(true);
        return (List<?>) receivers.get(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A notification as the push server sends it: click_type, and click_url holding {"url": target}. */
    private static MobPushNotifyMessage notification(String clickType, String target) throws Exception {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("click_type", clickType);
        // click_url is itself a JSON string inside the extras, with the target under url.
        extras.put("click_url", new JSONObject().put("url", target).toString());
        return new MobPushNotifyMessage("m" + clickType, "今日推荐", "点开看看", extras);
    }

    /** Push data as MobPushMessageConverter makes it from the extras (no click_type if type is null). */
    private static String pushData(String clickType, String target) throws Exception {
        return new JSONObject().put("click_type", clickType)
                .put("click_url", new JSONObject().put("url", target).toString()).toString();
    }

    /** The next activity started, skipping others. */
    private Intent nextStarted(Class<?> activity) {
        // Intents are consumed in order and those for other activities are dropped, so anything
        // skipped here is gone for later calls.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent().getClassName().equals(activity.getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void tappedSearchNotificationOpensSearchWithTheWordThroughSplashAndMain() throws Exception {
        MobPush.openNotification(notification("1", "番茄"));
        idle();
        Intent splash = nextStarted(SplashActivity.class);
        assertNotNull("the tap opens the splash", splash);
        // push_data carries the notification's extras as one JSON string.
        JSONObject data = new JSONObject(splash.getStringExtra("push_data"));
        assertEquals("1", data.getString("click_type"));

        // The splash ad runs its course, then MainActivity gets the push data
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent main = null;
        // Up to 250 rounds, each advancing the main looper by 200 ms and then sleeping 20 ms for
        // background work, until the splash starts MainActivity.
        for (int i = 0; i < 250 && main == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            main = nextStarted(MainActivity.class);
            Thread.sleep(20);
        }
        assertNotNull("the splash goes on to MainActivity", main);
        // MainActivity must get the identical push_data string.
        assertEquals(splash.getStringExtra("push_data"), main.getStringExtra("push_data"));

        Robolectric.buildActivity(MainActivity.class, main).setup();
        // Setting up MainActivity routes its push_data at once; click type 1 takes the target as
        // the search word.
        Intent search = nextStarted(SearchActivity.class);
        assertNotNull("the route opens the search", search);
        assertEquals("番茄", search.getStringExtra("search_word"));
    }

    @Test
    public void eachClickTypeOpensItsScreen() throws Exception {
        // "3" reaching the running MainActivity (singleTask) through onNewIntent: the recipe
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Drops whatever setup started, so nextStarted sees only the route's intent.
        shadowOf(app).clearNextStartedActivities();
        main.newIntent(new Intent(app, MainActivity.class)
                .putExtra("push_data", pushData("3", "1001")));
        // Click type 3 reads the target as a recipe id and passes a FoodListEntity.Item under
        // food_list_bundle.
        Intent recipe = nextStarted(RecipeDetailActivity.class);
        assertNotNull(recipe);
        FoodListEntity.Item item = (FoodListEntity.Item) recipe.getSerializableExtra("food_list_bundle");
        assertEquals(1001L, item.id);

        // "2": the video list of that recipe
        RouteDispatcher.INSTANCE.handle(new PushRouteBean(pushData("2", "1004")));
        Intent video = nextStarted(FragmentContainerActivity.class);
        assertNotNull(video);
        assertEquals(VideoDetailListFragment.class,
                video.getSerializableExtra(FragmentContainerActivity.PARAM_FRAGMENT_CLASS));
        Bundle videoArgs = video.getBundleExtra(FragmentContainerActivity.PARAM_FRAGMENT_EXTRAS);
        // The id travels as a Long under recipe_id in the fragment extras.
        assertEquals(1004L, videoArgs.getSerializable("recipe_id"));

        // "8": the picture in the in-app browser
        String picture = server.baseUrl() + "media/pic.png";
        RouteDispatcher.INSTANCE.handle(new PushRouteBean(pushData("8", picture)));
        Intent web = nextStarted(WebViewActivity.class);
        assertNotNull(web);
        // The web page's URL sits under URL in the fragment extras, the same key
        // FragmentContainerActivity uses.
        assertEquals(picture, web.getBundleExtra(FragmentContainerActivity.PARAM_FRAGMENT_EXTRAS).getString("URL"));
    }

    @Test
    public void unknownTypesMissingTargetsAndEmptyExtrasOpenNothing() throws Exception {
        // A notification without extras is not routed
        MobPush.openNotification(new MobPushNotifyMessage("m0", "t", "c", null));
        // With null extras the tap is not routed.
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // An unknown or missing type, no search word, a video id that is no number, a blank picture
        RouteDispatcher.INSTANCE.handle(new PushRouteBean(pushData("5", "1")));
        RouteDispatcher.INSTANCE.handle(new PushRouteBean(pushData(null, "1")));
        RouteDispatcher.INSTANCE.handle(new PushRouteBean("{\"click_type\":\"1\",\"click_url\":\"\"}"));
        RouteDispatcher.INSTANCE.handle(new PushRouteBean(pushData("2", "abc")));
        RouteDispatcher.INSTANCE.handle(new PushRouteBean(pushData("8", " ")));
        // One check covers all five calls, since nothing took intents off the queue between them.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anUnregisteredListenerHearsNothingAndRegisteringAgainDoesNotRepeatMessages() throws Exception {
        MobPushClient client = new MobPushClient();
        List<String> heard = new ArrayList<>();
        client.registerPushMessageListener(new Heard("first", heard));
        // After unregistering, a delivered notification reaches no listener.
        client.unRegisterPushMessageListener();
        MobPush.deliverNotification(notification("1", "番茄"));
        idle();
        assertEquals(new ArrayList<String>(), heard);

        client.registerPushMessageListener(new Heard("second", heard));
        // Registering again replaces the earlier listener, so the arrival is heard once, by third
        // only.
        client.registerPushMessageListener(new Heard("third", heard));
        MobPush.deliverNotification(notification("1", "番茄"));
        idle();
        assertEquals(Arrays.asList("third"), heard);
    }

    /** Records the name of the listener each arrived notification reaches. */
    private static class Heard implements IPushMessageListener {
        private final String name;
        private final List<String> heard;

        Heard(String name, List<String> heard) {
            this.name = name;
            this.heard = heard;
        }

        /**
         * Only arrivals are recorded; the other callbacks do nothing.
         */
        public void onNotifyMessageArrived(MNotificationMessage message, PushClientType type) { heard.add(name); }
        public void onNotifyMessageOpened(MNotificationMessage message, PushClientType type) { }
        public void onNotifyMessageDismiss(MNotificationMessage message, PushClientType type) { }
        public void onMessage(MCustomMessage message, PushClientType type) { }
        public void onConnected(boolean connected, PushClientType type) { }
        public void onRegister(String registrationId, PushClientType type) { }
        public void onCommandResult(MCmdMessage message, PushClientType type) { }
        public void onTagOperatorResult(MPushMessage message, PushClientType type) { }
        public void onCheckTagOperatorResult(MPushMessage message, PushClientType type) { }
        public void onAliasOperatorResult(MPushMessage message, PushClientType type) { }
        public void onFeedbackOperatorResult(MPushMessage message, PushClientType type) { }
    }
}
