/*
 * Loads saved favorite and history recipe items from the shared FoodRepository singleton and hands
 * them to a caller's callback. Each loader composes the caller's lifecycle transformer into the
 * repository stream before subscribing, which ties the subscription to that lifecycle. A null
 * callback means results and errors are silently dropped.
 */
package com.melvetro.recipe.helper;

import com.melvetro.recipe.main.entity.FoodListEntity;
import com.trello.rxlifecycle2.LifecycleTransformer;

import app.database.dao.FoodRepository;

import java.util.List;

public class FavHelper {

    public interface IDataCallback {
        void onSuccess(List<FoodListEntity.Item> list);

        void onError();
    }


    /**
     * Any error is reported through onError without its throwable, so the caller cannot tell one
     * failure from another.
     */
    public static void loadFavorites(LifecycleTransformer<List<FoodListEntity.Item>> provider, IDataCallback callback) {
        FoodRepository.getInstance().observeFavorites()
                .compose(provider)
                .subscribe(
                        list -> {
                            if (callback != null) {
                                callback.onSuccess(list);
                            }
                        },
                        e -> {
                            if (callback != null) {
                                callback.onError();
                            }
                        });
    }

    /**
     * Same flow as loadFavorites, but it reads the repository's history stream instead.
     */
    public static void loadHistory(LifecycleTransformer<List<FoodListEntity.Item>> provider, IDataCallback callback) {
        FoodRepository.getInstance().observeHistory()
                .compose(provider)
                .subscribe(
                        list -> {
                            if (callback != null) {
                                callback.onSuccess(list);
                            }
                        },
                        e -> {
                            if (callback != null) {
                                callback.onError();
                            }
                        });
    }
}
