/*
 * Exercises MainActivity's tab shell against a stub server on the API's base port. shown idles the
 * main looper and returns the single visible fragment in the tab container, pages counts the
 * fragments there, and clickTab clicks a HomeTabLayout child by index. The tests cover switching
 * through all four tabs, choosing a tab from a new intent, and recreation. After recreation only
 * the pages that had been opened come back, and later switches add the rest.
 */
package com.melvetro.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.melvetro.recipe.main.HomeTabLayout;
import com.melvetro.stubserver.StubServer;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.plugins.RxJavaPlugins;

import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.config.PrefKeys;
import app.data.api.ApiConfig;
import app.main.fragment.CalorieFragment;
import app.main.fragment.ClassifyFragment;
import app.main.fragment.FavoritesFragment;
import app.main.fragment.HomeFragment;
import app.ui.list.tab.NoDataType;
import app.util.MmkvUtils;

/**
 * The tab shell: MainActivity's HomeTabLayout switches between the home, classify, favourites and
 * calorie pages, each added once by showHideFragment and shown or hidden after that.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // The port comes from ApiConfig.BASE_URL, so the app's requests reach this server. The key
        // is ApiConfig.HTTP_KEY. The server runs for the whole class.
        server = StubServer.start(URI.create(ApiConfig.BASE_URL).getPort(), ApiConfig.HTTP_KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void tearDown() {
        // Clears the error handler set in recreatedActivityKeepsItsPagesAndSwitchesOn, so it does
        // not carry over into later tests.
        RxJavaPlugins.reset();
    }

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.freshProcess();
        // The questionnaire remind is MainPresenterTest's; here it has been offered already
        MmkvUtils.putBoolean(PrefKeys.PREF_REMIND_SHOWN, true);
    }

    /** The one fragment shown in the tab container; fails if there is none or more than one. */
    private static Fragment shown(MainActivity activity) {
        // Idles first, so pending fragment transactions from a click or an intent are applied
        // before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.home_tab_container && !f.isHidden()) {
                // A second visible fragment in the container fails the test at once. If no
                // fragment is visible, shown returns null.
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    /** How many pages the tab container holds. */
    private static int pages(MainActivity activity) {
        int n = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Counts added pages whether shown or hidden, so a page added twice would raise the
            // count.
            n += f.getId() == R.id.home_tab_container ? 1 : 0;
        }
        return n;
    }

    private static void clickTab(MainActivity activity, int index) {
        HomeTabLayout tabs = activity.findViewById(R.id.home_tab_layout);
        tabs.getChildAt(index).performClick();
    }

    @Test
    public void tabsSwitchBetweenTheFourPages() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeTabLayout tabs = activity.findViewById(R.id.home_tab_layout);
        // Four tab views, in the same order as the pages array below. Home is shown after setup
        // without any click.
        assertEquals(4, tabs.getChildCount());
        Fragment home = shown(activity);
        assertTrue(home instanceof HomeFragment);

        Class<?>[] pages = {HomeFragment.class, ClassifyFragment.class, FavoritesFragment.class, CalorieFragment.class};
        for (int i = 1; i < pages.length; i++) {
            clickTab(activity, i);
            assertEquals(pages[i], shown(activity).getClass());
        }
        // Back on home: the same page again, nothing added twice
        clickTab(activity, 0);
        assertSame(home, shown(activity));
        // After visiting each tab once and returning to home there are still four pages, so the
        // home page was reused and not added again.
        assertEquals(4, pages(activity));
    }

    @Test
    public void openMainTabIntentSelectsItsTabAndUnknownTabKeepsTheCurrent() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Navigator.openMainTab's intent, as the favourites page's empty state sends it
        app.util.Navigator.openMainTab(activity, NoDataType.FAVORITES);
        Intent open = shadowOf(activity).getNextStartedActivity();
        // newIntent delivers the started intent to the running activity, as onNewIntent would,
        // rather than building a new activity.
        controller.newIntent(open);
        assertTrue(shown(activity) instanceof FavoritesFragment);

        // A tab index of 99 matches no tab, so the favourites page stays shown.
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("to_which_tab", 99));
        assertTrue(shown(activity) instanceof FavoritesFragment);
        // No tab named: "to_which_tab" defaults to 0, no tab's id
        controller.newIntent(new Intent(activity, MainActivity.class));
        assertTrue(shown(activity) instanceof FavoritesFragment);
    }

    @Test
    public void recreatedActivityKeepsItsPagesAndSwitchesOn() throws Exception {
        // Errors no subscriber can take (a page answering after its view is gone) end up here
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        // Errors handed to RxJava's global handler are collected here instead of being thrown, so
        // the test can assert that the list is empty.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        clickTab(controller.get(), 1);
        // The activity is recreated with the classify tab selected. Only home and classify had
        // been added, which the count of 2 below checks.
        controller.recreate();
        MainActivity activity = controller.get();
        Fragment classify = shown(activity);
        assertTrue(classify instanceof ClassifyFragment);
        assertEquals(2, pages(activity));
        RecyclerView catalogs = classify.requireView().findViewById(R.id.rv_catalog);
        // Waits for the restored classify page to get its catalog adapter. Then it checks that no
        // undelivered error came up while the page loaded.
        ShellTestSupport.waitUntil("the catalog", () -> catalogs.getAdapter() != null);
        assertEquals(List.of(), undelivered);

        clickTab(activity, 2);
        assertTrue(shown(activity) instanceof FavoritesFragment);
        clickTab(activity, 0);
        assertTrue(shown(activity) instanceof HomeFragment);
        // Three pages: favourites is newly added and home was restored, with nothing duplicated.
        assertEquals(3, pages(activity));
    }

    @Test
    public void recreatedOnTheCalorieTabShowsTheDiaryAfterATabRoundTrip() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The activity is recreated while on the calorie tab. Switching to favourites and back
        // makes the restored calorie page visible again. Its diary list must then contain the
        // entry text checked below.
        clickTab(controller.get(), 3);
        controller.recreate();
        MainActivity activity = controller.get();
        clickTab(activity, 2);
        clickTab(activity, 3);
        Fragment calorie = shown(activity);
        assertTrue(calorie instanceof CalorieFragment);
        assertEquals(3, pages(activity));
        RecyclerView diary = calorie.requireView().findViewById(com.evtaza.func.R.id.rcv_list);
        ShellTestSupport.waitUntil("the diary", () -> ShellTestSupport.text(diary).contains("＋ 记录饮食"));
    }
}
