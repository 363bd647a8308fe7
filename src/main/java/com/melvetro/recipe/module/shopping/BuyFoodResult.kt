package com.melvetro.recipe.module.shopping

import app.database.entity.BuyFood

/**
 * One state of the shopping list: the recipes on it, newest first (the "by recipe" tab), and the
 * ingredients gathered from them (the "by ingredient" tab). Both are null when the list is empty.
 */
class BuyFoodResult(val foodList: List<BuyFood>?, val cartFoods: TabFoodItem?)
