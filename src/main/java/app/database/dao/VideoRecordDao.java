/*
 * Declares the Room queries for video_record: lookup by id, row count, insert-or-replace, pruning
 * of the least recently updated rows, and a watched list of the 20 most recently updated records.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.melvetro.recipe.database.entity.VideoRecord;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface VideoRecordDao {

    @Query("SELECT * from video_record where id = :id")
    Single<VideoRecord> findById(long id);

    @Query("SELECT count(*) from video_record")
    Single<Integer> countRecords();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(VideoRecord record);

    /**
     * Deletes the l rows with the smallest update_time. For l = 5 on 12 rows, 7 rows remain.
     */
    @Query("delete from video_record where id in(select id from video_record order by update_time limit :l)")
    Completable deleteOldest(int l);

    @Query("SELECT * FROM video_record order by update_time DESC LIMIT 20")
    Flowable<List<VideoRecord>> getRecentRecords();
}
