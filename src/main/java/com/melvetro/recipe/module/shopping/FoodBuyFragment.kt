/*
 * Shows a shopping cart that can be browsed by recipe or as a flat food list, with two tabs
 * toggling between two RecyclerViews. onViewCreated sets up both lists and the tab clicks, then
 * gets FoodBuyViewModel, observes its result and calls loadData. Each emitted Resource goes
 * through handleResult, which either fills both adapters and shows the tab area or falls back to
 * the no-data panel through onHandleError. mIsRecipe keeps the chosen tab across results, and
 * mItemSize caches the last outcome so checkDataValid can report it through IDataCallBack.
 */
package com.melvetro.recipe.module.shopping

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvetro.recipe.R
import app.base.BaseFragment
import app.main.fragment.CAN_LOAD_MORE_INTENT
import app.main.fragment.SHOW_INNER_NO_DATA_INTENT
import app.main.fragment.TYPE_INTENT
import app.main.fragment.TYPE_PARAMS_INTENT
import app.base.viewmodel.Resource
import com.melvetro.recipe.base.viewmodel.Status
import com.melvetro.recipe.base.viewmodel.obtainViewModel
import app.shopping.adapter.BuyCartByFoodAdapter
import shop.cart.recipe.BuyCartByRecipeAdapter
import app.util.ResourceUtils

class FoodBuyFragment : BaseFragment() {

    override fun provideLayoutId(): Int = R.layout.fragment_food_buy

    companion object {
        /**
         * Puts the four options into the fragment's arguments Bundle under shared keys, so Android
         * restores them if it recreates the fragment.
         */
        fun create(
            type: Int = 0, params: String = "",
            showInnerNoData: Boolean = true, canLoadMore: Boolean = true,
        ): FoodBuyFragment {
            val bundle = Bundle()
            val fragment = FoodBuyFragment()
            bundle.putInt(TYPE_INTENT, type)
            bundle.putString(TYPE_PARAMS_INTENT, params)
            /**
             * 默认显示
             */
            bundle.putBoolean(SHOW_INNER_NO_DATA_INTENT, showInnerNoData)

            /**
             * 是否支持分页加载
             */
            bundle.putBoolean(CAN_LOAD_MORE_INTENT, canLoadMore)

            fragment.arguments = bundle
            return fragment
        }
    }

    private var callback: IDataCallBack? = null

    private var listener: IClickListener? = null

    private var mViewModel: FoodBuyViewModel? = null

    private var mRecipeAdapter: BuyCartByRecipeAdapter? = null

    private var mFoodAdapter: BuyCartByFoodAdapter? = null
    /**
     * Holds only 0 or 1, meaning whether a result is on screen; it is not a row count.
     */
    private var mItemSize = 0

    /**
     * Starts true, so the recipe list is shown first; only the tab handlers change it.
     */
    private var mIsRecipe = true

    fun setClickListener(listener: IClickListener) {
        this.listener = listener
    }

    fun setDataCallBack(callback: IDataCallBack) {
        this.callback = callback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Layout managers and adapters are set only when a context exists; otherwise the adapters
        // stay null and the safe calls in handleResult skip filling them.
        context?.let {
            this.view?.findViewById<RecyclerView>(R.id.rcvRecipeList)?.layoutManager =
                LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            mRecipeAdapter = BuyCartByRecipeAdapter(it)
            this.view?.findViewById<RecyclerView>(R.id.rcvRecipeList)?.adapter =
                mRecipeAdapter

            this.view?.findViewById<RecyclerView>(R.id.rcvFoodList)?.layoutManager =
                LinearLayoutManager(it, RecyclerView.VERTICAL, false)
            mFoodAdapter = BuyCartByFoodAdapter(it)
            this.view?.findViewById<RecyclerView>(R.id.rcvFoodList)?.adapter =
                mFoodAdapter

        }
        this.view?.findViewById<TextView>(R.id.tv_tab_recipe)?.setOnClickListener {
            onRecipeTabClicked(it)
        }
        this.view?.findViewById<TextView>(R.id.tv_tab_food)?.setOnClickListener {
            onFoodTabClicked(it)
        }
        // The !! throws if the layout has no tv_nodata_action, while the tab lookups above are
        // silently skipped when their views are absent.
        this.view?.findViewById<TextView>(R.id.tv_nodata_action)!!.setOnClickListener {
            onNoDataActionClicked(it)
        }

        mViewModel = obtainViewModel(
            FoodBuyViewModel::class.java
        )
        // Bound to viewLifecycleOwner so the observer is dropped with the view; it is registered
        // before loadData so the loaded result reaches handleResult.
        mViewModel?.result?.observe(viewLifecycleOwner, Observer<Resource<*>> {
            handleResult(it)
        })
        mViewModel?.loadData()
    }

    /**
     * Sends the cached 0 or 1 to the host, so a callback set after a result arrived can still
     * learn it.
     */
    override fun checkDataValid() {
        if (callback != null) {
            callback!!.dataSize(mItemSize)
        }
    }

    /**
     * Reports 0, then shows the no-data panel and hides the tab strip and both lists; mIsRecipe is
     * kept, so a later success reopens the same tab.
     */
    private fun onHandleError() {
        if (callback != null) {
            this.callback!!.dataSize(0)
        }
        mItemSize = 0
        view?.findViewById<LinearLayout>(R.id.vg_no_data_buy)?.visibility = View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.buy_cart_tab_view)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.rcvFoodList)?.visibility = View.GONE
        view?.findViewById<RecyclerView>(R.id.rcvRecipeList)?.visibility = View.GONE
    }

    /**
     * The lists are swapped and the choice stored before restyling, so setTabState matches the
     * visible list.
     */
    private fun onRecipeTabClicked(view: View) {
        this.view?.findViewById<RecyclerView>(R.id.rcvFoodList)?.visibility = View.GONE
        this.view?.findViewById<RecyclerView>(R.id.rcvRecipeList)?.visibility = View.VISIBLE
        mIsRecipe = true
        setTabState(mIsRecipe)
    }

    private fun onFoodTabClicked(view: View) {
        this.view?.findViewById<RecyclerView>(R.id.rcvFoodList)?.visibility = View.VISIBLE
        this.view?.findViewById<RecyclerView>(R.id.rcvRecipeList)?.visibility = View.GONE
        mIsRecipe = false
        setTabState(mIsRecipe)
    }

    private fun onNoDataActionClicked(view: View) {
        listener?.onClickInNoData()
    }

    private fun handleResult(resource: Resource<*>?) {
        // A null resource or null status counts as ERROR; any other status falls to else and
        // leaves the screen as it is.
        when (resource?.status ?: Status.ERROR) {
            Status.ERROR -> {
                onHandleError()
            }
            Status.SUCCESS -> {
                // A SUCCESS whose data is null is handled like an error; data of another non-null
                // type would throw ClassCastException at this cast.
                val result = resource?.data as BuyFoodResult?
                if (null == result) {
                    onHandleError()
                } else {
                    // The reported size is always 1 here, however many items the result holds.
                    if (callback != null) {
                        callback!!.dataSize(1)
                    }
                    mItemSize = 1
                    // The recipe adapter gets foodList and the food adapter gets cartFoods; both
                    // are fully rebound with notifyDataSetChanged.
                    mRecipeAdapter?.setFoodList(result.foodList)
                    mRecipeAdapter?.notifyDataSetChanged()

                    mFoodAdapter?.setData(result.cartFoods)
                    mFoodAdapter?.notifyDataSetChanged()

                    view?.findViewById<LinearLayout>(R.id.vg_no_data_buy)?.visibility =
                        View.GONE
                    view?.findViewById<LinearLayout>(R.id.buy_cart_tab_view)?.visibility =
                        View.VISIBLE
                    // Visibility follows the stored tab, so if the food tab was picked before a
                    // reload, the food list stays visible afterwards.
                    if (mIsRecipe) {
                        view?.findViewById<RecyclerView>(R.id.rcvFoodList)?.visibility =
                            View.GONE
                        view?.findViewById<RecyclerView>(R.id.rcvRecipeList)?.visibility =
                            View.VISIBLE
                    } else {
                        view?.findViewById<RecyclerView>(R.id.rcvFoodList)?.visibility =
                            View.VISIBLE
                        view?.findViewById<RecyclerView>(R.id.rcvRecipeList)?.visibility =
                            View.GONE
                    }
                    setTabState(mIsRecipe)
                }
            }
            else -> {
            }
        }
    }

    /**
     * The selected tab gets white text on the rounded drawable and the other gets grey text on a
     * transparent background; the !! calls throw if either tab view is missing.
     */
    private fun setTabState(isRecipe: Boolean = true) {
        if (isRecipe) {
            view?.findViewById<TextView>(R.id.tv_tab_recipe)!!
                .setTextColor(ResourceUtils.getColorSafe(R.color.white))
            view?.findViewById<TextView>(R.id.tv_tab_recipe)!!
                .setBackgroundResource(R.drawable.common_round_dp18_graint_90_50)
            view?.findViewById<TextView>(R.id.tv_tab_food)!!
                .setTextColor(ResourceUtils.getColorSafe(R.color.color_999999))
            view?.findViewById<TextView>(R.id.tv_tab_food)!!
                .setBackgroundResource(R.color.color_transparent)
        } else {
            view?.findViewById<TextView>(R.id.tv_tab_recipe)!!
                .setTextColor(ResourceUtils.getColorSafe(R.color.color_999999))
            view?.findViewById<TextView>(R.id.tv_tab_recipe)!!
                .setBackgroundResource(R.color.color_transparent)

            view?.findViewById<TextView>(R.id.tv_tab_food)!!
                .setTextColor(ResourceUtils.getColorSafe( R.color.white))
            view?.findViewById<TextView>(R.id.tv_tab_food)!!
                .setBackgroundResource(R.drawable.common_round_dp18_graint_90_50)
        }
    }

    /**
     * Receives 1 after a successful result and 0 after an error or empty data.
     */
    fun interface IDataCallBack {
        fun dataSize(size: Int)
    }

    /**
     * Called when the no-data action button is tapped, and only if a listener was set.
     */
    fun interface IClickListener {
        fun onClickInNoData()
    }
}
