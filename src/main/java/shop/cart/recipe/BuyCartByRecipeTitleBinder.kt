/*
 * Binds the title row for one food: it shows the food's name, routes to its recipe on tap, and
 * deletes the whole food through BuyFoodRepository once a long press is confirmed in a two-button
 * dialog. Data that is not a BuyFood hides the row.
 */
package shop.cart.recipe

import android.view.View
import android.widget.TextView
import app.base.recycler.BaseViewHolder2
import app.database.entity.BuyFood
import app.push.route.RouteDispatcher
import app.push.route.SimpleRouteBean
import app.shopping.dao.BuyFoodRepository
import com.melvetro.recipe.R
import com.melvetro.recipe.dialog.TwoButtonDialog
import org.json.JSONObject

class BuyCartByRecipeTitleBinder(view: View?) : BaseViewHolder2<BuyCartByRecipeBean>(view) {

    private var dividerView: View ?= null
    private var tvName: TextView ?= null

    override fun initViews() {
        dividerView = getView(R.id.divider_view)
        tvName = getView(R.id.tv_name)
    }

    override fun onBind(bean: BuyCartByRecipeBean?) {
        bean?.data.let {
            if (it is BuyFood) {
                getItemView()?.visibility = View.VISIBLE
                tvName?.text = it.name
                // The row at position 0 shows no divider, and every later title row shows one.
                if (adapterPosition == 0) dividerView?.visibility = View.GONE
                else dividerView?.visibility = View.VISIBLE
                // Set again on every bind, replacing the previous listener, so the dialog acts on
                // the food bound at that moment.
                getItemView()?.setOnLongClickListener { _ ->
                    TwoButtonDialog.create(this.context)
                        .setCancelText("取消")
                        .setMessage("确定要删除吗？")
                        .setConfirmText("确定")
                        .setClickListener(object : TwoButtonDialog.ClickListener {
                            override fun onConfirm(dialog: TwoButtonDialog?) {
                                dialog?.dismiss()
                                // Deletes through the repository by id. The binder does not remove
                                // the row itself.
                                BuyFoodRepository.getInstance().deleteById(it.id)
                            }

                            override fun onCancel(dialog: TwoButtonDialog?) {
                            }

                        }).show()
                    // Returning true marks the long press as consumed.
                    return@setOnLongClickListener true
                }
            } else getItemView()?.visibility = View.GONE
        }
    }

    override fun onItemClick(view: View?, bean: BuyCartByRecipeBean?) {
        bean?.data.let {
            if (it is BuyFood) {
                // The food id is sent as a string under the "url" key, so id 42 becomes
                // {"url":"42"}, and is handed to RouteDispatcher with the RECIPE route.
                val jsonObject = JSONObject()
                jsonObject.put("url", it.id.toString())
                RouteDispatcher.handle(SimpleRouteBean(RouteDispatcher.RECIPE, jsonObject.toString()))
            }
        }
    }
}
