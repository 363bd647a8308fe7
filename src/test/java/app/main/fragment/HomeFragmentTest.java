/*
 * Runs MainActivity under Robolectric against a StubServer started once for the class, and checks
 * what HomeFragment builds from the home response. That response yields the category and topic
 * lists, a recommend dialog and two child list fragments, only one of which is visible at a time.
 * Each test begins with freshProcess and marks the reminder as shown. loadedHome then waits until
 * the category list has an adapter, which the tests take as the sign that the home data has
 * arrived. Clicks are checked through the intents Robolectric records in place of starting
 * activities.
 */
package app.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetro.recipe.MainActivity;
import com.melvetro.recipe.R;
import com.melvetro.recipe.ShellTestSupport;
import com.melvetro.recipe.base.FragmentContainerActivity;
import com.melvetro.recipe.detail.RecipeDetailActivity;
import com.melvetro.recipe.main.entity.FoodListEntity;
import com.melvetro.stubserver.StubServer;

import java.net.URI;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.config.PrefKeys;
import app.data.api.ApiConfig;
import app.pellavel.PellaVel;
import app.ui.list.adapter.RecommendAdapter;
import app.ui.list.tab.NoDataType;
import app.util.MmkvUtils;
import app.videodetail.VideoDetailListFragment;

/**
 * The home tab: HomeFragment, as MainActivity shows it first, loads api/recipe/index from the stub
 * server and shows the categories, topics and the two recipe lists; a recipe opens its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFragmentTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Listens on the port of the app's base URL with the app's key, so the app's own client
        // can reach and read it.
        server = StubServer.start(URI.create(ApiConfig.BASE_URL).getPort(), ApiConfig.HTTP_KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.freshProcess();
        MmkvUtils.putBoolean(PrefKeys.PREF_REMIND_SHOWN, true);
    }

    private static HomeFragment loadedHome(MainActivity activity) throws Exception {
        // The fragment is found by its class-name tag and must already exist when this is called;
        // only the data is waited for.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(HomeFragment.class.getName());
        RecyclerView classify = home.requireView().findViewById(R.id.rv_home_classify);
        ShellTestSupport.waitUntil("the home data", () -> classify.getAdapter() != null);
        return home;
    }

    private static RecyclerView recipes(Fragment list) {
        return list.requireView().findViewById(R.id.rv_food_list);
    }

    @Test
    public void homeShowsCategoriesTopicsAndListsAndARecipeOpensItsPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = loadedHome(activity);
        View view = home.requireView();
        // The stub data yields 10 categories and 3 topics.
        assertEquals(10, ((RecyclerView) view.findViewById(R.id.rv_home_classify)).getAdapter().getItemCount());
        assertEquals(3, ((RecyclerView) view.findViewById(R.id.rv_home_topic)).getAdapter().getItemCount());
        String text = ShellTestSupport.text(view);
        assertTrue(text, text.contains("全部分类"));

        // The first topicCp entry is offered once
        Dialog recommend = ShadowDialog.getLatestDialog();
        // The loaded home data opened this dialog, and it is dismissed before the lists are
        // checked.
        assertTrue(recommend.isShowing());
        assertTrue(ShellTestSupport.text(recommend.getWindow().getDecorView()).contains("今日推荐：红烧肉"));
        recommend.dismiss();

        // Both recipe lists are child fragments of HomeFragment; the recommend list starts visible
        // and the video list hidden.
        Fragment recommended = home.getChildFragmentManager().findFragmentByTag("home_list_recommend");
        Fragment videos = home.getChildFragmentManager().findFragmentByTag("home_list_video");
        assertFalse(recommended.isHidden());
        assertTrue(videos.isHidden());
        RecyclerView list = recipes(recommended);
        // The count includes one footer row, so 11 rows mean 10 recipes.
        assertEquals(10, list.getAdapter().getItemCount() - 1); // and the load-more footer

        // 1001 is a video recipe: the video feed; 1002 is not: the recipe page
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent feed = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(VideoDetailListFragment.class,
                feed.getSerializableExtra(FragmentContainerActivity.PARAM_FRAGMENT_CLASS));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the tapped item as a serializable extra, and the image host
        // that goes with it starts with the stub server's base URL.
        FoodListEntity.Item item = (FoodListEntity.Item) detail.getSerializableExtra(PellaVel.FOOD_LIST_BUNDLE);
        assertEquals(1002L, item.id);
        assertTrue(detail.getStringExtra(PellaVel.IMAGE_HOST_BUNDLE).startsWith(server.baseUrl()));
    }

    @Test
    public void videoTabShowsTheVideoListAndTheLastCategoryOpensTheClassifyTab() throws Exception {
        // Setting the show flag before start means no recommend dialog opens, as the null check
        // after loading confirms.
        MmkvUtils.putBoolean(app.ui.dialog.RecommendDialog.SHOW_FLAG_KEY, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = loadedHome(activity);
        assertEquals(null, ShadowDialog.getLatestDialog());

        home.requireView().findViewById(R.id.tv_home_tab_video).performClick();
        // Switching tabs is not immediate, so the test waits for the video list to show before
        // checking that the recommend list is hidden.
        ShellTestSupport.waitUntil("the video list", () ->
                !home.getChildFragmentManager().findFragmentByTag("home_list_video").isHidden());
        assertTrue(home.getChildFragmentManager().findFragmentByTag("home_list_recommend").isHidden());

        RecyclerView classify = home.requireView().findViewById(R.id.rv_home_classify);
        // Position 9 is the tenth and last category, which starts MainActivity again with
        // to_which_tab set to CLASSIFY; the extra reads 0 when it is missing.
        classify.findViewHolderForAdapterPosition(9).itemView.performClick();
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(NoDataType.CLASSIFY, tab.getIntExtra("to_which_tab", 0));
    }

    @Test
    public void savedTasteAnswersGoWithTheHomeRequestAndTheListsNextPage() throws Exception {
        // As the questionnaire saves them: 牛肉 (answer 9), the tag of recipes 1010, 1020 and 1024
        MmkvUtils.putStringSet(PrefKeys.USER_PREFERENCES, new HashSet<>(List.of("9")));
        MmkvUtils.putBoolean(app.ui.dialog.RecommendDialog.SHOW_FLAG_KEY, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment home = loadedHome(activity);
        RecyclerView list = recipes(home.getChildFragmentManager().findFragmentByTag("home_list_recommend"));
        RecommendAdapter adapter = (RecommendAdapter) list.getAdapter();
        // With answer 9 saved, the list opens with recipes 1010 and 1020.
        assertEquals(1010L, adapter.getData().get(0).id);
        assertEquals(1020L, adapter.getData().get(1).id);

        // Scrolled to the end, the list asks for page 2 with the same answers: each of the first
        // 20 recipes once (without them page 2 would repeat 1020 and 1024), and page 2's ad row
        list.smoothScrollToPosition(adapter.getItemCount() - 1);
        ShellTestSupport.waitUntil("page 2", () -> {
            // Each poll advances the main looper's clock by 100 ms, so the scroll and any delayed
            // load-more callbacks run; the wait ends once more than the first page's 10 rows are
            // there.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return adapter.getData().size() > 10;
        });
        // Only non-ad rows are counted, so 20 distinct ids plus the one ad row give the 21
        // entries.
        Set<Long> ids = new HashSet<>();
        for (FoodListEntity.Item item : adapter.getData()) {
            if (!item.isAd()) {
                ids.add(item.id);
            }
        }
        assertEquals(20, ids.size());
        assertEquals(21, adapter.getData().size());
    }

    @Test
    public void failedLoadShowsTheErrorAndRetryLoadsAgain() throws Exception {
        // A client with another key: the server can't read the request, the answer doesn't decrypt
        ShellTestSupport.initClient("fedcba9876543210");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Looked up without loadedHome, because this load is expected to fail and the category
        // adapter never appears.
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(HomeFragment.class.getName());
        View retry = home.requireView().findViewById(R.id.tv_retry);
        ShellTestSupport.waitUntil("the error view", retry::isShown);

        // freshProcess runs before the retry, and loadedHome then shows that the second load
        // delivers the data.
        ShellTestSupport.freshProcess();
        retry.performClick();
        loadedHome(activity);
        // Once the data has loaded, the error view with its retry button is hidden.
        assertFalse(retry.isShown());
    }
}
