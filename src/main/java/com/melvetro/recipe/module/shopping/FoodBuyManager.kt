package com.melvetro.recipe.module.shopping

import com.melvetro.recipe.detail.RecipeDetailEntity
import app.database.entity.BuyFood
import app.shopping.dao.BuyFoodRepository
import kotlin.LazyThreadSafetyMode

class FoodBuyManager private constructor() {

    private var curRecipeId: Long = -1L
    private var added: Boolean = false
    private var buyFood: BuyFood? = null

    fun addRecipeToFoodBuy(recipeId: Long, food: RecipeDetailEntity.Detail? = null) {
        // -1 is the "no recipe" sentinel, so such calls are ignored.
        if (recipeId == -1L) return
        if (food != null) {
            buyFood = BuyFood().apply {
                id = recipeId
                setAuxiliaryMaterials(food.auxiliaryMaterials)
                setMainMaterials(food.mainMaterials)
                name = food.name
                updateTime = System.currentTimeMillis()
            }

            BuyFoodRepository.getInstance().insert(buyFood).subscribe()
            // The cache now holds this recipe as added. With a null food nothing is stored and
            // the cache stays as it was.
            curRecipeId = recipeId
            added = true
        }
    }

    fun delBuyFoodById(recipeId: Long) {
        if (recipeId == -1L) return

        BuyFoodRepository.getInstance().deleteById(recipeId)

        curRecipeId = recipeId
        added = false
    }

    fun isAdded(id: Long): Boolean {
        if (id == -1L) return false
        // Only the last queried, added or removed id is cached. Any other id reads the repository
        // and replaces the cache.
        if (curRecipeId == id) return added
        val buyFood = BuyFoodRepository.getInstance().getById(id)
        curRecipeId = id
        added = buyFood != null
        return added
    }

    /**
     * Back to the no-recipe state, so the next isAdded reads the repository.
     */
    fun release() {
        curRecipeId = -1L
        added = false
        buyFood = null
    }

    companion object {
        /**
         * Built once on first access, under a lock.
         */
        val instance: FoodBuyManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            FoodBuyManager()
        }
    }
}
