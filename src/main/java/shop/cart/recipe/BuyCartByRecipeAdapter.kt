/*
 * Flattens a list of BuyFood records into typed rows for a recycler: one title row per food, one
 * content row per main or auxiliary material, and one trailing space row. The type stored in each
 * bean picks both the layout and the binder class, so the three `when` blocks below must stay in
 * step.
 */
package shop.cart.recipe

import android.content.Context
import android.view.View
import app.base.recycler.BaseRecyclerAdapter
import app.base.recycler.BaseViewHolder2
import app.base.recycler.DefaultViewHolder
import app.database.entity.BuyFood
import com.melvetro.recipe.R

class BuyCartByRecipeAdapter(context: Context) :
    BaseRecyclerAdapter<BaseViewHolder2<BuyCartByRecipeBean>, BuyCartByRecipeBean>(context) {

    companion object {

        const val TYPE_TITLE = 0

        const val TYPE_CONTENT = 1

        const val TYPE_SPACE = 2
    }

    /**
     * The row type comes from the bean itself. It is -1 when the item list is null, and -1 matches
     * no layout or holder below.
     */
    override fun getItemViewType(position: Int): Int {
        return items?.get(position)?.type ?: -1
    }

    override fun getLayoutResId(viewType: Int): Int {
        return when (viewType) {
            TYPE_TITLE -> R.layout.item_buy_cart_by_repice_title
            TYPE_CONTENT -> R.layout.item_buy_cart_by_recipe_content
            TYPE_SPACE -> R.layout.common_space_30
            else -> -1
        }
    }

    /**
     * Title and content rows get their own binders, and space rows need only a plain holder. Any
     * other type yields null.
     */
    override fun createViewHolder(view: View?, viewType: Int): BaseViewHolder2<BuyCartByRecipeBean>? {
        return when (viewType) {
            TYPE_TITLE -> {
                BuyCartByRecipeTitleBinder(view)
            }
            TYPE_CONTENT -> {
                BuyCartByRecipeContentBinder(view)
            }
            TYPE_SPACE -> {
                DefaultViewHolder(view)
            }
            else -> null
        }
    }

    /**
     * Replaces the whole item list. For example, two foods with 2 and 1 materials give title,
     * content, content, title, content, space, which is six rows. A null list yields only the
     * space row.
     */
    fun setFoodList(foodList: List<BuyFood>?) {
        val list = mutableListOf<BuyCartByRecipeBean>()
        foodList?.forEach {
            // one title row per food, followed by its main and auxiliary materials
            list.add(BuyCartByRecipeBean.create(TYPE_TITLE, it))
            // Main materials come before auxiliary ones. Each is passed through tag with the
            // owning food's id.
            it.getMainMaterials()?.forEach { mainItem ->
                list.add(BuyCartByRecipeBean.create(TYPE_CONTENT, mainItem.tag(it.id)))
            }
            it.getAuxiliaryMaterials()?.forEach { assistItem ->
                list.add(BuyCartByRecipeBean.create(TYPE_CONTENT, assistItem.tag(it.id)))
            }
        }
        list.add(BuyCartByRecipeBean.create(TYPE_SPACE, null))
        if (list.isNotEmpty()) setItems(list)
    }
}
