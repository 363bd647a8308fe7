/*
 * Keeps one process-wide Room database of search words behind a lazily created singleton and
 * exposes RxJava calls over its DAO. getWords turns each emitted list of rows into plain word
 * strings and delivers it on the Android main thread; insert returns a Completable that the caller
 * must subscribe to. clearAll and trimToLimit subscribe themselves and run on io threads.
 * trimToLimit chains count with deleteOldest so that at most 12 words remain.
 */
package app.database.dao;

import androidx.room.Room;

import com.melvetro.recipe.RecipeApp;
import com.melvetro.recipe.database.SearchWordDaoDatabase;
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

public class SearchWordRepository {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile SearchWordRepository instance;
    /**
     * Static, but assigned only in the private constructor, so it is set once getInstance has
     * created the singleton.
     */
    private static SearchWordDaoDatabase database;
    private static final String DB_NAME = "search_word.db";

    private SearchWordRepository() {
        database = Room
                .databaseBuilder(RecipeApp.appContext, SearchWordDaoDatabase.class, DB_NAME)
                .build();
    }

    public static SearchWordRepository getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both saw null from each building a database.
        if (instance == null) {
            synchronized (SearchWordRepository.class) {
                if (instance == null) {
                    instance = new SearchWordRepository();
                }
            }
        }
        return instance;
    }

    public void clearAll() {
        // Subscribing here starts the delete at once on an io thread; the caller gets no
        // completion signal.
        database.getSearchWordDao().deleteAll()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    public void trimToLimit() {
        // For example, 15 stored words give trimRecords(3), leaving the 12 newest; 12 or fewer
        // delete nothing.
        count()
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer count) throws Exception {
                        if (count > 12) {
                            trimRecords(count - 12);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // errors are ignored
                    }
                });
    }

    public Flowable<List<String>> getWords() {
        // Each list keeps the newest-first order of getAll; because the source is a Flowable, a
        // new word list follows every change to the table.
        return database.getSearchWordDao().getAll()
                .flatMap(new Function<List<SearchWord>, Publisher<List<String>>>() {
                    @Override
                    public Publisher<List<String>> apply(@NonNull List<SearchWord> searchWords) throws Exception {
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

    public Completable insert(SearchWord searchWord) {
        // Nothing is written until the caller subscribes; a conflicting row is replaced by the
        // DAO's REPLACE strategy.
        return database.getSearchWordDao().insert(searchWord)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io());
    }

    /**
     * Used only by trimToLimit; an empty table gives 0, so nothing is trimmed.
     */
    private Single<Integer> count() {
        return database.getSearchWordDao().count()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io());
    }

    /**
     * count is the number of oldest rows to drop, not the number to keep.
     */
    private void trimRecords(int count) {
        database.getSearchWordDao().deleteOldest(count)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}
