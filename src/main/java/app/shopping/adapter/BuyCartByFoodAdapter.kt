/*
 * Flattens a TabFoodItem into typed rows and maps each row type to a layout and a binder. setData
 * builds one name row from the header, one content row per food and a trailing spacer, then passes
 * the list to setItems. getItemViewType reads each row's stored type back, so getLayoutResId and
 * createViewHolder pick the matching pair.
 */
package app.shopping.adapter

import android.content.Context
import android.view.View
import com.melvetro.recipe.R
import app.base.recycler.BaseRecyclerAdapter
import app.base.recycler.BaseViewHolder2 as BaseViewBinder
import app.base.recycler.DefaultViewHolder
import com.melvetro.recipe.module.shopping.FoodItem
import com.melvetro.recipe.module.shopping.TabFoodItem
import shop.cart.recipe.BuyCartByRecipeBean

class BuyCartByFoodAdapter(context: Context) :
    BaseRecyclerAdapter<BaseViewBinder<BuyCartByRecipeBean>, BuyCartByRecipeBean>(context) {
    override fun getItemViewType(position: Int): Int {
        // A missing list or a null entry yields -1, which matches none of the types below.
        return getItems()?.get(position)?.type ?: -1
    }

    override fun getLayoutResId(viewType: Int): Int {
        when (viewType) {
            TYPE_NAME -> return R.layout.item_buy_cart_by_food_name
            TYPE_CONTENT -> return R.layout.item_buy_cart_by_recipe_content
            TYPE_SPACE -> return R.layout.common_space_30
        }
        // Unknown types get -1 here and a null holder from createViewHolder.
        return -1
    }

    override fun createViewHolder(view: View?, viewType: Int): BaseViewBinder<BuyCartByRecipeBean>? {
        when (viewType) {
            TYPE_NAME -> return BuyCartByFoodFlexBinder(view)
            TYPE_CONTENT -> return BuyCartByFoodContentBinder(view)
            TYPE_SPACE -> return DefaultViewHolder(view)
        }
        return null
    }

    /**
     * Example: a header with three foods gives five rows: name, three content rows, then the
     * spacer. A null tabFoodItem gives only the spacer row.
     */
    fun setData(tabFoodItem: TabFoodItem?) {
        val list = ArrayList<BuyCartByRecipeBean>()
        if (tabFoodItem != null) {
            list.add(BuyCartByRecipeBean.create(TYPE_NAME, tabFoodItem.header))
            for (foodItem: FoodItem? in tabFoodItem.foods) {
                list.add(BuyCartByRecipeBean.create(TYPE_CONTENT, foodItem))
            }
        }
        list.add(BuyCartByRecipeBean.create(TYPE_SPACE, null))
        if (list.size > 0) {
            setItems(list)
        }
    }

    companion object {
        const val TYPE_NAME: Int = 0
        const val TYPE_CONTENT: Int = 1
        const val TYPE_SPACE: Int = 2 //空白
    }
}
