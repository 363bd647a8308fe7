/*
 * Declares the Room queries on the search_word table, each returned as an RxJava type that runs on
 * subscription: writes as Completable, the count as a Single, the listing as a Flowable.
 */
package app.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.melvetro.recipe.database.entity.SearchWord;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

/**
 * Room DAO for search_word table
 */
@Dao
public interface SearchWordDao {
    @Query("SELECT count(*) from search_word")
    Single<Integer> count();

    @Query("SELECT * FROM search_word order by update_time DESC")
    Flowable<List<SearchWord>> getAll();

    @Query("DELETE FROM search_word")
    Completable deleteAll();

    /**
     * Removes the l rows with the smallest update_time; the repository passes the count above 12.
     */
    @Query("delete from search_word where id in(select id from search_word order by update_time limit :l)")
    Completable deleteOldest(int l);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(SearchWord searchWord);
}
