package app.search2;

import androidx.room.Room;

import com.evtaza.func.FunctionKit;
import com.evtaza.func.database.SearchWordDaoDatabase;
import com.evtaza.func.module.calorie.search.bean.SearchWord;

import f.a.g_2;
import f.a.i.e_2;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import org.reactivestreams.Publisher;

/**
 * Process-wide holder of the search-word Room database. Callers reach it only through getInstance.
 */
public class SearchWordManager {
    private static SearchWordManager instance;
    private final static String DATABASE_NAME = "func_kit_search_word.db";
    private static SearchWordDaoDatabase database;

    /**
     * The database is built once, on the first getInstance call, from the FunctionKit context
     * under DATABASE_NAME.
     */
    private SearchWordManager() {
        database = Room.databaseBuilder(FunctionKit.getContext(), SearchWordDaoDatabase.class,
                DATABASE_NAME).build();
    }

    public static SearchWordManager getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test keeps two racing threads from building two databases.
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
                .j0(f.a.t.a.d())
                .F0(f.a.t.a.d())
                .B0();
    }

    /**
     * Caps history at 12 words. When the count exceeds 12, the surplus oldest rows are removed;
     * for example, 15 rows delete the 3 with the lowest update_time. A failed count leaves the
     * table untouched.
     */
    public void trimToLimit() {
        countWords()
                .W0(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer > 12) {
                            // 超过 12 条时，删除最早添加的多余搜索词
                            deleteOldest(integer - 12);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }


    private g_2<Integer> countWords() {
        return database.getSearchWordDao().countWords()
                .D0(f.a.t.a.d())
                .Y0(f.a.t.a.d());
    }

    /**
     * 根据数量删除最开始的搜索词
     */
    private void deleteOldest(int limit) {
        // Removes the limit rows with the smallest update_time. From trimToLimit, limit is always
        // at least 1.
        database.getSearchWordDao().deleteOldest(limit)
                .j0(f.a.t.a.d())
                .F0(f.a.t.a.d())
                .B0();
    }

    /**
     * 获取搜索词
     */
    public f.a.b_2<List<String>> getWords() {
        // Reduces each SearchWord to its text, keeping the query's newest-first order. A null word
        // stays in the list as a null entry.
        return database.getSearchWordDao().getAllWords()
                .m2(new Function<List<SearchWord>, Publisher<List<String>>>() {
                    @Override
                    public Publisher<List<String>> apply(@e_2 List<SearchWord> searchWords) throws Exception {
                        List<String> list = new ArrayList<>();
                        for (SearchWord searchWord : searchWords) {
                            list.add(searchWord.word);
                        }
                        return f.a.b_2.q3(list);
                    }
                })
                .g4(f.a.h.c.a.c())
                .g6(f.a.t.a.d());
    }

    /**
     * 添加搜索词
     */
    public f.a.a insert(SearchWord searchWord) {
        // A row that conflicts with an existing key replaces it instead of failing, following the
        // REPLACE strategy on the DAO.
        return database.getSearchWordDao().insert(searchWord)
                .j0(f.a.t.a.d())
                .F0(f.a.t.a.d());
    }

}
