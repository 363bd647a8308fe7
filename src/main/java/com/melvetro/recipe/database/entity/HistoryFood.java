package com.melvetro.recipe.database.entity;

import androidx.room.Entity;

import app.database.entity.BuyFoodBase;

/**
 * A recipe seen recently: one row of history_food (history.db), with the shared columns of
 * BuyFoodBase.
 */
@Entity(tableName = "history_food")
public class HistoryFood extends BuyFoodBase {
}
