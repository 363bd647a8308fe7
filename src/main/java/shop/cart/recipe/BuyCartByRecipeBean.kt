/*
 * Wraps one adapter row as a row-kind number plus the object the row shows. Instances come only
 * from create, which requires a non-null type even though the property is nullable.
 */
package shop.cart.recipe

/**
 * One row of the shopping-list adapters: [type] picks the row kind (title, content, spacer...),
 * [data] is what the row shows (a BuyFood, a material, a FoodItem, the recipe names...).
 */
class BuyCartByRecipeBean private constructor(val type: Int?, val data: Any?) {

    /**
     * The same value as [data]; the "by ingredient" binders read it under this name.
     */
    val payload: Any?
        get() = data

    companion object {
        @JvmStatic
        fun create(type: Int, data: Any?): BuyCartByRecipeBean = BuyCartByRecipeBean(type, data)
    }
}
