/*
 * Subscribes to BuyFoodRepository's shopping-list stream and posts every emitted state to the view
 * model's observers. A stream error is posted as a BaseHttpException with code -1, carrying the
 * error's message or the default network message when it has none.
 */
package com.melvetro.recipe.module.shopping

import app.base.viewmodel.BaseViewModel
import app.shopping.dao.BuyFoodRepository
import com.melvetro.recipe.base.viewmodel.exception.BaseHttpException
import io.reactivex.disposables.Disposable

/**
 * Runs the shopping list for [FoodBuyFragment]: every change of buy_food.db posts a new result.
 * An empty list is posted as success without data, which the fragment shows as its no-data view.
 */
class FoodBuyViewModel : BaseViewModel<BuyFoodResult>() {

    private var disposable: Disposable? = null

    override fun loadData(vararg params: String?) {
        // Disposes of any previous subscription, so repeated loadData calls never leave two
        // streams posting.
        disposable?.dispose()
        disposable = BuyFoodRepository.getInstance().loadShoppingList()
            .subscribe({ result ->
                postSuccess(if (result.foodList.isNullOrEmpty()) null else result)
            }, { e ->
                postError(object : BaseHttpException(-1L, e.message ?: DEFAULT_NETWORK_ERROR_MESSAGE) {})
            })
    }

    override fun onCleared() {
        disposable?.dispose()
        super.onCleared()
    }
}
