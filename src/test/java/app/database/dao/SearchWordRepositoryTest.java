/*
 * Saves fifteen search words with rising times, saves the first one again with a newer time, trims
 * to the limit, then watches the word list until it settles at twelve. The id equals the word
 * text, so saving a word again replaces its row instead of adding one.
 */
package app.database.dao;

import static app.database.dao.FoodRepositoryTest.idleUntil;
import static org.junit.Assert.assertEquals;

import com.melvetro.recipe.database.entity.SearchWord;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.subscribers.TestSubscriber;

/**
 * The recipe search history (search_word.db): words saved as SearchActivity saves them, newest
 * first, capped at the 12 newest, cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchWordRepositoryTest {

    @Before
    public void newRepository() throws Exception {
        // The singleton keeps the database of the first test's application
        Field instance = SearchWordRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static instance makes getInstance open the database for this test's
        // application.
        instance.set(null, null);
    }

    private static SearchWord word(String text, long time) {
        SearchWord word = new SearchWord();
        word.id = text;
        word.word = text;
        word.updateTime = time;
        return word;
    }

    private static List<String> last(TestSubscriber<List<String>> words) {
        // Returns null until the first list arrives; the wait checks for that before reading the
        // size.
        return words.valueCount() == 0 ? null : words.values().get(words.valueCount() - 1);
    }

    @Test
    public void keepsTheTwelveNewestWordsAndClearsThem() throws Exception {
        SearchWordRepository repo = SearchWordRepository.getInstance();
        for (int i = 1; i <= 15; i++) {
            repo.insert(word("词" + i, i)).blockingAwait();
        }
        // Searched again: its row is replaced and moves to the front
        repo.insert(word("词1", 100)).blockingAwait();
        repo.trimToLimit();

        TestSubscriber<List<String>> words = repo.getWords().test();
        // The wait accepts earlier lists of other sizes, so the first list sent need not be
        // trimmed yet.
        idleUntil(() -> last(words) != null && last(words).size() == 12);
        List<String> expected = new ArrayList<>();
        expected.add("词1");
        for (int i = 15; i >= 5; i--) {
            // 词1 (time 100) leads, then 词15 down to 词5; 词2 to 词4, the oldest, are dropped.
            expected.add("词" + i);
        }
        assertEquals(expected, last(words));

        repo.clearAll();
        idleUntil(() -> last(words).isEmpty());
        // Disposing ends the subscription, so the list stops being observed after the test.
        words.dispose();
    }
}
