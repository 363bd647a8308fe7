/*
 * Drives the bottom share panel through a full MainActivity and through a bare AppCompatActivity
 * host. It counts the BottomShareDialog children of android.R.id.content to check that exactly one
 * panel is attached. Each test depends on the @Before reset: ShareDialogManager's dialog and
 * MmkvUtils' storeCache are process-wide, so a panel or store from an earlier test's activity or
 * application would otherwise carry over. One StubServer, on the port of ApiConfig.BASE_URL,
 * serves the app's requests for the whole class.
 */
package app.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvetro.recipe.MainActivity;
import com.melvetro.recipe.R;
import com.melvetro.recipe.main.HomeTabLayout;
import com.melvetro.recipe.share.BottomShareDialog;
import com.melvetro.recipe.share.IShareKit;
import com.melvetro.recipe.share.SharePlatform;
import com.melvetro.stubserver.StubServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.config.PrefKeys;
import app.core.InitHelper;
import app.data.api.ApiConfig;
import app.ui.list.tab.NoDataType;
import app.util.MmkvUtils;

/**
 * The bottom share panel (ShareUtils.showShareDialog) as the calorie tab opens it: added over the
 * activity content, a tap on a platform shares through ShareSDK (the stand-in can reach none, so
 * the result is the failure toast), cancel takes it away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShareUtilsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Listens on the port parsed from ApiConfig.BASE_URL, so the app's requests reach it
        // without further setup; it lives across all tests of the class.
        server = StubServer.start(URI.create(ApiConfig.BASE_URL).getPort(), ApiConfig.HTTP_KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startAppAfterPrivacyWasAgreed() throws Exception {
        // The process-wide manager may still hold a panel of an earlier test's activity, and
        // MmkvUtils the store of an earlier test's application
        ShareUtils.ShareDialogManager.get().dialog = null;
        Field cache = MmkvUtils.class.getDeclaredField("storeCache");
        cache.setAccessible(true);
        ((HashMap<?, ?>) cache.get(null)).clear();
        // A later launch, as RecipeApp sets it up
        MmkvUtils.putBoolean(PrefKeys.KEY_PRIVACY_AGREED, true);
        InitHelper.appInit(RuntimeEnvironment.getApplication(), false);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The share panels attached to the activity's content. */
    private static List<BottomShareDialog> panels(AppCompatActivity activity) {
        // Only direct children of the content frame are inspected; a panel attached anywhere else
        // would not be counted.
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<BottomShareDialog> found = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof BottomShareDialog) {
                found.add((BottomShareDialog) content.getChildAt(i));
            }
        }
        return found;
    }

    @Test
    public void calorieShareShowsThePanelTapSharesAndCancelCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTabLayout tabs = main.findViewById(R.id.home_tab_layout);
        // The tab is found by its tag, the NoDataType value, not by its position.
        tabs.findViewWithTag(NoDataType.CALORIE).performClick();
        idle();
        View share = main.findViewById(com.evtaza.func.R.id.tv_share);
        assertTrue(share.isShown());
        share.performClick();

        // The page's picture is saved, then the panel lists the four platforms
        assertTrue(new File(main.getExternalFilesDir("images"), "share.jpg").length() > 0);
        assertTrue(ShareUtils.isShareShowing());
        List<BottomShareDialog> shown = panels(main);
        assertEquals(1, shown.size());
        LinearLayout group = shown.get(0).findViewById(R.id.ll_share_group);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            titles.add(((TextView) group.getChildAt(i).findViewById(R.id.share_action_title)).getText().toString());
        }
        // Titles are read in child order, so this also fixes the order of the platforms.
        assertEquals(Arrays.asList("微信好友", "QQ好友", "朋友圈", "QQ空间"), titles);

        // Child 1 is the QQ好友 entry from the list above; idling lets the share result post its
        // toast.
        group.getChildAt(1).performClick();
        idle();
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        shown.get(0).findViewById(R.id.tv_share_dialog_btn_cancel).performClick();
        // Cancel takes effect without idling: the manager reports no panel and the content frame
        // holds none.
        assertFalse(ShareUtils.isShareShowing());
        assertTrue(panels(main).isEmpty());
    }

    @Test
    public void aNewPanelReplacesTheOldAndClosingTheHostTakesItAway() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        List<String> picked = new ArrayList<>();
        List<IShareKit> kits = new ArrayList<>();
        // The QZone entry adds its platform name to picked when tapped; the Wechat entry has a
        // null callback.
        kits.add(new ShareKitItem(SharePlatform.QZone.name(), "QQ空间", R.mipmap.share_qq_zone, picked::add));
        kits.add(new ShareKitItem(SharePlatform.Wechat.name(), "微信好友", R.mipmap.share_we_chat_friend, null));

        ShareUtils.showShareDialog(host.get(), kits);
        // Showing twice on the same host must still leave a single panel attached.
        ShareUtils.showShareDialog(host.get(), kits);
        List<BottomShareDialog> shown = panels(host.get());
        assertEquals(1, shown.size());
        LinearLayout group = shown.get(0).findViewById(R.id.ll_share_group);
        // Both entries are tapped but only QZone is recorded, so tapping the entry with a null
        // callback adds nothing and does not throw.
        group.getChildAt(0).performClick();
        group.getChildAt(1).performClick();
        assertEquals(Arrays.asList("QZone"), picked);

        // Taking the host through pause, stop and destroy alone must remove the panel; no cancel
        // is pressed here.
        host.pause().stop().destroy();
        assertFalse(ShareUtils.isShareShowing());
        assertTrue(panels(host.get()).isEmpty());
    }
}
