/*
 * Declares the Room queries over the search_word table: read every row newest first as a stream,
 * count rows, insert with replace on conflict, clear the table, and delete the rows with the
 * lowest update_time.
 */
package app.search2;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.melvetro.recipe.database.entity.SearchWord;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

@Dao
public interface SearchWordDao {
    /**
     * 查询搜索词
     */
    @Query("SELECT * FROM search_word order by update_time DESC")
    Flowable<List<SearchWord>> getAllWords();

    /**
     * Emits one integer, the current row count. Unlike getAllWords, it runs once per subscription
     * and does not re-emit on later changes.
     */
    @Query("SELECT count(*) from search_word")
    Single<Integer> countWords();

    /**
     * add search_word
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Completable insert(SearchWord word);

    /**
     * 删除所有搜索词
     */
    @Query("DELETE FROM search_word")
    Completable deleteAll();

    /**
     * 根据数量，删除最早添加的搜索词
     *
     * @param l 要删除的数量
     */
    @Query("delete from search_word where id in(select id from search_word order by update_time limit :l)")
    Completable deleteOldest(int l);
}
