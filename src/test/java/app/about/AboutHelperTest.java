/*
 * Drives the about page the way a user reaches it: it opens the settings page, taps its about row
 * and builds the activity that tap started. It then checks the rows' titles and version text, the
 * pages that rows 1 and 2 open, the version-check toast, the logo's tap count and the toolbar's
 * sizing. Static state that outlives a test, the MmkvUtils cache and the tap counter, is reset
 * first. The main looper is idled wherever a result arrives as a posted toast.
 */
package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drarorix.about.activity.AppInfoActivity;
import com.drarorix.about.view.CommonToolBar;
import com.melvetro.recipe.R;
import com.melvetro.recipe.base.FragmentContainerActivity;
import com.melvetro.recipe.browser.WebViewActivity;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.data.api.ApiConfig;
import app.main.fragment.MeFragment;
import app.util.AccountUtils;
import app.util.MmkvUtils;
import lib.appinfo.core.util.DensityUtils;

/**
 * The about page as the settings page opens it (AboutHelper.open): its rows, the pages and the
 * version check they lead to, and the hidden user-id toast on the logo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AboutHelperTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // MmkvUtils keeps a static cache that survives between tests in the same JVM; clearing it
        // keeps values cached by an earlier test from leaking in.
        Field cache = MmkvUtils.class.getDeclaredField("storeCache");
        cache.setAccessible(true);
        ((HashMap<?, ?>) cache.get(null)).clear();
        Field clicks = AboutHelper.class.getDeclaredField("clickCount");
        clicks.setAccessible(true);
        // The logo test counts its taps from this start value, so a count left by an earlier test
        // could shift when the toast appears.
        clicks.set(null, 1);
        // As InitHelper does once privacy is agreed
        com.tencent.bugly.Bugly.init(app, "YOUR_BUGLY_APP_ID", false);
        // Runs before any page is built, so the about page picks up the title-bar set-up that the
        // toolbar test checks.
        AboutHelper.setupTitleBar(app);
    }

    /** The settings page (MeFragment in its container), then a tap on its about row. */
    private ActivityController<AppInfoActivity> openAboutFromSettings() {
        // The start is made from the application context, so its intent is recorded on the
        // application's shadow rather than on an activity's.
        FragmentContainerActivity.start(app, MeFragment.class, null);
        Activity settings = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.vg_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppInfoActivity.class.getName(), about.getComponent().getClassName());
        // setup runs create, start and resume and makes the page visible. The controller is
        // returned so that a test can later drive pause, stop and destroy itself.
        return Robolectric.buildActivity(AppInfoActivity.class, about).setup();
    }

    private static View row(RecyclerView menu, int position) {
        // Only bound rows have a view holder, and without one this throws NullPointerException, so
        // all three rows must fit the screen size set in @Config.
        return menu.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The in-app browser page a row opened: its URL and title. */
    private String openedPage() {
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        Bundle page = web.getBundleExtra(FragmentContainerActivity.PARAM_FRAGMENT_EXTRAS);
        // The two extras are joined with a space so that one equality checks both, for example the
        // agreement URL followed by 用户协议 (user agreement).
        return page.getString("URL") + " " + page.getString("Title");
    }

    @Test
    public void aboutRowsOpenTheAgreementsAndCheckTheVersion() {
        AppInfoActivity about = openAboutFromSettings().get();
        assertEquals("关于美食菜谱", ((TextView) about.findViewById(R.id.tv_common_toolbar_title)).getText().toString());
        RecyclerView menu = about.findViewById(R.id.about_menu);
        assertEquals(3, menu.getAdapter().getItemCount());
        String[] titles = {"检查版本", "用户协议", "隐私政策"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) row(menu, i).findViewById(R.id.appinfo_item_title)).getText().toString());
        }
        // The version-check row, row 0, also shows the current version as its value.
        assertEquals("5.1.0", ((TextView) row(menu, 0).findViewById(R.id.appinfo_item_value)).getText().toString());

        row(menu, 1).performClick();
        assertEquals(ApiConfig.USER_PROTOCOL_URL + " 用户协议", openedPage());
        row(menu, 2).performClick();
        assertEquals(ApiConfig.PRIVACY_URL + " 隐私政策", openedPage());
        row(menu, 0).performClick();
        // The version check answers through a posted toast, so the main looper is idled before the
        // toast is read. The expected text means the app is already the latest version.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoShowsTheUserIdOnTheFourthTapAndRowsComeBackOnReopening() {
        ActivityController<AppInfoActivity> page = openAboutFromSettings();
        View logo = page.get().findViewById(R.id.iv_logo);
        for (int i = 0; i < 3; i++) {
            logo.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // No toast after three taps shows that the fourth tap is the one that brings up the user
        // id.
        assertEquals(0, ShadowToast.shownToastCount());
        logo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AccountUtils.getUserId(), ShadowToast.getTextOfLatestToast());

        // Closing the page drops its rows and hooks; opening it again sets them anew
        page.get().findViewById(R.id.ll_common_toolbar_back).performClick();
        assertTrue(page.get().isFinishing());
        // finish only marks the activity; Robolectric does not run the rest of the lifecycle, so
        // the controller destroys the page before it is opened again.
        page.pause().stop().destroy();
        RecyclerView menu = openAboutFromSettings().get().findViewById(R.id.about_menu);
        assertEquals(3, menu.getAdapter().getItemCount());
        row(menu, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toolBarHeightSizesTheBarInsideAndAToolBarMadeInCodeTakesItsSetters() {
        // The configured 48 dp go to the bar inside; the toolbar keeps its own layout height
        AppInfoActivity about = openAboutFromSettings().get();
        CommonToolBar toolBar = about.findViewById(R.id.toolBar);
        View bar = about.findViewById(R.id.rl_common_toolbar);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, toolBar.getLayoutParams().height);
        // Separate LayoutParams objects show that the height was set on the inner bar and not
        // shared with the toolbar.
        assertNotSame(toolBar.getLayoutParams(), bar.getLayoutParams());
        assertTrue(bar.getLayoutParams().height >= DensityUtils.dpToPx(about, 48));

        // One made in code, not yet attached
        CommonToolBar made = new CommonToolBar(about);
        made.setTitle("标题");
        made.setToolBarHeight(56);
        assertEquals("标题", ((TextView) made.findViewById(R.id.tv_common_toolbar_title)).getText().toString());
        // The inner bar's height is checked without the view ever being attached, so
        // setToolBarHeight takes effect at once.
        assertTrue(made.findViewById(R.id.rl_common_toolbar).getLayoutParams().height >= DensityUtils.dpToPx(about, 56));
    }
}
