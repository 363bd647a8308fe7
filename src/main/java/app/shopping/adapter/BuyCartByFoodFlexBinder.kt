/*
 * Shows a header row as a wrapping list of names inside a nested RecyclerView. initViews installs
 * a FlexboxLayoutManager once per holder. Each onBind then swaps in a FoodNameAdapter built from
 * the bound BuyFoodNameBean's list.
 */
package app.shopping.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.melvetro.recipe.R
import com.melvetro.recipe.RecipeApp
import app.base.recycler.BaseViewHolder2 as BaseViewBinder
import shop.cart.recipe.BuyCartByRecipeBean
import com.melvetro.recipe.module.shopping.food.BuyFoodNameBean
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

class BuyCartByFoodFlexBinder(view: View?) : BaseViewBinder<BuyCartByRecipeBean>(view) {
    private var mListView: RecyclerView? = null
    override fun initViews() {
        mListView = getView(R.id.rcv_list)
        // Built from the application context, not from the row's view context. Items flow left to
        // right, wrap onto new lines, are centred vertically within each line and pack toward the
        // start.
        val flexboxLayoutManager = FlexboxLayoutManager(RecipeApp.appContext)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW //主轴为水平方向，起点在左端
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP //按正常方向换行
        flexboxLayoutManager.alignItems = AlignItems.CENTER
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START
        mListView?.setLayoutManager(flexboxLayoutManager)
    }

    override fun onBind(bean: BuyCartByRecipeBean?) {
        val payload = bean?.payload
        // A new FoodNameAdapter is built on every bind. Payloads that are not BuyFoodNameBean hide
        // the row; a BuyFoodNameBean shows it again.
        if (payload is BuyFoodNameBean) {
            itemView?.setVisibility(View.VISIBLE)
            val list = payload.list
            // A null list leaves in place whatever adapter an earlier bind set.
            if (list != null) {
                mListView?.setAdapter(FoodNameAdapter(list))
            }
        } else {
            itemView?.setVisibility(View.GONE)
        }
    }

    /**
     * Clicks on the header row do nothing.
     */
    override fun onItemClick(view: View?, data: BuyCartByRecipeBean?) {
    }
}
