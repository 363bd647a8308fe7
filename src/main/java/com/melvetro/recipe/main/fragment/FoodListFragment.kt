/*
 * Shows a two-column staggered list of recipe items in one of several modes chosen by the type
 * argument: favourites or history loaded through FavHelper, server pages loaded through
 * IAppService.listFood, or a first page handed in earlier through outInitData. onHandleArguments
 * reads the options, then onViewCreated picks the loader, and every loader ends in showFoodList,
 * which builds the RecommendAdapter once and afterwards only swaps its data. The fields list,
 * page, pageNum and imageHost are shared by the loaders, the load-more listener and the click
 * handlers. Hosts learn the item count through IDataCallBack, tagged with the index given at
 * registration.
 */
package com.melvetro.recipe.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base.BaseFragment
import app.main.fragment.CAN_LOAD_MORE_INTENT
import app.main.fragment.FROM_VIDEO_INTENT
import app.main.fragment.SHOW_INNER_NO_DATA_INTENT
import app.main.fragment.TYPE_FAV
import app.main.fragment.TYPE_HISTORY
import app.main.fragment.TYPE_INTENT
import app.main.fragment.TYPE_PARAMS_INTENT
import app.main.fragment.TYPE_SEARCH
import app.data.api.ApiConfig
import app.config.AppConfig
import app.config.PrefKeys
import app.core.SearchStatHelper
import app.net.ApiClient
import app.player.PlayerReceiverGroup
import app.ui.list.adapter.RecommendAdapter
import app.util.MmkvUtils
import app.util.ToastUtil
import app.videodetail.VideoDetailListFragment
import com.melvetro.recipe.R
import com.melvetro.recipe.RecipeApp
import com.melvetro.recipe.detail.RecipeDetailActivity
import com.melvetro.recipe.event.AdClickReachMaxEvent
import com.melvetro.recipe.helper.ExpressAdHelper
import com.melvetro.recipe.helper.FavHelper
import com.melvetro.recipe.http.IAppService
import com.melvetro.recipe.main.entity.FoodListEntity
import com.melvetro.recipe.main.entity.FoodListEntity.Item
import com.melvetro.recipe.widget.LoadMoreRecyclerView
import com.melvetro.recipe.widget.NoConfusedStaggeredGridLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_food_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FoodListFragment : BaseFragment() {

  /**
   * Implemented by the host and invoked when the action view in the empty-state layout is tapped.
   */
  interface IClickListener {
    fun onClickInNoData()
  }

  /**
   * Receives the current item count and the index passed to registerDataCallBack; size is -1 from
   * onResume before anything has loaded and 0 when a load came back empty.
   */
  interface IDataCallBack {
    fun dataSize(size: Int, index: Int)
  }

  override fun getAnimationForAdd(): IntArray {
    return intArrayOf(0, 0)
  }

  override fun getAnimationForPop(): IntArray {
    return intArrayOf(0, 0)
  }

  override fun getLayoutId(): Int {
    return R.layout.fragment_food_list
  }

  companion object {

    /**
     * Packs every option into the arguments; params is the query text sent to the server, as the
     * first or third listFood argument depending on type, and defaults to empty.
     */
    fun newInstance(type: Int, params: String = "", showInnerNoData: Boolean = true,
      canLoadMore: Boolean = true, fromVideo: Boolean = false): FoodListFragment {
      val bundle = Bundle()
      val fragment = FoodListFragment()
      bundle.putInt(TYPE_INTENT, type)
      bundle.putString(TYPE_PARAMS_INTENT, params)
      bundle.putBoolean(SHOW_INNER_NO_DATA_INTENT, showInnerNoData)
      bundle.putBoolean(CAN_LOAD_MORE_INTENT, canLoadMore)
      bundle.putBoolean(FROM_VIDEO_INTENT, fromVideo)
      fragment.arguments = bundle
      return fragment
    }

    /**
     * The favourites tab's name for newInstance(type).
     */
    fun create(type: Int): FoodListFragment = newInstance(type)
  }

  private var callback: IDataCallBack? = null
  private var listener: IClickListener? = null

  private var type: Int = 0           // 1-收藏, 3-按词搜索
  /**
   * Items currently shown, null until a load succeeds; after a load-more it points at the
   * adapter's own data list.
   */
  private var list: MutableList<Item>? = null
  private var adapter: RecommendAdapter? = null
  /**
   * Set when favourites or history arrive while the fragment is not resumed, so that onResume
   * renders them instead.
   */
  private var isNeedRefreshWhenResume = false
  /**
   * Server pages already loaded: 0 before the first search and raised after each non-empty
   * response, so the next request asks for page + 1.
   */
  private var page: Int = 0
  private var fromVideo: Boolean = false

  /**
   * Echoed back in every IDataCallBack call so a host with several lists can tell them apart.
   */
  private var index = 0

  /**
   * Created in onCreate and shared with the adapter; resumed and paused with the fragment's start
   * and stop, and destroyed in onDestroy.
   */
  private var player: PlayerReceiverGroup? = null
  private var outEntity: FoodListEntity? = null
  private var params: String = ""
  /**
   * Base for item images, taken from the server info for searches and from the first item for
   * favourites and history; it is preferred over the item's own host when a recipe is opened.
   */
  private var imageHost: String? = ""
  private var showInnerNoData: Boolean = true
  private var canLoadMore: Boolean = true
  /**
   * Page size reported by the server; a first page with fewer items turns load-more off, e.g. 12
   * items against 20 gives no footer.
   */
  private var pageNum: Int = 20

  override fun onHandleArguments(extras: Bundle) {
    super.onHandleArguments(extras)
    // Without a type in the bundle the fragment defaults to 3, which routes it to word search.
    type = extras.getInt(TYPE_INTENT, 3)
    params = extras.getString(TYPE_PARAMS_INTENT, "")
    showInnerNoData = extras.getBoolean(SHOW_INNER_NO_DATA_INTENT, true)
    canLoadMore = extras.getBoolean(CAN_LOAD_MORE_INTENT, true)
    fromVideo = extras.getBoolean(FROM_VIDEO_INTENT, false)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    player = PlayerReceiverGroup(RecipeApp.appContext)
    // Paired with the unregister in onDestroy; onEvent only receives ad-click events while
    // registered.
    EventBus.getDefault().register(this)
  }

  override fun onStart() {
    super.onStart()
    player?.resume()
  }

  override fun onStop() {
    super.onStop()
    player?.pause()
  }

  /**
   * Reports the current count each time the fragment resumes and renders any favourites or history
   * that arrived while it was in the background.
   */
  override fun onResume() {
    super.onResume()

    if (list == null) {
      callback?.dataSize(-1, index)
    } else {
      callback?.dataSize(list!!.size, index)
    }

    if (isNeedRefreshWhenResume) {
      isNeedRefreshWhenResume = false
      showFoodList(list)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Item animations are off, so the notifyItemChanged calls for video playback rebind rows
    // without animating them.
    val layoutManager = NoConfusedStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    rv_food_list.layoutManager = layoutManager
    rv_food_list.itemAnimator = null

    // Retry from the loading view only reloads server searches of type 3 or 4; other types do
    // nothing on retry.
    food_list_loading.setClickListener {
      when (type) {
        3 -> loadSearchData(false)
        4 -> loadSearchData(false, false)
      }
    }
    tv_nodata_action.setOnClickListener { listener?.onClickInNoData() }

    when (type) {
      TYPE_FAV -> {
        food_list_loading.showLoading()
        FavHelper.loadFavorites(bindToLifecycle(), object : FavHelper.IDataCallback {
          override fun onError() {
            food_list_loading.showError()
          }

          // The callback may land while the fragment is not resumed, so rendering is deferred to
          // onResume; a null arr leaves list as the old, now cleared, list.
          override fun onSuccess(arr: MutableList<Item>?) {
            list?.clear()
            if (arr != null) list = arr
            food_list_loading.showContent()
            if (isResumed) {
              showFoodList(list)
            } else {
              isNeedRefreshWhenResume = true
            }
          }
        })
      }

      TYPE_HISTORY -> {
        food_list_loading.showLoading()
        FavHelper.loadHistory(bindToLifecycle(), object : FavHelper.IDataCallback {
          override fun onError() {
            food_list_loading.showError()
          }

          override fun onSuccess(arr: MutableList<Item>?) {
            list?.clear()
            if (arr != null) list = arr
            food_list_loading.showContent()
            if (isResumed) {
              showFoodList(list)
            } else {
              isNeedRefreshWhenResume = true
            }
          }
        })
      }

      3 -> loadSearchData(false)

      4 -> loadSearchData(false, false)

      TYPE_SEARCH -> {
        // The first page came from outInitData, so page starts at 1 and a later load-more asks for
        // page 2; without outEntity nothing is shown.
        if (outEntity != null) {
          page = 1
          if (outEntity!!.info?.imageHost != null) {
            imageHost = outEntity!!.info?.imageHost
          }
          outEntity!!.info?.let { pageNum = it.pageNum }
          list = outEntity!!.list
          showFoodList(list)
        }
      }
    }
  }

  /**
   * Adapter position of the item currently playing its video, or -1 when none has been started.
   */
  private var lastShowGifPos = -1

  /**
   * Null or empty data reports 0 and, when showInnerNoData is set, swaps the list for the
   * empty-state view. The first non-empty call creates the adapter and wires the click, load-more
   * and visibility listeners, which capture this dataList; later calls only hand the new list to
   * setList.
   */
  private fun showFoodList(dataList: MutableList<Item>?) {
    if (dataList == null || dataList.isEmpty()) {
      callback?.dataSize(0, index)
      if (showInnerNoData) {
        if (type == TYPE_FAV) {
          tv_nodata_tip.text = "你还没有收藏过菜谱，看到不错的菜谱记得收藏哦~"
        }
        vg_no_data.visibility = View.VISIBLE
        srf_food_list.visibility = View.GONE
      }
    } else {
      if (type == TYPE_FAV || type == TYPE_HISTORY) {
        imageHost = dataList[0].imageHost
      }
      callback?.dataSize(dataList.size, index)
      vg_no_data.visibility = View.GONE
      srf_food_list.visibility = View.VISIBLE

      if (adapter == null) {
        adapter = RecommendAdapter(hostActivity, player, imageHost, dataList, source)
        adapter!!.setOnItemClickListener { _, _, position ->
          if (dataList[position].isAd()) {
            return@setOnItemClickListener
          }

          val item = dataList[position]
          // Video-type items open the video detail list with whether this is type 3 and the query;
          // other items open the recipe detail with the shared imageHost, or the item's own host
          // when that is null or empty.
          if (AppConfig.MENU_TYPE_VIDEO == item.menuType) {
            VideoDetailListFragment.launch(hostActivity, item.id, type == 3, params)
          } else {
            RecipeDetailActivity.start(hostActivity, item,
                if (imageHost.isNullOrEmpty()) item.imageHost else imageHost!!)
          }
        }
        // Only server-backed types page; type 4 and TYPE_SEARCH both send params as the third
        // listFood argument.
        rv_food_list.setOnLoadMoreListener {
          when (type) {
            3 -> loadSearchData(true)
            4 -> loadSearchData(true, false)
            TYPE_SEARCH -> loadSearchData(true, false)
          }
        }
        // Plays the video of the first fully visible video item and stops the one played before,
        // then returns from onVisible so later items are ignored. Example: items 2 and 5 both
        // fully visible videos with lastShowGifPos 7 stops row 7, starts row 2 and leaves 5
        // untouched.
        rv_food_list.setOnVisibleItemListener(object : LoadMoreRecyclerView.OnVisibleItemListener {
          override fun onVisible(fullItems: MutableList<Int>?, partialItems: MutableList<Int>?,
            firstVisibleItem: Int, lastVisibleItem: Int) {
            fullItems!!.forEach {
              // Positions at or past the size of data are skipped before getItem is read.
              if (it >= adapter!!.data.size) {
                return@forEach
              }
              val item = adapter!!.getItem(it)
              if (item.isVideo()) {
                if (lastShowGifPos != it) {
                  // The bound check skips a stored position that no longer fits the current list.
                  if (lastShowGifPos > -1 && lastShowGifPos < dataList.size) {
                    dataList[lastShowGifPos].playVideo = false
                    adapter!!.notifyItemChanged(lastShowGifPos)
                  }
                  lastShowGifPos = it
                  item.playVideo = true
                  adapter!!.notifyItemChanged(lastShowGifPos)
                }
                return
              }
            }
          }
        })

        // Stable ids are set before the adapter is attached, which RecyclerView requires.
        adapter!!.setHasStableIds(true)
        rv_food_list.setAdapter(adapter)
        // Load-more is off for favourites, history and when the caller disabled it; otherwise the
        // footer appears only when the first page was full, e.g. 20 items with pageNum 20.
        if (type == TYPE_FAV || type == TYPE_HISTORY || !canLoadMore) {
          rv_food_list.setCanLoadMore(false)
        } else {
          if (dataList.size >= pageNum) {
            val footer = LayoutInflater.from(RecipeApp.appContext)
              .inflate(R.layout.load_more_footer, null)
            val image = footer.findViewById<ImageView>(R.id.iv_load_more)
            rv_food_list.setFooterView(image)
            adapter!!.addFooterView(footer)
          } else {
            rv_food_list.setCanLoadMore(false)
          }
        }
      } else {
        adapter!!.setList(dataList)
      }
    }
  }

  @Subscribe
  fun onEvent(event: AdClickReachMaxEvent) {
    adapter?.notifyDataSetChanged()
  }

  /**
   * Requests page + 1; a fresh load resets page to 0 and shows the spinner, so it always asks for
   * page 1. isWordSearch puts params in the first listFood argument, otherwise in the third.
   */
  private fun loadSearchData(isLoadMore: Boolean, isWordSearch: Boolean = true) {
    if (!isLoadMore) {
      page = 0
      food_list_loading.showLoading()
    }
    val loadPage = page + 1
    // 只有类型5带上保存的用户偏好
    val pref: Set<String> = if (type == TYPE_SEARCH) {
      MmkvUtils.getStringSet(PrefKeys.USER_PREFERENCES, mutableSetOf())
    } else {
      mutableSetOf()
    }
    // The map is sent even when the preference set is empty.
    val map = mutableMapOf<String, Set<String>>()
    map["userPreferences"] = pref
    // viewType is 1 only when the fragment was created with fromVideo.
    val viewType = if (fromVideo) 1 else 0
    val request = if (isWordSearch) {
      ApiClient.getInstance().getService(IAppService::class.java)
        .listFood(params, loadPage, "", viewType, map)
    } else {
      ApiClient.getInstance().getService(IAppService::class.java)
        .listFood("", loadPage, params, viewType, map)
    }
    // The request runs on the io scheduler and delivers on the main thread; bindToLifecycle ends
    // the stream with the fragment's lifecycle so these callbacks stop touching views after that.
    request.observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .compose(bindToLifecycle())
      .subscribe({
        if (it.code == ApiConfig.SUCCESS_CODE) {
          val entity = it.data
          // A success code with missing info or list, or an empty list, counts as no more data: a
          // load-more ends paging with a toast, while a first load shows the empty state and, for
          // type 3, reports zero results.
          if (entity == null || entity.info == null || entity.list == null || entity.list.size == 0) {
            if (isLoadMore) {
              rv_food_list.finishLoadMore(false, false)
              ToastUtil.show("无更多数据了")
              if (callback != null && list != null) {
                callback!!.dataSize(list!!.size, index)
              }
            } else {
              food_list_loading.hideAll()
              callback?.dataSize(0, index)
              if (showInnerNoData) {
                vg_no_data.visibility = View.VISIBLE
                srf_food_list.visibility = View.GONE
              }

              if (type == 3) {
                SearchStatHelper.report(params, 0)
              }
            }
            return@subscribe
          }

          // page advances only here, so failed or empty responses leave the next request at the
          // same page.
          pageNum = entity.info.pageNum
          page++
          if (isLoadMore) {
            rv_food_list.finishLoadMore(true, false)
            // Appended items go straight into the adapter, and list is then pointed at the
            // adapter's data so later counts include them.
            if (adapter != null) {
              adapter!!.addData(entity.list)
              callback?.dataSize(list!!.size, index)
              list = adapter!!.data
            }
          } else {
            food_list_loading.showContent()
            imageHost = entity.info.imageHost
            list = entity.list
            showFoodList(entity.list)

            if (type == 3) {
              SearchStatHelper.report(params, entity.info.count)
            }
          }
        } else {
          // A non-success code is handled like a failed request, except that load-more also
          // re-reports the current count.
          if (isLoadMore) {
            rv_food_list.finishLoadMore(true, true)
            ToastUtil.show("加载错误，请重试")
            if (callback != null && list != null) {
              callback!!.dataSize(list!!.size, index)
            }
          } else {
            food_list_loading.showError()
          }
        }
      }, {
        if (isLoadMore) {
          rv_food_list.finishLoadMore(true, true)
          ToastUtil.show("加载失败，请重试")
        } else {
          food_list_loading.showError()
        }
      })
  }

  /**
   * Only the TYPE_SEARCH branch of onViewCreated reads this, so it has to be called before the
   * view is created.
   */
  fun outInitData(out: FoodListEntity) {
    outEntity = out
  }

  fun registerClickListener(listener: IClickListener) {
    this.listener = listener
  }

  /**
   * Replaces any earlier callback; index defaults to 0.
   */
  fun registerDataCallBack(callback: IDataCallBack, index: Int = 0) {
    this.callback = callback
    this.index = index
  }

  /**
   * The favourites tab's names for registerClickListener and registerDataCallBack.
   */
  fun setClickListener(listener: IClickListener) = registerClickListener(listener)

  fun setDataCallBack(callback: IDataCallBack, index: Int = 0) = registerDataCallBack(callback, index)

  /**
   * Switches this fragment to word search for the given word and reloads from page 1; an existing
   * adapter keeps its listeners and just receives the new list.
   */
  fun searchNewWord(word: String) {
    type = 3
    params = word
    loadSearchData(false)
  }

  /**
   * Re-runs the visibility handling on demand and does nothing once the view no longer exists.
   */
  fun findVisibleItem() {
    rv_food_list?.notifyVisibleItems()
  }

  /**
   * Unregisters from EventBus, destroys the player and releases the ads kept for this fragment's
   * source.
   */
  override fun onDestroy() {
    super.onDestroy()
    EventBus.getDefault().unregister(this)
    player?.destroy()
    ExpressAdHelper.release(source)
  }
}
