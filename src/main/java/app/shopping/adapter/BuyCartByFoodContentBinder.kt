/*
 * Binds one food row. onBind copies the FoodItem's name, ids and enabled flag into fields and
 * styles the row from that flag. onItemClick later reads those same fields to flip the flag in
 * BuyFoodRepository for each id. Clicks therefore act on whichever item was bound last, so onBind
 * must run before a click does anything.
 */
package app.shopping.adapter

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.melvetro.recipe.R
import app.base.recycler.BaseViewHolder2 as BaseViewBinder
import com.melvetro.recipe.module.shopping.FoodItem
import shop.cart.recipe.BuyCartByRecipeBean
import app.shopping.dao.BuyFoodRepository
import app.util.ResourceUtils

class BuyCartByFoodContentBinder(view: View?) : BaseViewBinder<BuyCartByRecipeBean>(view) {
    private var mTvName: TextView? = null
    private var mTvValue: TextView? = null
    private var mDelLineView: View? = null
    private var mIds: List<Long>? = null
    private var mEnable = false
    private var mName: String = ""
    /**
     * When enable is true, both texts turn 999999 grey and del_line_view is shown. When it is
     * false, the name uses 222222, the value uses 666666 and the line is hidden.
     */
    private fun setState(enable: Boolean) {
        if (enable) {
            mTvName?.setTextColor(ResourceUtils.getColor(R.color.color_999999))
            mTvValue?.setTextColor(ResourceUtils.getColor(R.color.color_999999))
            mDelLineView?.setVisibility(View.VISIBLE)
        } else {
            mTvName?.setTextColor(ResourceUtils.getColor(R.color.color_222222))
            mTvValue?.setTextColor(ResourceUtils.getColor(R.color.color_666666))
            mDelLineView?.setVisibility(View.GONE)
        }
    }

    override fun initViews() {
        mTvName = getView(R.id.tv_name)
        mTvValue = getView(R.id.tv_value)
        mDelLineView = getView(R.id.del_line_view)
    }

    override fun onBind(bean: BuyCartByRecipeBean?) {
        val payload = bean?.payload
        if (payload is FoodItem) {
            itemView?.setVisibility(View.VISIBLE)
            mName = payload.name
            mTvName?.text = mName
            mIds = payload.ids
            mTvValue?.text = payload.value
            setState(payload.enabled)
            // Kept so that onItemClick can send the opposite value.
            mEnable = payload.enabled
        } else {
            // Any payload other than FoodItem hides the whole row; a FoodItem shows it again.
            itemView?.setVisibility(View.GONE)
        }
    }

    /**
     * Example: ids [4, 9] with mEnable false call updateMaterialEnable(4, name, true) and then (9,
     * name, true). Nothing happens if the ids or the name are empty. The row's colours are not
     * changed here, only on the next onBind.
     */
    override fun onItemClick(view: View?, data: BuyCartByRecipeBean?) {
        if (!mIds.isNullOrEmpty()) {
            for (id: Long in mIds.orEmpty()) { //全删全加
                if (!TextUtils.isEmpty(mName)) {
                    BuyFoodRepository.getInstance().updateMaterialEnable(id, mName, !mEnable)
                }
            }
        }
    }
}
