/*
 * Tests the questionnaire remind timing in MainPresenter against a stub server, with RxJava's
 * computation scheduler replaced by a TestScheduler. setUp resets the process state and clears
 * PrefContentHolder.prefContents, which the tests watch to see the questions loaded and later
 * handed over. windowPasses moves the virtual clock forward until an activity has been started or
 * two real seconds have gone by. The three tests cover the offer and submit path, the once-only
 * flag together with the activity being destroyed before the window ends, and questions that never
 * load.
 */
package com.melvetro.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetro.recipe.setting.PrefSettingEntity;
import com.melvetro.recipe.setting.PreferenceRemindActivity;
import com.melvetro.stubserver.StubServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.net.URI;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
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

import app.config.PrefKeys;
import app.core.PrefContentHolder;
import app.data.api.ApiConfig;
import app.preference.IntentKeysKt;
import app.util.MmkvUtils;

/**
 * MainPresenter's preference remind: on the first start of MainActivity the questionnaire is
 * loaded and, when the 30-second window ends, offered in PreferenceRemindActivity; submitting
 * there saves the answers and closes it. The window's timer runs on a TestScheduler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainPresenterTest {
    private static StubServer server;
    /**
     * Virtual clock for timers on the computation scheduler. Time moves only when windowPasses
     * calls advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();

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
        PrefContentHolder.prefContents = null;
        // RxJava now hands out the test clock for every computation scheduler, so the 30-second
        // timer waits for advanceTimeBy. tearDown resets the plugins.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Lets the 30-second window pass (the timer is subscribed on an io thread, so step by step). */
    private void windowPasses(Application app) throws Exception {
        // Two seconds of real time bound the loop. Each round moves the clock 10 s, runs
        // main-thread work and sleeps 20 ms so work on the io thread can proceed. The loop stops
        // early once any activity has been started. Three rounds cover the 30 s window once the
        // timer is subscribed.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end && shadowOf(app).peekNextStartedActivity() == null) {
            clock.advanceTimeBy(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void firstStartOffersTheQuestionnaireAndSubmittingSavesAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShellTestSupport.waitUntil("the questions", () -> PrefContentHolder.prefContents != null);
        windowPasses(app);

        Intent remind = shadowOf(app).getNextStartedActivity();
        assertEquals(PreferenceRemindActivity.class.getName(), remind.getComponent().getClassName());
        // The shown flag is set when the remind is offered, which is what stops a later start from
        // offering it again.
        assertTrue(MmkvUtils.getBoolean(PrefKeys.PREF_REMIND_SHOWN));
        List<PrefSettingEntity.PrefEntityContent> handed =
                remind.getParcelableArrayListExtra(IntentKeysKt.INTENT_DATA);
        assertEquals(3, handed.size());

        // The guide page shows the questions handed over, without loading them again
        Activity guide = Robolectric.buildActivity(PreferenceRemindActivity.class, remind).setup().get();
        RecyclerView questions = guide.findViewById(R.id.rv_questions);
        ShellTestSupport.waitUntil("the questions", () -> questions.getAdapter() != null);
        // The holder is empty once the guide has opened, so the guide's questions came from the
        // intent.
        assertNull(PrefContentHolder.prefContents);
        // Clicks the first option of the second question. The saved set must then hold only that
        // option's id.
        RecyclerView options = questions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_options);
        options.findViewHolderForAdapterPosition(0).itemView.performClick(); // 减脂, id 5
        guide.findViewById(R.id.tv_commit).performClick();
        assertEquals(Set.of("5"), MmkvUtils.getStringSet(PrefKeys.USER_PREFERENCES));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void offeredOnceOnlyAndNotAfterTheActivityIsGone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MmkvUtils.putBoolean(PrefKeys.PREF_REMIND_SHOWN, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        windowPasses(app);
        // With the flag already set, nothing is started and the questions are not loaded at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(PrefContentHolder.prefContents);

        // First start, but the activity is destroyed before the window ends
        MmkvUtils.putBoolean(PrefKeys.PREF_REMIND_SHOWN, false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ShellTestSupport.waitUntil("the questions", () -> PrefContentHolder.prefContents != null);
        // Destroying the activity before the window passes must drop the pending offer. Nothing
        // starts and the flag stays false, so a later start will offer it again.
        main.pause().stop().destroy();
        windowPasses(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(MmkvUtils.getBoolean(PrefKeys.PREF_REMIND_SHOWN));
    }

    @Test
    public void questionsNotLoadedInTimeOpenNothingAndTheNextStartTriesAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The client is set up with a key other than ApiConfig.HTTP_KEY, which the stub server was
        // started with, and the test expects the questions not to be loaded in time.
        ShellTestSupport.initClient("fedcba9876543210");
        Robolectric.buildActivity(MainActivity.class).setup();
        windowPasses(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The flag stays false when nothing was offered, so the next start tries again.
        assertFalse(MmkvUtils.getBoolean(PrefKeys.PREF_REMIND_SHOWN));
    }
}
