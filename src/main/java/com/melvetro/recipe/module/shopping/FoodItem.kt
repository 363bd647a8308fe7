/*
 * Builds one ingredient row: the constructor starts it from a single recipe, and merge folds in
 * other rows of the same name, changing the amount and ticked state only through that call.
 */
package com.melvetro.recipe.module.shopping

/**
 * One ingredient row of the "by ingredient" tab. Equal names from several recipes are merged into
 * one row: [ids] holds every recipe that needs it, [value] their amounts, and [enabled] ("bought")
 * is true only when it is ticked in all of them, so one tap ticks or unticks it everywhere.
 */
class FoodItem(name: String?, value: String?, recipeId: Long, enabled: Boolean) {

    val name: String = name ?: ""

    var value: String? = value
        private set

    val ids: MutableList<Long> = mutableListOf(recipeId)

    var enabled: Boolean = enabled
        private set

    /**
     * Takes in another row of the same name: its recipes, its amount (joined with "、", e.g.
     * "200g、1个") and its ticked state.
     */
    fun merge(other: FoodItem) {
        for (id in other.ids) {
            // Recipe ids stay unique and keep the order in which they were first seen.
            if (!ids.contains(id)) ids.add(id)
        }
        value = when {
            // Empty amounts are skipped rather than leaving a stray separator; for example, "200g"
            // merged with "" stays "200g".
            other.value.isNullOrEmpty() -> value
            value.isNullOrEmpty() -> other.value
            else -> value + "、" + other.value
        }
        enabled = enabled && other.enabled
    }
}
