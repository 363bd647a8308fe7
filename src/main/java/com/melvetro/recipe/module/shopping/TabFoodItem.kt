package com.melvetro.recipe.module.shopping

import com.melvetro.recipe.module.shopping.food.BuyFoodNameBean

/**
 * Content of the "by ingredient" tab: the names of the recipes on the list (the header chips)
 * and the merged ingredients, main ones first.
 */
class TabFoodItem(val header: BuyFoodNameBean?, val foods: List<FoodItem>)
