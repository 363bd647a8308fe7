/*
 * Shows one recipe's detail screen. The list item and the image prefix come from the launch
 * extras, the detail is fetched by the item's id, and everything before the steps is drawn into a
 * header row of a RecyclerView whose other rows are the steps. The action buttons appear only once
 * a detail has loaded. Favourites and history go through FoodRepository, and the shopping list
 * goes through the FoodBuyManager singleton, which is released before every read so that it
 * reflects changes made on other pages. Each successful load writes a history record and reports a
 * view to the server.
 */
package com.melvetro.recipe.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.data.api.ApiConfig
import app.database.dao.FoodRepository
import app.database.entity.BuyFoodBase
import app.net.ApiClient
import app.pellavel.PellaVel
import app.pellavel.PosterAdapter
import app.pellavel.StepAdapter
import app.util.AccountUtils
import app.util.JsonUtils
import app.util.ToastUtil
import com.melvetro.recipe.R
import com.melvetro.recipe.base.BaseActivity
import com.melvetro.recipe.database.entity.FavFood
import com.melvetro.recipe.database.entity.HistoryFood
import com.melvetro.recipe.http.IAppService
import com.melvetro.recipe.main.entity.Cover
import com.melvetro.recipe.main.entity.FoodListEntity
import com.melvetro.recipe.module.shopping.FoodBuyManager
import com.melvetro.recipe.widget.LoadingLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The page of a picture recipe: its posters, name, materials and steps, loaded from
 * api/recipe/detail. The bar at the bottom adds the recipe to the favourites and its materials to
 * the shopping list; each open is kept in the history.
 */
class RecipeDetailActivity : BaseActivity() {

    /**
     * Null when the extras hold no FoodListEntity.Item; recipeId then stays -1, and the request
     * still goes out with that id.
     */
    private var item: FoodListEntity.Item? = null
    private var imageHost: String = ""
    /**
     * -1 marks a missing item; this value is the key for the detail request, the favourite, the
     * history record and the shopping list.
     */
    private var recipeId: Long = -1L
    /**
     * Set only by showDetail; while it is null, both buttons and the refresh in onResume do
     * nothing.
     */
    private var detail: RecipeDetailEntity.Detail? = null
    /**
     * Mirrors the favourite button and is written only by showFavorite; toggleFavorite reads it to
     * choose between removing and adding.
     */
    private var favorited = false

    private lateinit var loading: LoadingLayout
    private lateinit var rvDetail: RecyclerView
    private lateinit var vgActions: View
    private lateinit var tvFavorite: TextView
    private lateinit var tvFoodBuy: TextView

    override fun provideContentView(): Int = R.layout.activity_recipe_detail

    override fun onHandleArguments(extras: Bundle) {
        super.onHandleArguments(extras)
        // as? turns a missing or differently typed extra into null instead of throwing.
        item = extras.getSerializable(PellaVel.FOOD_LIST_BUNDLE) as? FoodListEntity.Item
        imageHost = extras.getString(PellaVel.IMAGE_HOST_BUNDLE) ?: ""
        recipeId = item?.id ?: -1L
    }

    override fun onViewInitialized(savedInstanceState: Bundle?) {
        loading = findViewById(R.id.detail_loading)
        rvDetail = findViewById(R.id.rv_recipe_detail)
        vgActions = findViewById(R.id.vg_detail_actions)
        tvFavorite = findViewById(R.id.tv_detail_favorite)
        tvFoodBuy = findViewById(R.id.tv_detail_food_buy)

        rvDetail.layoutManager = LinearLayoutManager(this)
        val name = item?.name
        // Until the detail arrives, the title is the item's name, or a fixed fallback when the
        // name is null or empty; showDetail may replace it.
        setPageTitle(if (name.isNullOrEmpty()) "菜谱详情" else name)
        // Tapping the loading layout sends the request again.
        loading.setClickListener { loadDetail() }
        tvFavorite.setOnClickListener { toggleFavorite() }
        tvFoodBuy.setOnClickListener { toggleFoodBuy() }
        // Kept hidden until showDetail, so neither button can be reached before a detail exists.
        vgActions.visibility = View.GONE
    }

    override fun performDataRequest() {
        loadDetail()
    }

    override fun onResume() {
        super.onResume()
        // The shopping list may have changed on another page; the next isAdded reads it again.
        if (detail != null) {
            FoodBuyManager.instance.release()
            showFoodBuy(FoodBuyManager.instance.isAdded(recipeId))
        }
    }

    override fun onDestroy() {
        // Releases the shared manager when the page ends, just as the page does before each
        // isAdded read.
        FoodBuyManager.instance.release()
        super.onDestroy()
    }

    private fun loadDetail() {
        loading.showLoading()
        // The request runs on the io scheduler and delivers on the main thread; bindToLifecycle
        // ends the subscription with the page, so no callback touches views after it is gone.
        ApiClient.getInstance().getService(IAppService::class.java)
            .getRecipeDetail(recipeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({
                // A non-success code, missing data and a missing detail all count as failure and
                // show the error view, the same as a network error.
                val d = if (it.code == ApiConfig.SUCCESS_CODE) it.data?.detail else null
                if (d == null) {
                    loading.showError()
                } else {
                    loading.showContent()
                    showDetail(d)
                }
            }, {
                loading.showError()
            })
    }

    private fun showDetail(d: RecipeDetailEntity.Detail) {
        detail = d
        if (!d.imageHost.isNullOrEmpty()) {
            // A non-empty host in the detail overrides the one from the extras; the step adapter,
            // the posters and the stored records all use whichever host is current after this
            // line.
            imageHost = d.imageHost
        }
        if (!d.name.isNullOrEmpty()) {
            setPageTitle(d.name)
        }

        val adapter = StepAdapter(imageHost, d.steps)
        // The header is the adapter's first row, so the steps count from 1.
        val header = LayoutInflater.from(this).inflate(R.layout.recipe_detail_header, rvDetail, false)
        bindHeader(header, d)
        adapter.addHeaderView(header)
        rvDetail.adapter = adapter

        vgActions.visibility = View.VISIBLE
        // The same release-then-check as onResume, here for the first display after a load.
        FoodBuyManager.instance.release()
        showFoodBuy(FoodBuyManager.instance.isAdded(recipeId))
        loadFavoriteStatus()

        // Every successful load, retries included, writes a history record stamped with the
        // current time. Errors from this write and from the view report are ignored.
        FoodRepository.getInstance().addHistory(fillRecord(HistoryFood(), d)).subscribe({ }, { })
        operate(OPERATE_VIEW)
    }

    private fun bindHeader(header: View, d: RecipeDetailEntity.Detail) {
        // An empty poster list hides the pager instead of leaving a blank one.
        val posters = posterUrls(d)
        val vpPosters = header.findViewById<ViewPager2>(R.id.vp_detail_posters)
        if (posters.isEmpty()) {
            vpPosters.visibility = View.GONE
        } else {
            vpPosters.adapter = PosterAdapter(posters)
        }
        header.findViewById<TextView>(R.id.tv_detail_name).text = d.name
        setTextOrHide(header.findViewById(R.id.tv_detail_effect), d.effect)
        setTextOrHide(header.findViewById(R.id.tv_detail_introduce), d.introduce)
        fillMaterials(header.findViewById(R.id.tv_main_materials_title), header.findViewById(R.id.ll_main_materials),
            d.mainMaterials?.map { Pair(it.n, it.c) })
        fillMaterials(header.findViewById(R.id.tv_auxiliary_materials_title), header.findViewById(R.id.ll_auxiliary_materials),
            d.auxiliaryMaterials?.map { Pair(it.n, it.c) })
        header.findViewById<View>(R.id.tv_steps_title).visibility =
            if (d.steps.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * The cover image first, then the other covers, as full URLs.
     */
    private fun posterUrls(d: RecipeDetailEntity.Detail): List<String> {
        val covers = ArrayList<Cover>()
        d.coverImage?.let { covers.add(it) }
        d.cover?.let { covers.addAll(it.filterNotNull()) }
        // Drops covers whose nu is null or empty, prefixes every path that does not start with
        // http with imageHost, and keeps only the first of any duplicates. For example, with host
        // "img/" and paths "a.jpg", "a.jpg" and "", the result is ["img/a.jpg"].
        return covers.mapNotNull { it.nu }
            .filter { it.isNotEmpty() }
            .map { if (it.startsWith("http")) it else imageHost + it }
            .distinct()
    }

    private fun setTextOrHide(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun fillMaterials(title: View, container: LinearLayout, materials: List<Pair<String?, String?>>?) {
        // Clears any rows already in the container; a null or empty list hides both the title and
        // the container instead of adding rows.
        container.removeAllViews()
        if (materials.isNullOrEmpty()) {
            title.visibility = View.GONE
            container.visibility = View.GONE
            return
        }
        for ((name, amount) in materials) {
            val row = LayoutInflater.from(this).inflate(R.layout.recipe_detail_material_item, container, false)
            row.findViewById<TextView>(R.id.tv_material_name).text = name
            row.findViewById<TextView>(R.id.tv_material_amount).text = amount
            container.addView(row)
        }
    }

    private fun loadFavoriteStatus() {
        FoodRepository.getInstance().getFavorite(recipeId)
            .compose(bindToLifecycle<FavFood>())
            // No stored favourite ends in an error (an empty result).
            .subscribe({ showFavorite(true) }, { showFavorite(false) })
    }

    private fun toggleFavorite() {
        // Ignored until a detail has loaded, because the favourite record is built from it.
        val d = detail ?: return
        // Removing updates the button at once, without waiting for the delete, whose errors are
        // ignored.
        if (favorited) {
            showFavorite(false)
            FoodRepository.getInstance().removeFavorite(recipeId).subscribe({ }, { })
            ToastUtil.show("取消收藏")
            return
        }
        // Before adding, the stored count is checked, and nothing is written at MAX_FAVORITES or
        // more. For example, with 199 favourites the add goes through, while with 200 the limit
        // toast is shown.
        FoodRepository.getInstance().observeFavCount()
            .compose(bindToLifecycle<Int>())
            .subscribe({ count ->
                if (count >= MAX_FAVORITES) {
                    ToastUtil.show("最多支持收藏200条")
                } else {
                    showFavorite(true)
                    FoodRepository.getInstance().addFavorite(fillRecord(FavFood(), d)).subscribe({ }, { })
                    // Reports the favourite to the server as type 1; the view report sent on load
                    // uses type 3.
                    operate(OPERATE_FAVORITE)
                    ToastUtil.show("收藏成功")
                }
            }, {
                ToastUtil.show("收藏失败，请重试")
            })
    }

    private fun toggleFoodBuy() {
        val d = detail ?: return
        val manager = FoodBuyManager.instance
        // The list state is read fresh on each tap, so taps alternate between removing and adding,
        // and the button is redrawn from a second isAdded after the change rather than assumed.
        if (manager.isAdded(recipeId)) {
            manager.delBuyFoodById(recipeId)
            ToastUtil.show("已从买菜清单移除")
        } else {
            manager.addRecipeToFoodBuy(recipeId, d)
            ToastUtil.show("已加入买菜清单")
        }
        showFoodBuy(manager.isAdded(recipeId))
    }

    private fun showFavorite(favorite: Boolean) {
        favorited = favorite
        tvFavorite.isSelected = favorite
        tvFavorite.text = if (favorite) "已收藏" else "收藏"
    }

    private fun showFoodBuy(added: Boolean) {
        tvFoodBuy.isSelected = added
        tvFoodBuy.text = if (added) "已加入买菜清单" else "加入买菜清单"
    }

    /**
     * The favourite and history records keep what the lists show, plus the whole detail as JSON.
     * extra1 is read back as the item's menuType, which decides the page a list opens.
     */
    private fun <T : BuyFoodBase> fillRecord(record: T, d: RecipeDetailEntity.Detail): T {
        record.id = recipeId
        // Prefers coverImage and falls back to the first entry of cover; when neither exists, the
        // image fields keep the record's defaults.
        val cover = d.coverImage ?: d.cover?.firstOrNull()
        if (cover != null) {
            record.imageHost = imageHost
            record.coverUrl = cover.nu
            record.imgWidth = cover.nw
            record.imgHeight = cover.nh
        }
        record.name = d.name
        record.effect = d.effect
        record.updateTime = System.currentTimeMillis()
        record.extra1 = item?.menuType
        record.content = JsonUtils.toJson(d)
        return record
    }

    private fun operate(type: Int) {
        // A fire-and-forget report: it runs on io, is not bound to the lifecycle and ignores
        // errors, so it may finish after the page has closed.
        ApiClient.getInstance().getService(IAppService::class.java)
            .operate(AccountUtils.getUserId(), type, recipeId)
            .subscribeOn(Schedulers.io())
            .subscribe({ }, { })
    }

    companion object launcher {
        /**
         * Matches the number shown in the limit toast; toggleFavorite refuses to add once the
         * stored count reaches it.
         */
        private const val MAX_FAVORITES = 200
        private const val OPERATE_FAVORITE = 1
        private const val OPERATE_VIEW = 3

        /**
         * Opens the recipe of item; imageHost is the prefix of its image paths until the detail
         * names its own.
         */
        fun start(context: Context, item: FoodListEntity.Item, imageHost: String?) {
            val intent = Intent(context, RecipeDetailActivity::class.java)
            intent.putExtra(PellaVel.FOOD_LIST_BUNDLE, item)
            intent.putExtra(PellaVel.IMAGE_HOST_BUNDLE, imageHost ?: "")
            // Callers may hold only the application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Does exactly what start does, with the same arguments.
         */
        fun launch(context: Context, item: FoodListEntity.Item, imageHost: String?) {
            start(context, item, imageHost)
        }
    }
}
