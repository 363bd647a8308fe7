package com.melvetro.recipe.database.entity;

import androidx.room.Entity;

import app.database.entity.BuyFoodBase;

/**
 * A favourite recipe: one row of fav_food (fav.db), with the shared columns of BuyFoodBase.
 */
@Entity(tableName = "fav_food")
public class FavFood extends BuyFoodBase {
}
