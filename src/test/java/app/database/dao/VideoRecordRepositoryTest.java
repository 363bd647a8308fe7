/*
 * Inserts 22 play records, ids 2001 to 2022 with update times 1 to 22. It then checks the count,
 * the newest-first list of 20, the deletion of the two oldest and a lookup by id.
 */
package app.database.dao;

import static org.junit.Assert.assertEquals;

import androidx.room.EmptyResultSetException;

import com.melvetro.recipe.database.entity.VideoRecord;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Play records (video_record.db): the 20 most recent, counted, the oldest deleted, one looked up.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordRepositoryTest {

    @Before
    public void newRepository() throws Exception {
        // The singleton keeps the database of the first test's application
        Field instance = VideoRecordRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Forces getInstance to open the database for this test's application.
        instance.set(null, null);
    }

    @Test
    public void keepsPlayRecordsNewestFirstAndDropsTheOldest() {
        VideoRecordRepository repo = VideoRecordRepository.getInstance();
        for (int i = 1; i <= 22; i++) {
            VideoRecord record = new VideoRecord();
            record.id = 2000 + i;
            record.updateTime = i;
            record.extra1 = "c" + i;
            repo.insert(record).blockingAwait();
        }
        assertEquals(22, (int) repo.countRecords().blockingGet());
        List<VideoRecord> recent = repo.getRecentRecords().blockingFirst();
        assertEquals(20, recent.size());
        assertEquals(2022, recent.get(0).id);
        // Newest first: index 0 is time 22 (id 2022) and index 19 is time 3 (id 2003), so 2001 and
        // 2002 fall outside the list.
        assertEquals(2003, recent.get(19).id);

        // Removes times 1 and 2, which are ids 2001 and 2002.
        repo.deleteOldest(2).blockingAwait();
        assertEquals(20, (int) repo.countRecords().blockingGet());
        assertEquals("c3", repo.getRecord(2003).blockingGet().extra1);
        // awaitDone waits up to 5 s for the lookup of a deleted id to fail.
        repo.getRecord(2001).test().awaitDone(5, TimeUnit.SECONDS).assertError(EmptyResultSetException.class);
    }
}
