/*
 * Drives BeePlayer with Robolectric's ShadowMediaPlayer, which is told in advance that one URL
 * plays and another throws IOException when set. Before each test the player singleton is cleared
 * by reflection and listeners are attached that record every player and error event code. The
 * factory's receiver group is emptied and refilled by initGroup so that it holds just the loading
 * and error covers. Time moves only when idle advances the main looper, so every check follows an
 * idle of a chosen length.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.melvetro.playbase.entity.DataSource;
import com.melvetro.playbase.event.OnPlayerEventListener;
import com.melvetro.playbase.receiver.IReceiver;
import com.melvetro.recipe.R;
import com.melvetro.recipe.player.BeePlayer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.player.cover.ErrorCover;
import app.player.cover.LoadingCover;

/**
 * BeePlayer with the covers the video pages give it (ReceiverGroupFactory): a video plays in the
 * page's container with the loading cover shown while it opens; a failing video is retried three
 * times silently, then the error tip shows, and its button plays again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverGroupFactoryTest {
    /**
     * These URLs only serve as keys for the media info and exception registered with
     * ShadowMediaPlayer in newPlayer.
     */
    private static final String OK = "http://127.0.0.1:1/ok.mp4";
    private static final String BAD = "http://127.0.0.1:1/bad.mp4";
    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Integer> events = new ArrayList<>();
    /**
     * One entry per error event, in arrival order, so its size counts failed attempts.
     */
    private final List<Integer> errors = new ArrayList<>();
    private BeePlayer player;
    private LoadingCover loading;
    private ErrorCover error;

    @Before
    public void newPlayer() throws Exception {
        Field instance = BeePlayer.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Duration 10000 ms and a preparation delay of 100 ms, per ShadowMediaPlayer.MediaInfo.
        ShadowMediaPlayer.addMediaInfo(toDataSource(OK), new ShadowMediaPlayer.MediaInfo(10000, 100));
        ShadowMediaPlayer.addException(toDataSource(BAD), new IOException("no such video"));
        player = BeePlayer.getInstance(app);
        player.addOnPlayerEventListener((code, bundle) -> events.add(code));
        player.addOnErrorEventListener((code, bundle) -> errors.add(code));
        // Whatever createReceiverGroup puts in is cleared, and initGroup refills the group; it
        // must then hold exactly the two covers found by the loop below.
        player.setReceiverGroup(ReceiverGroupFactory.getInstance().createReceiverGroup(app));
        player.getReceiverGroup().clearReceivers();
        ReceiverGroupFactory.getInstance().initGroup(app, player.getReceiverGroup());
        assertEquals(2, player.getReceiverGroup().getReceivers().size());
        for (IReceiver receiver : player.getReceiverGroup().getReceivers()) {
            if (receiver instanceof LoadingCover) loading = (LoadingCover) receiver;
            if (receiver instanceof ErrorCover) error = (ErrorCover) receiver;
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsInThePageContainerWithTheLoadingCoverWhileOpening() {
        FrameLayout page = new FrameLayout(app);
        player.attachContainer(page);
        assertSame(player.getContainerView(), page.getChildAt(0));
        player.setLooping(true);
        player.play(new DataSource(OK));
        // At 250 ms the data source is set and the loading cover still shows; after three more
        // seconds playback has started and the position has moved past zero.
        idle(250);
        assertTrue(events.contains(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET));
        assertEquals(View.VISIBLE, loading.getView().getVisibility());
        idle(3000);
        assertTrue(events.toString(), events.contains(OnPlayerEventListener.PLAYER_EVENT_ON_START));
        assertEquals(BeePlayer.STATE_STARTED, player.getState());
        assertTrue(player.getCurrentPosition() > 0);
        assertEquals(View.GONE, error.getView().getVisibility());
        assertTrue(errors.isEmpty());

        player.pause();
        assertEquals(BeePlayer.STATE_PAUSED, player.getState());
        player.resume();
        assertEquals(BeePlayer.STATE_STARTED, player.getState());
        // destroy takes the player's view back out of the page container, leaving it empty.
        player.destroy();
        assertEquals(0, page.getChildCount());
    }

    @Test
    public void failingVideoRetriesThreeTimesThenShowsTheTipWhoseButtonRetries() {
        player.attachContainer(new FrameLayout(app));
        player.play(new DataSource(BAD));
        // Each attempt fails with an error event, so the first play and three silent retries give
        // four within 500 ms, after which the error cover shows and the loading cover is hidden.
        idle(500);
        assertEquals(errors.toString(), 4, errors.size());
        assertEquals(View.VISIBLE, error.getView().getVisibility());
        assertEquals(View.GONE, loading.getView().getVisibility());
        // The group value carries error_show as true while the tip is up.
        assertTrue(player.getGroupValue().getBoolean("error_show", false));

        // The button hides the tip and plays again; that failure brings the tip straight back
        error.getView().findViewById(R.id.play_tip_btn).performClick();
        idle(500);
        // Only one more error arrives, so the button's play does not start another round of silent
        // retries.
        assertEquals(5, errors.size());
        assertEquals(View.VISIBLE, error.getView().getVisibility());
        assertFalse(loading.getView().getVisibility() == View.VISIBLE);
    }
}
