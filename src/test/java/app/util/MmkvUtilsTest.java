/*
 * Tests MmkvUtils under Robolectric against the current test application. Before each test,
 * MmkvUtils is initialized and its static store cache is emptied. Round-trip tests write values,
 * empty the cache again and only then read. A read therefore goes through a newly opened store
 * instance, so it shows the value was persisted and was not just held by a cached object. Other
 * tests cover defaults for absent keys, removal and clearing, stores kept apart by id, and calls
 * given a null store.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MmkvUtilsTest {

    @Before
    public void setUp() throws Exception {
        MmkvUtils.initialize((Application) RuntimeEnvironment.getApplication());
        // Stores cached by an earlier test belong to that test's application
        dropStoreCache();
    }

    /** Drops MmkvUtils' cached stores, so the next read opens a new store instance. */
    private static void dropStoreCache() throws Exception {
        // Reaches the private static cache by reflection. If the field is renamed,
        // getDeclaredField throws, so setUp fails instead of the tests silently reading through
        // stale cached stores. The cast assumes the field holds a HashMap.
        Field cache = MmkvUtils.class.getDeclaredField("storeCache");
        cache.setAccessible(true);
        ((HashMap<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void valuesWrittenAreReadBackFromANewStoreInstance() throws Exception {
        // One key per supported put type, all in the default store, so one reopen checks them all.
        MmkvUtils.putBoolean("agreed", true);
        MmkvUtils.putInt("count", 7);
        // The value is above the int range, so a read that went through an int would not return it
        // intact.
        MmkvUtils.putLong("first", 1234567890123L);
        // Non-ASCII text checks that multi-byte characters survive the store's encoding.
        MmkvUtils.putString("word", "番茄");
        MmkvUtils.putDouble("ratio", 0.25);
        MmkvUtils.putBytes("raw", new byte[] {1, 2, 3});
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        MmkvUtils.putParcelable("bundle", bundle);
        // Emptied after all writes, so every get below opens the store afresh.
        dropStoreCache();

        assertTrue(MmkvUtils.getBoolean("agreed"));
        assertEquals(7, MmkvUtils.getInt("count"));
        // The default -1 differs from the stored value, so a missing key would fail the assertion
        // rather than pass by chance.
        assertEquals(1234567890123L, MmkvUtils.getLong("first", -1));
        assertEquals("番茄", MmkvUtils.getString("word"));
        // 0.25 is exact in binary floating point, so a zero delta is enough.
        assertEquals(0.25, MmkvUtils.getDouble("ratio"), 0);
        assertArrayEquals(new byte[] {1, 2, 3}, MmkvUtils.getBytes("raw"));
        assertEquals("v", MmkvUtils.decodeParcelable("bundle", Bundle.class).getString("k"));
    }

    @Test
    public void missingKeysGiveDefaultsAndRemoveAndClearForget() {
        // Absent keys read as false and null when no default is given, and as the caller's default
        // otherwise.
        assertFalse(MmkvUtils.getBoolean("nothing"));
        assertEquals(-1L, MmkvUtils.getLong("nothing", -1));
        assertEquals(3.5, MmkvUtils.getDouble("nothing", 3.5), 0);
        assertNull(MmkvUtils.getString("nothing"));
        assertEquals("d", MmkvUtils.getString("nothing", "d"));

        MmkvUtils.putString("gone", "x");
        assertTrue(MmkvUtils.containsKey("gone"));
        MmkvUtils.removeKey("gone");
        assertFalse(MmkvUtils.containsKey("gone"));

        MmkvUtils.putInt("other", 1);
        // Clearing the default store makes a stored int read back as the int default, 0.
        MmkvUtils.clearDefaultStore();
        assertEquals(0, MmkvUtils.getInt("other"));
    }

    @Test
    public void storesAreKeptApartByIdAndNullStoreIsSkipped() {
        // A named store and the default store each hold their own value under the same key "k".
        MMKV other = MmkvUtils.getStore("other");
        MmkvUtils.putString(other, "k", "other");
        MmkvUtils.putString("k", "main");
        assertEquals("other", MmkvUtils.getString(other, "k"));
        assertEquals("main", MmkvUtils.getString("k"));

        // An empty id yields no store. A null store is ignored by put and makes get return the
        // caller's default, without throwing.
        assertNull(MmkvUtils.getStore(""));
        MmkvUtils.putString((MMKV) null, "k", "v");
        assertEquals("d", MmkvUtils.getString((MMKV) null, "k", "d"));
    }

    @Test
    public void stringSetRoundTrip() throws Exception {
        Set<String> answers = new HashSet<>();
        answers.add("1");
        answers.add("5");
        // HashSet equality ignores order, so the set read back may come in any order.
        MmkvUtils.putStringSet("answers", answers);
        dropStoreCache();
        assertEquals(answers, MmkvUtils.getStringSet("answers"));
        // An absent set key gives null, not an empty set.
        assertNull(MmkvUtils.getStringSet("none"));
    }
}
