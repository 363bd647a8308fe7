/*
 * Loads the home page in one request and builds each section from the answer. onViewCreated wires
 * the search bar and the two list tabs, then loadData fetches and, on success, showHome fills the
 * grid, the topic row and the lists; showLists swaps in fresh child fragments and selectList shows
 * one while styling its tab. The two tag constants name the child fragments and also decide which
 * tab looks selected.
 */
package app.main.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.data.api.ApiConfig
import app.config.PrefKeys
import app.net.ApiClient
import app.ui.dialog.RecommendDialog
import app.ui.list.SpacingDecoration
import app.ui.list.adapter.HomeClassifyAdapter
import app.ui.list.adapter.TopicAdapter
import app.ui.list.tab.NoDataType
import app.util.AnalyticsUtils
import app.util.MmkvUtils
import app.util.Navigator
import app.util.ResourceUtils
import com.melvetro.recipe.R
import com.melvetro.recipe.http.IAppService
import com.melvetro.recipe.main.entity.FoodListEntity
import com.melvetro.recipe.main.entity.HomeEntity
import com.melvetro.recipe.main.fragment.FoodListFragment
import com.melvetro.recipe.search.SearchActivity
import com.melvetro.recipe.widget.LoadingLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 首页: the search bar, the category grid (sortBanner), the topics, and the recipe lists
 * (recipeList under "推荐", recipeVideoRecommendList under "视频") from api/recipe/index; the
 * first topicCp entry is offered once in RecommendDialog.
 */
class HomeFragment : BaseFragment() {

    companion object {
        private const val TAG_RECOMMEND = "home_list_recommend"
        private const val TAG_VIDEO = "home_list_video"
    }

    /**
     * Set from each answer, empty when the server sends none, and handed to every adapter, click
     * handler and dialog that loads images or opens pages.
     */
    private var imageHost: String = ""

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.vg_home_search).setOnClickListener {
            SearchActivity.start(mActivity)
            AnalyticsUtils.sendEvent("sousou")
        }
        view.findViewById<View>(R.id.tv_home_tab_recommend).setOnClickListener { selectList(TAG_RECOMMEND) }
        view.findViewById<View>(R.id.tv_home_tab_video).setOnClickListener { selectList(TAG_VIDEO) }
        // The retry of the error state loads the whole page again.
        view.findViewById<LoadingLayout>(R.id.home_loading).setClickListener { loadData() }
        loadData()
    }

    private fun loadData() {
        val loading = requireView().findViewById<LoadingLayout>(R.id.home_loading)
        // Every load, first or retried, starts from the loading state; the subscribe callbacks
        // then switch to content or error.
        loading.showLoading()
        // The saved tastes go along, as in the type-5 recipe list, so the server can order by them.
        val params = mutableMapOf<String, Set<String>>()
        params["userPreferences"] = MmkvUtils.getStringSet(PrefKeys.USER_PREFERENCES, mutableSetOf())
        ApiClient.getInstance()
            .getService(IAppService::class.java)
            .getHomeData(params)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe({
                val home = it.data
                // Both a success code and a body are needed; a success with no data shows the
                // error view, whose retry calls loadData again.
                if (it.code == ApiConfig.SUCCESS_CODE && home != null) {
                    loading.showContent()
                    showHome(home)
                } else {
                    loading.showError()
                }
            }, {
                // Any failure of the request lands here and shows the same error view.
                loading.showError()
            })
    }

    private fun showHome(home: HomeEntity) {
        val view = requireView()
        imageHost = home.imageHost ?: ""

        // Categories: a 5-column block; the last entry ("全部分类") opens the classify tab.
        val classifies = home.sortBanner ?: ArrayList()
        val rvClassify = view.findViewById<RecyclerView>(R.id.rv_home_classify)
        // An empty or missing sortBanner hides the grid, but it is still set up, and the
        // visibility is set again on every showHome.
        rvClassify.visibility = if (classifies.isEmpty()) View.GONE else View.VISIBLE
        rvClassify.layoutManager = GridLayoutManager(mActivity, 5)
        // The check keeps a repeated showHome on this view from stacking a second spacing
        // decoration.
        if (rvClassify.itemDecorationCount == 0) {
            rvClassify.addItemDecoration(SpacingDecoration(1))
        }
        val classifyAdapter = HomeClassifyAdapter(imageHost, classifies)
        classifyAdapter.setOnItemClickListener { _, _, position ->
            val item = classifies[position]
            if (item.isLast) {
                Navigator.openMainTab(mActivity, NoDataType.CLASSIFY)
            } else {
                Navigator.navigateByClickType(mActivity, imageHost, item)
            }
        }
        rvClassify.adapter = classifyAdapter

        // Topics: a horizontal row; TopicAdapter opens the topic page itself.
        val topics = home.topic ?: ArrayList()
        // One visibility drives both the title and the row, so a page without topics shows
        // neither.
        val topicVisibility = if (topics.isEmpty()) View.GONE else View.VISIBLE
        view.findViewById<View>(R.id.tv_home_topic_title).visibility = topicVisibility
        val rvTopic = view.findViewById<RecyclerView>(R.id.rv_home_topic)
        rvTopic.visibility = topicVisibility
        rvTopic.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
        rvTopic.adapter = TopicAdapter(imageHost, topics)

        showLists(home.recipeList, home.recipeVideoRecommendList)

        // The recommendation pops up once per install; the dialog itself stores that it was shown.
        // The host goes in as its source: Navigator hands that on as the image host of the topic
        // or recipe page it opens.
        val recommend = home.topicCp?.firstOrNull()
        if (recommend != null && !MmkvUtils.getBoolean(RecommendDialog.SHOW_FLAG_KEY)) {
            RecommendDialog(mActivity, imageHost, recommend).show()
        }
    }

    /**
     * Each list is a FoodListFragment of type 5 (preset first page, later pages from
     * api/search/recipe); the video list shows only the videos given here. Lists from an earlier
     * load or a restored state are replaced.
     */
    private fun showLists(recipes: FoodListEntity?, videos: FoodListEntity?) {
        val fm = childFragmentManager
        val transaction = fm.beginTransaction()
        // Removal and the new adds go in one transaction, so the old and new lists are swapped in
        // a single step.
        fm.fragments.forEach { transaction.remove(it) }
        if (recipes != null) {
            val list = FoodListFragment.newInstance(TYPE_SEARCH)
            list.outInitData(recipes)
            transaction.add(R.id.home_list_container, list, TAG_RECOMMEND)
        }
        if (videos != null) {
            val list = FoodListFragment.newInstance(TYPE_SEARCH, canLoadMore = false)
            list.outInitData(videos)
            transaction.add(R.id.home_list_container, list, TAG_VIDEO)
            // The video list starts hidden; selectList below decides which list shows.
            transaction.hide(list)
        }
        // Committed now rather than posted, so selectList can find the new fragments by tag
        // straight away.
        transaction.commitNowAllowingStateLoss()
        requireView().findViewById<View>(R.id.tv_home_tab_recommend).visibility =
            if (recipes != null) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.tv_home_tab_video).visibility =
            if (videos != null) View.VISIBLE else View.GONE
        // With recipes missing and videos present the recommend tab is hidden and the video list
        // shown; with both missing both tabs go and selectList finds nothing.
        selectList(if (recipes != null) TAG_RECOMMEND else TAG_VIDEO)
    }

    private fun selectList(tag: String) {
        val fm = childFragmentManager
        // An unknown tag, as when a tab is tapped before its list exists, leaves everything as it
        // is.
        val shown = fm.findFragmentByTag(tag) ?: return
        val transaction = fm.beginTransaction()
        // Every child other than the chosen one is hidden, so exactly one list shows.
        fm.fragments.forEach { if (it === shown) transaction.show(it) else transaction.hide(it) }
        transaction.commitAllowingStateLoss()
        val view = requireView()
        tabState(view.findViewById(R.id.tv_home_tab_recommend), tag == TAG_RECOMMEND)
        tabState(view.findViewById(R.id.tv_home_tab_video), tag == TAG_VIDEO)
    }

    private fun tabState(tab: TextView, selected: Boolean) {
        tab.setTextColor(ResourceUtils.getColorSafe(if (selected) R.color.main_color else R.color.color_666666))
        // Fake bold thickens the glyphs without switching typeface; changing the paint directly
        // does not redraw the view, hence invalidate.
        tab.paint.isFakeBoldText = selected
        tab.invalidate()
    }
}
