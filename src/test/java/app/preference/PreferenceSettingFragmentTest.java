/*
 * Opens PrefSettingActivity under Robolectric against the stub server and works its question list
 * the way a user does. Each test starts from ShellTestSupport.freshProcess. openQuestions builds
 * the activity and waits until the outer RecyclerView has an adapter, which marks the questions as
 * loaded. tap clicks an answer in one question's nested options list, then runs the main looper so
 * the adapter and the submit button update. answer reads the adapter's data to check each
 * selectType.
 */
package app.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvetro.recipe.R;
import com.melvetro.recipe.ShellTestSupport;
import com.melvetro.recipe.setting.AnswerEntity;
import com.melvetro.recipe.setting.PrefSettingActivity;
import com.melvetro.recipe.setting.PrefSettingAdapter;
import com.melvetro.stubserver.StubServer;

import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.config.PrefKeys;
import app.data.api.ApiConfig;
import app.util.MmkvUtils;

/**
 * The taste questionnaire from the settings page: PrefSettingActivity hosts
 * PreferenceSettingFragment, which loads the questions (api/user/preference) from the stub server;
 * the answers picked are saved under PrefKeys.USER_PREFERENCES on submit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreferenceSettingFragmentTest {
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
        // Resets app state, including saved answers, so what one test stores cannot reach the
        // next.
        ShellTestSupport.freshProcess();
    }

    /** PrefSettingActivity as the settings page starts it, once its questions are shown. */
    private static RecyclerView openQuestions() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrefSettingActivity.class);
        Activity activity = Robolectric.buildActivity(PrefSettingActivity.class, intent).setup().get();
        RecyclerView questions = activity.findViewById(R.id.rv_questions);
        // No adapter is set until the questions have loaded, which is why its presence is what the
        // wait looks for.
        ShellTestSupport.waitUntil("the questions", () -> questions.getAdapter() != null);
        return questions;
    }

    /** Taps answer a of question q, as the user does. */
    private static void tap(RecyclerView questions, int q, int a) throws Exception {
        // Both rows must be laid out, or findViewHolderForAdapterPosition returns null and this
        // line throws.
        RecyclerView options = questions.findViewHolderForAdapterPosition(q).itemView.findViewById(R.id.rv_options);
        options.findViewHolderForAdapterPosition(a).itemView.performClick();
        // Runs the click's queued main-thread work so the assertions that follow see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AnswerEntity answer(RecyclerView questions, int q, int a) {
        // Reads the adapter's own data, which holds the selectType the taps set.
        return ((PrefSettingAdapter) questions.getAdapter()).getData().get(q).answer.get(a);
    }

    @Test
    public void pickedAnswersAreSavedOnSubmit() throws Exception {
        RecyclerView questions = openQuestions();
        Activity activity = (Activity) questions.getContext();
        // The stub serves three questions.
        assertEquals(3, questions.getAdapter().getItemCount());
        TextView commit = activity.findViewById(R.id.tv_commit);
        // Submit stays disabled until at least one answer is picked.
        assertFalse(commit.isEnabled());

        tap(questions, 0, 1); // 香辣, id 2
        tap(questions, 2, 1); // 牛肉, id 9
        assertEquals("牛肉", answer(questions, 2, 1).name);
        assertTrue(commit.isEnabled());
        commit.performClick();

        // The ids of the picked answers across all questions are saved together as strings.
        assertEquals(Set.of("2", "9"), MmkvUtils.getStringSet(PrefKeys.USER_PREFERENCES));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The settings page stays, showing the answers as saved
        assertFalse(activity.isFinishing());
        assertEquals("重新修改", commit.getText().toString());
        // After submit the picked answer is SELECTED_AFTER_UPLOAD and its unpicked neighbour stays
        // UN_SELECT.
        assertEquals(AnswerEntity.SELECTED_AFTER_UPLOAD, answer(questions, 0, 1).selectType);
        assertEquals(AnswerEntity.UN_SELECT, answer(questions, 0, 0).selectType);
    }

    @Test
    public void savedAnswersComeBackChosenAndUntickingThemAllDisablesSubmit() throws Exception {
        // Stored before the activity opens, so the loaded answers are matched against it.
        MmkvUtils.putStringSet(PrefKeys.USER_PREFERENCES, new HashSet<>(Set.of("2")));
        RecyclerView questions = openQuestions();
        TextView commit = ((Activity) questions.getContext()).findViewById(R.id.tv_commit);
        // Answer 1 of question 0 has id 2, as the first test shows, so it comes back marked as
        // uploaded and submit is enabled at once.
        assertEquals(AnswerEntity.SELECTED_AFTER_UPLOAD, answer(questions, 0, 1).selectType);
        assertTrue(commit.isEnabled());

        // Unticking the only restored answer leaves nothing selected and disables submit; a fresh
        // pick is SELECTED, not SELECTED_AFTER_UPLOAD, and enables submit again.
        tap(questions, 0, 1);
        assertEquals(AnswerEntity.UN_SELECT, answer(questions, 0, 1).selectType);
        assertFalse(commit.isEnabled());
        tap(questions, 1, 0);
        assertEquals(AnswerEntity.SELECTED, answer(questions, 1, 0).selectType);
        assertTrue(commit.isEnabled());
    }

    @Test
    public void questionsThatDoNotLoadShowTheErrorView() throws Exception {
        // A key other than HTTP_KEY, so the exchange cannot be decoded and the fragment must take
        // its error path.
        ShellTestSupport.initClient("fedcba9876543210");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrefSettingActivity.class);
        Activity activity = Robolectric.buildActivity(PrefSettingActivity.class, intent).setup().get();
        ShellTestSupport.waitUntil("the error view", () -> activity.findViewById(R.id.tv_retry).isShown());
        // When loading fails, no adapter is ever set.
        assertEquals(null, ((RecyclerView) activity.findViewById(R.id.rv_questions)).getAdapter());
    }
}
