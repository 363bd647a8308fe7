/*
 * One StubServer is started for the whole class on the port of ApiConfig.BASE_URL, so the app's
 * own API client reaches it, and it is stopped after the last test. Before each test, reflection
 * resets the ApiClient, FoodRepository and BeePlayer singletons, and ApiClient is initialized
 * again. The network is also faked as connected Wi-Fi, and every shadow media player is given
 * fixed media info. The UI tests take the intent that launch records, build it as a
 * FragmentContainerActivity, and poll with idleUntil while background loads finish. The share
 * tests call ShareUrlBuilder directly and check the link against the server.
 */
package app.videodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.melvetro.recipe.R;
import com.melvetro.recipe.base.FragmentContainerActivity;
import com.melvetro.recipe.database.entity.FavFood;
import com.melvetro.recipe.http.IAppService;
import com.melvetro.recipe.main.entity.FoodListEntity;
import com.melvetro.recipe.player.BeePlayer;
import com.melvetro.recipe.search.SearchActivity;
import com.melvetro.stubserver.StubServer;

import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.config.AppConfig;
import app.core.share.ShareUrlBuilder;
import app.data.api.ApiConfig;
import app.database.dao.FoodRepository;
import app.net.ApiClient;
import app.ui.list.adapter.RecommendAdapter;
import io.reactivex.observers.TestObserver;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The vertical video feed, opened as the recipe lists open it (VideoDetailListFragment.launch for
 * a recipe id): the recipe and the video list pages load from the stub server, page 0 plays in
 * BeePlayer through the cache proxy, the favourite tap stores a FavFood, and the next page plays
 * once swiped to. Its 图文 button lists the picture version of the recipe; its shared link opens
 * the recipe's page.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailListFragmentTest {
    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        // The port is taken from the base URL, so requests built from ApiConfig land on this
        // server. HTTP_KEY is passed to both the server and ApiClient.init.
        server = StubServer.start(URI.create(ApiConfig.BASE_URL).getPort(), ApiConfig.HTTP_KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshSingletons() throws Exception {
        // Each keeps what the previous test's application gave it
        for (Class<?> type : new Class<?>[] {ApiClient.class, FoodRepository.class, BeePlayer.class}) {
            // Each class's private static "instance" is nulled, so the next getInstance builds a
            // fresh object for this test's application.
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Must follow the reset, because the reset drops the previously initialized client; it
        // must also run before any request.
        ApiClient.getInstance().init(ApiConfig.HTTP_KEY);
        // On Wi-Fi: no mobile-network prompt before playing
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Detailed state CONNECTED, type Wi-Fi, subtype 0, available, state CONNECTED.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Every data source reports a 20000 ms duration and a 50 ms preparation delay, so the
        // shadow player can prepare and its position can advance.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 50));
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 5 s (5_000_000_000 ns). The condition is checked before idling, so a
        // condition already true returns at once. The 10 ms sleep gives background threads real
        // time to deliver results to the main looper.
        for (long end = System.nanoTime() + 5_000_000_000L; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void feedLoadsPlaysFavouritesAndPlaysTheNextPageOnSwipe() throws Exception {
        // Robolectric only records the started intent, so the host activity is built by hand from
        // it below.
        VideoDetailListFragment.launch(app, 1001L, false, "");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume, so the pager and its page fragments get views.
        FragmentActivity host = Robolectric.buildActivity(FragmentContainerActivity.class, started).setup().get();
        ViewPager2 pager = host.findViewById(R.id.rcv_videos);
        VideoPagerAdapter adapter = (VideoPagerAdapter) pager.getAdapter();
        // Waits for at least three items, so page 1 exists for the swipe later.
        idleUntil(() -> adapter.getItemCount() > 2);

        BeePlayer player = BeePlayer.getInstance(app);
        View first = adapter.getFragments().get(0).getView();
        idleUntil(() -> player.getState() == BeePlayer.STATE_STARTED);
        // The single shared player's container view is the first child of page 0's videoLayout.
        assertSame(player.getContainerView(), ((ViewGroup) first.findViewById(R.id.videoLayout)).getChildAt(0));
        assertTrue(((TextView) first.findViewById(R.id.tv_name)).getText().toString().startsWith("@"));
        // A progress above 0 shows playback is advancing, not just started.
        idleUntil(() -> ((ProgressBar) first.findViewById(R.id.pb_video)).getProgress() > 0);

        first.findViewById(R.id.tv_favorite).performClick();
        // The record is written in the background: look it up until it is there
        @SuppressWarnings("unchecked")
        TestObserver<FavFood>[] lookup = new TestObserver[] {FoodRepository.getInstance().getFavorite(1001L).test()};
        idleUntil(() -> {
            if (lookup[0].valueCount() > 0) return true;
            // An error means the record is not found yet, so the lookup is subscribed again.
            // Polling continues until a value arrives or the 5 s limit fails the test.
            if (lookup[0].errorCount() > 0) {
                lookup[0] = FoodRepository.getInstance().getFavorite(1001L).test();
            }
            return false;
        });
        // The stored favourite carries the recipe id the feed was launched with.
        assertEquals(1001L, lookup[0].values().get(0).id);

        // A smooth swipe to page 1, as a user's scroll would make it.
        pager.setCurrentItem(1, true);
        idleUntil(() -> adapter.getFragments().get(1).getView() != null);
        ViewGroup second = adapter.getFragments().get(1).getView().findViewById(R.id.videoLayout);
        // The same player's container moves into page 1's videoLayout, so page 1 is now the one
        // playing.
        idleUntil(() -> second.getChildCount() > 0 && second.getChildAt(0) == player.getContainerView());
        host.finish();
    }

    @Test
    public void toPicturesListsThePictureVersionOfTheVideo() throws Exception {
        VideoDetailListFragment.launch(app, 1001L, false, "");
        FragmentActivity host = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        VideoPagerAdapter adapter = (VideoPagerAdapter) ((ViewPager2) host.findViewById(R.id.rcv_videos)).getAdapter();
        // The page view must exist before its button can be looked up.
        idleUntil(() -> adapter.getItemCount() > 0 && adapter.getFragments().get(0).getView() != null);
        View toPictures = adapter.getFragments().get(0).getView().findViewById(R.id.tv_to_image);
        // isShown also requires every ancestor to be visible, so this waits until the button can
        // be tapped.
        idleUntil(toPictures::isShown);
        toPictures.performClick();
        // The tap only records a SearchActivity intent, which is built here to run its search.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView results = search.findViewById(R.id.rv_food_list);
        idleUntil(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        List<?> items = ((RecommendAdapter) results.getAdapter()).getData();
        // Exactly one result, by name, which isVideo reports as not a video.
        assertEquals(1, items.size());
        FoodListEntity.Item picture = (FoodListEntity.Item) items.get(0);
        assertEquals("番茄炒蛋", picture.name);
        assertFalse(picture.isVideo());
        host.finish();
    }

    @Test
    public void aSharedRecipeLinkOpensItsPage() throws Exception {
        // Takes the first item of page 1 of the video list straight from the API service, blocking
        // until it arrives.
        FoodListEntity.Item item = ApiClient.getInstance().getService(IAppService.class)
                .getVideoList("", 1, "", AppConfig.VIDEO_LIST_TYPE).blockingFirst().data.list.get(0);
        // As the video page's share builds it: the server's link with the app's parameters
        String link = ShareUrlBuilder.INSTANCE.build(String.valueOf(item.id), item.shareUrl);
        // The "&" shows the builder appended its parameters to a URL that already had a query. The
        // link is the failure message.
        assertTrue(link, link.contains("&from="));
        // A plain OkHttpClient, so only the link itself decides which page loads.
        // try-with-resources closes the response.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(link).build()).execute()) {
            assertEquals(200, page.code());
            // The recipe page served for the link shows the item's name as its heading.
            assertTrue(page.body().string().contains("<h1>" + item.name + "</h1>"));
        }
    }

    @Test
    public void theSharedLinkCarriesItsChannelAsBase64() {
        // Builds the link from a URL pointing at the stub server, as a server-supplied share URL
        // would.
        String link = ShareUrlBuilder.INSTANCE.build("1001", server.baseUrl() + "web/recipe.html?id=1001");
        // The page reads each of the app's parameters as the Base64 text of its value
        String from = Uri.parse(link).getQueryParameter("from");
        // NO_WRAP matches Base64 text without line breaks. The decoded UTF-8 text must equal
        // AppConfig.CHANNEL.
        assertEquals(AppConfig.CHANNEL, new String(Base64.decode(from, Base64.NO_WRAP), StandardCharsets.UTF_8));
    }
}
