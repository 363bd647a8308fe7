/*
 * Binds RecommendAdapter to a RecyclerView laid out as a two-column staggered grid.
 * ShellTestSupport.waitUntil waits for each item's downloadStatus to reach
 * AdState.STATE_DOWNLOADED from the StubServer. The test rebinds one cell to a second item whose
 * preview is to play, then back to the first before that download ends, and checks that the cell's
 * player layout stays hidden. ShellTestSupport.freshProcess runs before every test.
 */
package app.ui.list.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melvetro.recipe.R;
import com.melvetro.recipe.ShellTestSupport;
import com.melvetro.recipe.main.entity.Cover;
import com.melvetro.recipe.main.entity.FoodListEntity;
import com.melvetro.recipe.widget.NoConfusedStaggeredGridLayoutManager;
import com.melvetro.stubserver.StubServer;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.config.AdState;
import app.config.AppConfig;
import app.data.api.ApiConfig;

/**
 * The video cells of the recipe lists (RecommendAdapter, set up as FoodListFragment sets up its
 * list): a cell downloads its recipe's preview from the stub server and then shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendAdapterTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(URI.create(ApiConfig.BASE_URL).getPort(), ApiConfig.HTTP_KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.freshProcess();
    }

    /** A video recipe with the server's preview, under an address no earlier run downloaded. */
    private static FoodListEntity.Item video(long id) {
        FoodListEntity.Item item = new FoodListEntity.Item();
        item.id = id;
        item.menuType = AppConfig.MENU_TYPE_VIDEO;
        item.cover = new Cover();
        // System.nanoTime in the query makes each address unique, so a preview saved by an earlier
        // run cannot satisfy the wait.
        item.cover.nu = server.baseUrl() + "media/video/" + id + "-preview.mp4?" + System.nanoTime();
        item.cover.nw = 480;
        item.cover.nh = 640;
        return item;
    }

    /**
     * Measures and lays out at a fixed 720 x 4000 px, so the list binds its rows at once instead
     * of waiting for a frame.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 4000);
    }

    @Test
    public void aPreviewDownloadedAfterItsCellWasReusedDoesNotPlayThere() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FoodListEntity.Item shown = video(1003);
        RecommendAdapter adapter = new RecommendAdapter(activity, null, "", new ArrayList<>(List.of(shown)), "list");
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new NoConfusedStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // With no item animator, a rebound row is not kept apart for a change animation, so
        // position 0 can keep the same view.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        activity.setContentView(list, new ViewGroup.LayoutParams(-1, -1));
        ShellTestSupport.waitUntil("the first preview", () -> shown.downloadStatus == AdState.STATE_DOWNLOADED);
        View cell = list.getLayoutManager().findViewByPosition(0);
        View player = cell.findViewById(R.id.video_play_layout);
        // The first item does not set playVideo, so its finished download leaves the player
        // hidden.
        assertEquals(View.GONE, player.getVisibility());

        // The cell is bound to a recipe whose preview is to play, and, while that preview still
        // downloads, to the first recipe again
        FoodListEntity.Item playing = video(1001);
        playing.playVideo = true;
        adapter.setList(List.of(playing));
        layOut(list);
        // Rebinding the first item before the second preview finishes is the case under test;
        // layOut after each setList makes the cell rebind at once.
        adapter.setList(List.of(shown));
        layOut(list);
        // Position 0 must still hold the same view, or the check below would look at a different
        // cell.
        assertSame(cell, list.getLayoutManager().findViewByPosition(0));
        ShellTestSupport.waitUntil("the second preview", () -> playing.downloadStatus == AdState.STATE_DOWNLOADED);
        // The late download of item 1001 must not show the player in a cell now bound to item
        // 1003.
        assertEquals(View.GONE, player.getVisibility());
    }
}
