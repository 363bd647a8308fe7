/*
 * Binds one material row and lets a tap flip that material's enable flag through
 * BuyFoodRepository. onBind copies the id, name and flag from the bean into fields, and
 * onItemClick reads those fields rather than the bean, so a click acts on whatever was last bound.
 * Both material classes are handled the same way, and any other data hides the row.
 */
package shop.cart.recipe

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.base.recycler.BaseViewHolder2
import app.shopping.dao.BuyFoodRepository
import app.util.StringUtils
import com.melvetro.recipe.R
import com.melvetro.recipe.detail.RecipeDetailEntity

class BuyCartByRecipeContentBinder(view: View?) : BaseViewHolder2<BuyCartByRecipeBean>(view) {

    private var tvName: TextView ?= null
    private var tvValue: TextView ?= null
    private var delLineView: View ?= null

    /**
     * Set by onBind for onItemClick to use. It stays null until a material has been bound.
     */
    private var itemId: Long ?= null
    private var itemName: String = ""
    private var enabled: Boolean = false

    override fun initViews() {
        tvName = getView(R.id.tv_name)
        tvValue = getView(R.id.tv_value)
        delLineView = getView(R.id.del_line_view)
    }

    override fun onBind(bean: BuyCartByRecipeBean?) {
        // A null bean makes `it` null, which falls to the else branch and hides the view.
        bean?.data.let {
            when (it) {
                is RecipeDetailEntity.Detail.AuxiliaryMaterials -> {
                    getItemView()?.visibility = View.VISIBLE
                    itemId = it.id
                    itemName = it.n
                    tvName?.text = it.n
                    tvValue?.text = it.c
                    setState(it.enable)
                    this.enabled = it.enable
                }
                is RecipeDetailEntity.Detail.MainMaterials -> {
                    getItemView()?.visibility = View.VISIBLE
                    itemId = it.id
                    itemName = it.n
                    tvName?.text = it.n
                    tvValue?.text = it.c
                    setState(it.enable)
                    this.enabled = it.enable
                }
                else -> getItemView()?.visibility = View.GONE
            }
        }
    }

    /**
     * Sends the inverse of the bound flag, so a bound flag of false sends true. Nothing is sent
     * when no id was bound or the name is empty. The row's look is not changed here.
     */
    override fun onItemClick(view: View?, bean: BuyCartByRecipeBean?) {
        itemId?.let {
            if (!TextUtils.isEmpty(itemName)) {
                BuyFoodRepository.getInstance().updateMaterialEnable(it, itemName, !enabled)
            }
        }
    }

    /**
     * When enable is true, name and value both turn the same grey and the del line view shows.
     * When it is false, they take darker, distinct colours and the line hides.
     */
    private fun setState(enable: Boolean) {
        if (enable) {
            tvName?.setTextColor(StringUtils.getColorCompat(R.color.color_999999))
            tvValue?.setTextColor(StringUtils.getColorCompat(R.color.color_999999))
            delLineView?.visibility = View.VISIBLE
        } else {
            tvName?.setTextColor(StringUtils.getColorCompat(R.color.color_222222))
            tvValue?.setTextColor(StringUtils.getColorCompat(R.color.color_666666))
            delLineView?.visibility = View.GONE
        }
    }
}
