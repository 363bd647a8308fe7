/*
 * Lazily creates one shared Room database file for video records and exposes its DAO calls, with
 * both the work and the delivery of results on the Rx io scheduler. The database is kept in a
 * static field that the private constructor sets, so it exists once the first getInstance call has
 * built the instance.
 */
package app.database.dao;

import androidx.room.Room;

import com.melvetro.recipe.RecipeApp;
import com.melvetro.recipe.database.VideoRecordDaoDatabase;
import com.melvetro.recipe.database.entity.VideoRecord;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VideoRecordRepository {

    private static VideoRecordRepository instance;

    private static VideoRecordDaoDatabase database;

    private static final String DB_NAME = "video_record.db";

    private VideoRecordRepository() {
        database = Room.databaseBuilder(RecipeApp.appContext, VideoRecordDaoDatabase.class, DB_NAME)
                .allowMainThreadQueries().build();
    }

    /**
     * The first null test skips the lock once the instance exists. The second test inside the lock
     * stops two threads that both saw null from each building a database.
     */
    public static VideoRecordRepository getInstance() {
        if (instance == null) {
            synchronized (VideoRecordRepository.class) {
                if (instance == null) {
                    instance = new VideoRecordRepository();
                }
            }
        }
        return instance;
    }

    public Single<Integer> countRecords() {
        // subscribeOn runs the query on an io thread, and observeOn delivers the result on an io
        // thread too. A subscriber that updates the UI has to switch threads itself. The other
        // methods below chain the same two schedulers.
        return database.getVideoRecordDao().countRecords()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io());
    }

    public Completable deleteOldest(int count) {
        return database.getVideoRecordDao().deleteOldest(count)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io());
    }

    public Completable insert(VideoRecord record) {
        return database.getVideoRecordDao().insert(record)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io());
    }

    public Flowable<List<VideoRecord>> getRecentRecords() {
        return database.getVideoRecordDao().getRecentRecords()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io());
    }

    public Single<VideoRecord> getRecord(long id) {
        return database.getVideoRecordDao().findById(id).observeOn(Schedulers.io()).subscribeOn(Schedulers.io());
    }

}
