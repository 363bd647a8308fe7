/*
 * Tests TopicActivity in Robolectric against a StubServer listening on the port of
 * ApiConfig.BASE_URL. The server is started once for the class and stopped after it, and
 * resetSingletons clears the static state of ApiClient and MmkvUtils before every test. open()
 * lets TopicActivity.start record its intent and builds the activity from that same intent. The
 * first test checks the header, polls with waitFor until the list is filled, lays the list out,
 * and taps the first four rows, checking which activity each tap starts. The second builds the
 * activity from a bare intent and checks that nothing is shown.
 */
package com.melvetro.recipe.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvetro.recipe.R;
import com.melvetro.recipe.base.FragmentContainerActivity;
import com.melvetro.recipe.detail.RecipeDetailActivity;
import com.melvetro.recipe.main.entity.FoodListEntity;
import com.melvetro.recipe.main.entity.HomeEntity;
import com.melvetro.stubserver.StubServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.api.ApiConfig;
import app.net.ApiClient;
import app.util.MmkvUtils;
import app.videodetail.VideoDetailListFragment;

/**
 * TopicActivity, opened with a topic of the home page: its title and introduction, and the topic's
 * recipes (its catalog id) in a FoodListFragment, whose taps open a recipe or a video.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {
    /**
     * Shared by every test of the class, so each test talks to the same running server.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // The port comes from BASE_URL, so the app's own requests reach the stub server. It gets
        // the same HTTP_KEY that resetSingletons passes to ApiClient.init.
        server = StubServer.start(URI.create(ApiConfig.BASE_URL).getPort(), ApiConfig.HTTP_KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** ApiClient and MmkvUtils' stores belong to the earlier test's app. */
    @Before
    public void resetSingletons() throws Exception {
        // Nulling the private static field means the client an earlier test's application set up
        // is not reused. init is then called on whatever getInstance returns now.
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ApiClient.getInstance().init(ApiConfig.HTTP_KEY);
        // The field's value is cast to HashMap and emptied in place; the cast throws if the field
        // holds another Map type.
        Field cache = MmkvUtils.class.getDeclaredField("storeCache");
        cache.setAccessible(true);
        ((HashMap<?, ?>) cache.get(null)).clear();
    }

    /**
     * Polls for up to 5000 ms, about every 20 ms. Before each check it runs the main looper's
     * pending tasks, so results posted from network threads reach the views. When time runs out
     * the test fails with the given label, and an exception from the condition ends the wait at
     * once.
     */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The sleep sits in the loop's update part, so the first check runs with no delay: a
        // condition that already holds returns after one idle.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Starts TopicActivity as the home page does, and builds it from the intent it sent. */
    private static TopicActivity open(HomeEntity.Item item) {
        Application app = RuntimeEnvironment.getApplication();
        TopicActivity.start(app, server.baseUrl() + "media/", item);
        // The next started activity is the one start just recorded on the shadow application, so
        // the activity gets exactly the extras start put in.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
    }

    @Test
    public void aTopicListsTheRecipesOfItsCatalogAndOpensThem() throws Exception {
        HomeEntity.Item topic = new HomeEntity.Item(); // home.json's first topic
        topic.name = "十分钟快手菜";
        topic.introduce = "下班回家也能好好吃饭";
        topic.image = "img/topic/t1.png";
        topic.clickType = "3";
        topic.content = "321"; // 快手菜: 1001 (video), 1011, 1012 (video), 1019, 1021, 1025; an ad row after four
        // open() returns once setup has taken the activity through create, start and resume.
        TopicActivity activity = open(topic);
        // The name is shown wrapped as "# name #".
        assertEquals("# 十分钟快手菜 #", ((TextView) activity.findViewById(R.id.tv_topic_title)).getText().toString());
        assertEquals("下班回家也能好好吃饭", ((TextView) activity.findViewById(R.id.tv_topic_introduce)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.rv_food_list);
        // Seven rows: the six recipes of catalog 321 listed beside content, plus the single ad row
        // after the fourth.
        waitFor("topic recipes", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        // A RecyclerView binds view holders only after layout; without this measure and layout,
        // findViewHolderForAdapterPosition returns null. The size is a fixed 720×8000.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 8000);
        Application app = RuntimeEnvironment.getApplication();
        // Positions 0 to 3 are the four recipes before the ad row at position 4. In the listed
        // order, 1001 and 1012 take the video branch and 1011 and 1019 take the recipe branch, so
        // both branches run.
        for (int position = 0; position < 4; position++) {
            FoodListEntity.Item item = (FoodListEntity.Item) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getItem(position);
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            // Taking the intent off the shadow queue means each pass reads only the intent its own
            // tap started.
            Intent opened = shadowOf(app).getNextStartedActivity();
            if (item.isVideo()) {
                assertEquals(FragmentContainerActivity.class.getName(), opened.getComponent().getClassName());
                // The fragment to host is passed as a Serializable class extra, so it is compared
                // to the Class object itself.
                assertEquals(VideoDetailListFragment.class,
                        opened.getSerializableExtra(FragmentContainerActivity.PARAM_FRAGMENT_CLASS));
            } else {
                assertEquals(RecipeDetailActivity.class.getName(), opened.getComponent().getClassName());
            }
        }
    }

    @Test
    public void withoutATopicNothingIsListed() {
        Application app = RuntimeEnvironment.getApplication();
        // Without a HomeEntity.Item extra, no waiting is needed: the checks below expect an empty
        // title, an empty container and no food list at all.
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class,
                new Intent(app, TopicActivity.class)).setup().get();
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_topic_title)).getText().toString());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.vg_topic_container)).getChildCount());
        assertNull(activity.findViewById(R.id.rv_food_list));
    }
}
