/*
 * Fetches the category tree and shows it as a category list paired with a ViewPager2 of detail
 * pages. loadData shows the loading state and requests the list; on an I/O thread each top-level
 * entry becomes a CatalogEntity name plus a CatalogDetailEntity of grouped children. On the main
 * thread the result either shows the error state or binds both adapters, which stay in step:
 * tapping a category changes the page, and paging selects and scrolls to the category. Clicking
 * the loading layout runs loadData again.
 */
package app.main.fragment

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.melvetro.recipe.R
import com.melvetro.recipe.http.IAppService
import com.melvetro.recipe.main.entity.CatalogDetailChildEntity
import com.melvetro.recipe.main.entity.CatalogDetailEntity
import com.melvetro.recipe.main.entity.CatalogEntity
import com.melvetro.recipe.main.entity.CatalogResponseEntity
import com.melvetro.recipe.search.SearchActivity
import com.melvetro.recipe.widget.LoadingLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import app.base.BaseFragment
import app.base.ListResponse
import app.data.api.ApiConfig
import app.net.ApiClient
import app.ui.list.adapter.CatalogAdapter
import app.ui.list.adapter.CatalogDetailPagerAdapter
import app.main.data.CatalogData
import app.util.AnalyticsUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ClassifyFragment : BaseFragment() {

  override fun getLayoutId(): Int {
    return R.layout.fragment_classify
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    requireView().findViewById<RelativeLayout>(R.id.vg_search)?.setOnClickListener { v: View ->
      SearchActivity.start(mActivity)
      AnalyticsUtils.sendEvent("sousou")
    }
    // Acts as the retry after the error state, because it starts a full new request.
    requireView().findViewById<LoadingLayout>(R.id.classify_loading).setClickListener {
      loadData()
    }
    loadData()
  }

  private fun loadData() {
    requireView().findViewById<LoadingLayout>(R.id.classify_loading).showLoading()

    ApiClient.getInstance()
      .getService(IAppService::class.java)
      .getClassifyList(0)
      .map<CatalogData>
      { response: ListResponse<CatalogResponseEntity> ->
        val catalogData = CatalogData()
        // On any other code, CatalogData comes back without its lists set, and the subscriber
        // shows the error state if they are null or empty.
        if (response.code == ApiConfig.SUCCESS_CODE) {
          val catalogResponseEntities: List<CatalogResponseEntity> = response.data
          val catalogList: MutableList<CatalogEntity> = ArrayList()
          val catalogDetailList: MutableList<CatalogDetailEntity> = ArrayList()
          // Index i in catalogList matches index i in catalogDetailList, and the click and page
          // callbacks rely on that.
          for (responseEntity in catalogResponseEntities) {
            val catalogEntity = CatalogEntity()
            catalogEntity.name = responseEntity.name
            catalogList.add(catalogEntity)
            val catalogDetailEntity = CatalogDetailEntity()
            val childs: MutableList<CatalogDetailChildEntity> = ArrayList()
            val finishChild = CatalogDetailChildEntity() // 存放只有一个子分类的父分类
            val finishList: MutableList<CatalogDetailChildEntity.Item> = ArrayList()
            finishChild.list = finishList
            // Example: a second-level entry with three children becomes its own titled group of
            // three items, one with exactly one child adds that child to finishChild, and one with
            // no children is dropped.
            for (secondaryClassify in responseEntity.son) {
              if (secondaryClassify.son.size > 1) {
                val secondaryClassifyEntity = CatalogDetailChildEntity()
                secondaryClassifyEntity.id = secondaryClassify.id
                secondaryClassifyEntity.title = secondaryClassify.name
                val secondaryList: MutableList<CatalogDetailChildEntity.Item> = ArrayList()
                for (thirdClassify in secondaryClassify.son) {
                  val finishEntity = CatalogDetailChildEntity.Item()
                  finishEntity.id = thirdClassify.id
                  finishEntity.name = thirdClassify.name
                  secondaryList.add(finishEntity)
                }
                secondaryClassifyEntity.list = secondaryList
                childs.add(secondaryClassifyEntity)
              } else if (secondaryClassify.son.size == 1) {
                val onlyChild = secondaryClassify.son[0]
                val finishEntity = CatalogDetailChildEntity.Item()
                finishEntity.id = onlyChild.id
                finishEntity.name = onlyChild.name
                finishList.add(finishEntity)
              }
            }
            // finishChild is appended last even when it is empty, so every detail page ends with a
            // group that gets no id or title here.
            childs.add(finishChild)
            catalogDetailEntity.childs = childs
            catalogDetailList.add(catalogDetailEntity)
          }
          catalogData.catalogs = catalogList
          catalogData.details = catalogDetailList
        }
        catalogData
      }
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .compose(bindToLifecycle())
      .subscribe(
        { catalogData: CatalogData ->
          if (catalogData.details == null
            || catalogData.details.isEmpty()
            || catalogData.catalogs == null
            || catalogData.catalogs.isEmpty()
          ) {
            requireView().findViewById<LoadingLayout>(R.id.classify_loading).showError()
            return@subscribe
          }
          requireView().findViewById<LoadingLayout>(R.id.classify_loading).showContent()
          val layoutManager = LinearLayoutManager(mActivity)
          requireView().findViewById<RecyclerView>(R.id.rv_catalog).layoutManager = layoutManager
          val catalogAdapter = CatalogAdapter(catalogData.catalogs)
          requireView().findViewById<RecyclerView>(R.id.rv_catalog).adapter = catalogAdapter
          // Highlights the first category to match the pager's initial page 0.
          catalogAdapter.selectCategory(0)
          val pagerAdapter = CatalogDetailPagerAdapter(mActivity, catalogData.details)
          requireView().findViewById<ViewPager2>(R.id.vg_catalog_detail).adapter = pagerAdapter
          catalogAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            catalogAdapter.selectCategory(
              position
            )
            // Jumping without animation still fires onPageSelected below, which selects the same
            // position again.
            requireView().findViewById<ViewPager2>(R.id.vg_catalog_detail).setCurrentItem(position, false)
          }
          // Swiping moves the category highlight and scrolls the list so that the selected
          // category is visible.
          requireView().findViewById<ViewPager2>(R.id.vg_catalog_detail).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
              super.onPageSelected(position)
              catalogAdapter.selectCategory(position)
              requireView().findViewById<RecyclerView>(R.id.rv_catalog).scrollToPosition(position)
            }
          })
        },
        { error: Throwable? -> requireView().findViewById<LoadingLayout>(R.id.classify_loading).showError() }
      )
  }

}
