/*
 * Runs SearchWordManager against the kit's database under Robolectric. Fourteen words with rising
 * updateTime are inserted, trimToLimit cuts them, and a TestSubscriber on getWords is polled while
 * the main looper idles until the emitted list has the expected size. The @Before step must run
 * first: it initializes FunctionKit and drops the cached singleton so that getInstance opens a
 * database for the current test's application.
 */
package app.search2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtaza.func.FuncKitConfig;
import com.evtaza.func.FunctionKit;
import com.melvetro.recipe.database.entity.SearchWord;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.api.ApiConfig;
import io.reactivex.subscribers.TestSubscriber;

/**
 * The calorie kit's search history (func_kit_search_word.db, opened from the kit's context):
 * newest first, capped at the 12 newest, cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchWordManagerTest {

    @Before
    public void initKit() throws Exception {
        // As InitHelper does at app start
        FunctionKit.init(RuntimeEnvironment.getApplication(), new FuncKitConfig.Builder()
                .setPackageName("com.melvetro.recipe").setHttpKey(ApiConfig.HTTP_KEY).setLogEnable(false).build());
        // The singleton keeps the database of the first test's application
        Field instance = SearchWordManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Checks done, idles the main looper and sleeps 10 ms between checks. It fails once 5
        // seconds (5_000_000_000 ns) pass without done turning true; the sleep also gives work
        // outside the main looper time to finish.
        for (long end = System.nanoTime() + 5_000_000_000L; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<String> last(TestSubscriber<List<String>> words) {
        // Returns the newest emitted list, or null before the first emission, so the wait
        // conditions can be written against the latest state.
        return words.valueCount() == 0 ? null : words.values().get(words.valueCount() - 1);
    }

    @Test
    public void keepsTheTwelveNewestWordsAndClearsThem() throws Exception {
        SearchWordManager manager = SearchWordManager.getInstance();
        for (int i = 1; i <= 14; i++) {
            SearchWord word = new SearchWord();
            word.id = "w" + i;
            // Even i gives a 鸡蛋 word and odd i a 米饭 word, so the expected order alternates;
            // updateTime equals i, which makes w14 the newest.
            word.word = i % 2 == 0 ? "鸡蛋" + i : "米饭" + i;
            word.updateTime = i;
            manager.insert(word).blockingAwait();
        }
        // Of the 14 words, trimming keeps the 12 with updateTime 3..14, so the 12th and oldest
        // kept is 米饭3, as asserted below.
        manager.trimToLimit();

        TestSubscriber<List<String>> words = manager.getWords().test();
        // Waits for a list of size 12 rather than any emission, so the assertions read the trimmed
        // list.
        idleUntil(() -> last(words) != null && last(words).size() == 12);
        assertEquals(Arrays.asList("鸡蛋14", "米饭13", "鸡蛋12"), last(words).subList(0, 3));
        assertEquals("米饭3", last(words).get(11));

        manager.clearAll();
        // clearAll is not awaited; instead the test waits for the same subscriber to emit an empty
        // list, and last is non-null here because the earlier wait saw a value.
        idleUntil(() -> last(words).isEmpty());
        words.dispose();
    }
}
