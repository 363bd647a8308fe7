/*
 * Wraps the search-word DAO in a process-wide singleton that builds the Room database file and
 * sets the threading for each call. clearAll and trimToLimit subscribe themselves on the io
 * scheduler, while insert is returned for the caller to subscribe to. getWords turns the row
 * stream into a stream of word strings delivered on the main thread. trimToLimit first reads the
 * count and then issues the delete as a separate operation.
 */
package app.search2;

import androidx.room.Room;

import com.evtaza.func.FunctionKit;
import com.evtaza.func.database.SearchWordDaoDatabase;
import com.melvetro.recipe.database.entity.SearchWord;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;

public class SearchWordManager {
    /**
     * volatile lets the double-checked lock in getInstance see a fully built instance.
     */
    private static volatile SearchWordManager instance;
    private final static String DATABASE_NAME = "func_kit_search_word.db";
    /**
     * The field is static but is assigned only in the constructor, so it is set once getInstance
     * has built the instance.
     */
    private static SearchWordDaoDatabase database;

    private SearchWordManager() {
        database = Room.databaseBuilder(FunctionKit.getContext(), SearchWordDaoDatabase.class,
                DATABASE_NAME).build();
    }

    public static SearchWordManager getInstance() {
        if (instance == null) {
            synchronized (SearchWordManager.class) {
                if (instance == null) {
                    instance = new SearchWordManager();
                }
            }
        }
        return instance;
    }

    /**
     * 删除所有搜索词
     */
    public void clearAll() {
        database.getSearchWordDao().deleteAll()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void trimToLimit() {
        countWords()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) throws Exception {
                        // Keeps the 12 newest words. With 15 rows, deleteOldest(3) removes the
                        // three with the lowest update_time. A count of 12 or less deletes
                        // nothing, and an error from the count is ignored, so nothing is deleted.
                        if (count > 12) {
                            // 超过 12 条时，删除最早添加的多余搜索词
                            deleteOldest(count - 12);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }


    private Single<Integer> countWords() {
        return database.getSearchWordDao().countWords()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 根据数量删除最开始的搜索词
     */
    private void deleteOldest(int limit) {
        database.getSearchWordDao().deleteOldest(limit)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * 获取搜索词
     */
    public Flowable<List<String>> getWords() {
        return database.getSearchWordDao().getAllWords()
                .flatMap(new Function<List<SearchWord>, Publisher<List<String>>>() {
                    @Override
                    public Publisher<List<String>> apply(@NonNull List<SearchWord> searchWords) throws Exception {
                        // The rows' newest-first order is kept, and a null word becomes a null
                        // entry. Each change to the table emits a new list.
                        List<String> list = new ArrayList<>();
                        for (SearchWord searchWord : searchWords) {
                            list.add(searchWord.word);
                        }
                        return Flowable.just(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 添加搜索词
     */
    public Completable insert(SearchWord searchWord) {
        // Returned unsubscribed, so the row is written only when the caller subscribes.
        return database.getSearchWordDao().insert(searchWord)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io());
    }

}
