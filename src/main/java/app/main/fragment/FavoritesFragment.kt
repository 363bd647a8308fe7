/*
 * Hosts three swipeable pages in a ViewPager2 tied to a tab strip: favorites and browsing history
 * (both FoodListFragment) and the shopping list (FoodBuyFragment). onViewCreated builds titles and
 * pages in matching order, so a tab index is also a page position. The history and shopping pages
 * report their item counts through callbacks, and those counts show or hide the shared clear-all
 * button, which the favorites page hides. Clear-all asks for confirmation, then clears history or
 * the shopping list depending on the page shown at confirm time. Status bar light mode is also
 * switched as the fragment is hidden or shown.
 */
package app.main.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.viewpager2.widget.ViewPager2
import app.base.BaseFragment
import app.database.dao.FoodRepository
import app.shopping.dao.BuyFoodRepository
import app.core.IndicatorBinder
import app.ui.list.adapter.TabPagerAdapter
import app.ui.list.tab.NoDataType
import app.ui.tab.TabTitleView
import app.util.DensityUtils
import app.util.Navigator
import app.util.ResourceUtils
import app.util.StatusBarHelper
import app.recipe.core.widget.indicator.GradientLineIndicator
import com.melvetro.recipe.R
import com.melvetro.recipe.base.FragmentContainerActivity
import com.melvetro.recipe.dialog.TwoButtonDialog
import com.melvetro.recipe.main.fragment.FoodListFragment
import com.melvetro.recipe.module.shopping.FoodBuyFragment
import kotlinx.android.synthetic.main.fragment_favorites.*
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * 收藏页面：我的收藏、浏览历史、买菜清单
 */
class FavoritesFragment : BaseFragment() {

    /**
     * Light mode goes on when this fragment is hidden and off while it is shown.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            StatusBarHelper.setLightMode(mActivity, true)
        } else {
            StatusBarHelper.setLightMode(mActivity, false)

        }
    }

    /**
     * onHiddenChanged fires only on show/hide transactions, not on a plain resume, so the shown
     * state is reapplied here.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            StatusBarHelper.setLightMode(mActivity, false)
        }
    }

    override fun provideLayoutId(): Int = R.layout.fragment_favorites

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Titles by index are 0 favorites, 1 history and 2 shopping list. fragmentList must keep
        // the same order and length, because getCount uses titleList.size and a title click jumps
        // to the page with the same index.
        val titleList = ArrayList<String>()
        titleList.add("我的收藏")
        titleList.add("浏览历史")
        titleList.add("买菜清单")

        val fragmentList = ArrayList<BaseFragment>()
        // The loop runs for i = 1 and 2. i == 1 builds the favorites list (TYPE_FAV, page 0) and i
        // == 2 builds the history list (TYPE_HISTORY, page 1). The empty-state click on either
        // page opens the main tab.
        for (i in 1..2) {
            val fragment: FoodListFragment =
                FoodListFragment.create(if (i == 1) TYPE_FAV else TYPE_HISTORY)
            fragment.setClickListener(object : FoodListFragment.IClickListener {
                override fun onClickInNoData() {
                    Navigator.openMainTab(mActivity, NoDataType.DEFAULT)
                }
            })

            // Only the history list gets a data callback, so favorites never touches the clear
            // button. For example, size 3 makes it visible and size 0 makes it INVISIBLE, which
            // keeps its layout space.
            if (i == 2) {
                fragment.setDataCallBack(object : FoodListFragment.IDataCallBack {
                    override fun dataSize(size: Int, syncCount: Int) {
                        tv_clear_all.visibility = if (size > 0) View.VISIBLE else View.INVISIBLE
                    }
                })
            }
            fragmentList.add(fragment)
        }

        val buyFoodFragment: FoodBuyFragment = FoodBuyFragment.create()
        // The shopping page drives the same tv_clear_all, so whichever page reports last sets the
        // button's state.
        buyFoodFragment.setDataCallBack(object : FoodBuyFragment.IDataCallBack {
            override fun dataSize(size: Int) {
                tv_clear_all.visibility = if (size > 0) View.VISIBLE else View.INVISIBLE
            }
        })
        buyFoodFragment.setClickListener(object : FoodBuyFragment.IClickListener {
            override fun onClickInNoData() {
                Navigator.openMainTab(mActivity, NoDataType.DEFAULT)
            }
        })
        fragmentList.add(buyFoodFragment)

        val commonNavigator = CommonNavigator(activity)
        commonNavigator.setScrollPivotX(0.25f)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            // Builds a fixed-width, solid white bar 20dp wide and 4dp tall, with 4dp corner radius
            // and a 12dp vertical offset. dp values are converted to pixels and multiplied by 1f
            // to get floats.
            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = GradientLineIndicator(context)
                indicator.setYOffset(DensityUtils.dpToPx(12f) * 1f)
                indicator.setMode(GradientLineIndicator.MODE_EXACTLY)
                indicator.setColors(Color.WHITE, Color.WHITE)
                indicator.setGradientColors(Color.WHITE, Color.WHITE)
                indicator.lineHeight = DensityUtils.dpToPx(4f) * 1f
                indicator.lineWidth = DensityUtils.dpToPx(20f) * 1f
                indicator.roundRadius = DensityUtils.dpToPx(4f) * 1f
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2f)
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView: TabTitleView = TabTitleView(context)

                simplePagerTitleView.setText(titleList[index])
                simplePagerTitleView.setNormalColor(Color.parseColor("#ccffffff"))
                simplePagerTitleView.setSelectedColor(ResourceUtils.getColorSafe(R.color.white))
                simplePagerTitleView.setPadding(
                    UIUtil.dip2px(context, 10.0), 0, UIUtil.dip2px(
                        context, 10.0
                    ), 0
                )
                // Tapping a title selects the page with the same index, which is why titles and
                // pages must line up.
                simplePagerTitleView.setOnClickListener(View.OnClickListener {
                    vp_favorites.setCurrentItem(index)
                })
                return simplePagerTitleView
            }
        }
        magic_favorites.setNavigator(commonNavigator)
        val adapter = TabPagerAdapter(activity!!, fragmentList)
        vp_favorites.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Page 0 hides the clear button outright. Pages 1 and 2 call onReady on their fragment
            // and leave the button to that page's dataSize callback.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    tv_clear_all.visibility = View.INVISIBLE
                } else {
                    val fragment = fragmentList[position]
                    fragment.onReady()
                }
            }
        })
        // ViewPager2 keeps one page on each side of the current one alive.
        vp_favorites.offscreenPageLimit = 1
        vp_favorites.adapter = adapter
        IndicatorBinder.bindIndicator(magic_favorites, vp_favorites)
        vg_to_setting.setOnClickListener { openSettings(it) }
        tv_clear_all.setOnClickListener { confirmClearAll(it) }
    }


    private fun openSettings(view: View) {
        FragmentContainerActivity.start(mActivity, MeFragment::class.java, null)
    }

    private fun confirmClearAll(view: View) {
        val twoButtonDialog = TwoButtonDialog.create(mActivity).setConfirmText("确定").setCancelText("取消")
        // The message is chosen when the dialog opens. Page 1, or a null pager (default 1), shows
        // the history message; every other page shows the shopping-list message.
        val inHistoryPage = (vp_favorites?.currentItem ?: 1) == 1

        twoButtonDialog.setMessage(if (inHistoryPage) "确定清空所有浏览历史？" else "确认清空所有买菜清单吗？").setClickListener(
            object : TwoButtonDialog.ClickListener {
                override fun onConfirm(dialog: TwoButtonDialog?) {
                    dialog?.dismiss()
                    // The page is read again at confirm time with a default of 0. Only page 1
                    // (history, through FoodRepository) and page 2 (shopping list, through
                    // BuyFoodRepository) clear anything; page 0 or a null pager does nothing.
                    if ((vp_favorites?.currentItem ?: 0) == 1) {
                        FoodRepository.getInstance().clearHistory().subscribe()
                    } else if ((vp_favorites?.currentItem ?: 0) == 2) {
                        BuyFoodRepository.getInstance().clearAll()
                    }
                }

                override fun onCancel(dialog: TwoButtonDialog?) {
                }
            }).show()
    }
}
