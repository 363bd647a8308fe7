/*
 * Hosts the app's bottom tab bar and swaps one tab fragment at a time into a single container.
 * Each tab fragment is created on its first selection and kept for later switches. Fragment tags
 * are saved in onSaveInstanceState and looked up again in onRestoreInstanceState, so a recreated
 * activity reuses the fragments the fragment manager brought back. Launch and new intents may
 * carry a push payload for RouteDispatcher, and new intents may also pick a tab. An interstitial
 * ad is requested after view setup and on every HotStartEvent, received through the EventBus
 * registration held from onCreate to onDestroy.
 */
package com.melvetro.recipe

import android.content.Intent
import android.os.Bundle
import app.FragmentTags
import app.base.BaseFragment
import app.config.PrefKeys
import app.main.fragment.CalorieFragment
import app.main.fragment.ClassifyFragment
import app.main.fragment.FavoritesFragment
import app.main.fragment.HomeFragment
import app.push.route.PushRouteBean
import app.push.route.RouteDispatcher
import app.ui.list.tab.NoDataType
import app.util.AnalyticsUtils
import app.util.MmkvUtils
import app.util.StatusBarHelper
import com.melvetro.recipe.base.BaseActivity
import com.melvetro.recipe.event.HotStartEvent
import com.melvetro.recipe.main.HomeTabLayout
import com.melvetro.recipe.manager.InteractAdManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 主页，负责组装 {@link HomeTabLayout}、各 tab 的 Fragment 和 interactAdManager
 */
class MainActivity : BaseActivity() {

    /**
     * Bundle keys under which the tag of each held fragment is saved and later restored.
     */
    companion object {
        private const val TAG_FRAGMENT = "curFragmentTag"
        private const val TAG_HOME = "homeFragmentTag"
        private const val TAG_CLASSIFY = "classifyFragmentTag"
        private const val TAG_FAVOURITES = "favouritesFragmentTag"
        private const val TAG_CALORIE = "calorieFragmentTag"
        private const val TAG_ME = "meFragmentTag"
    }

    /**
     * The fragment now shown in home_tab_container; showHideFragment hides it when another tab is
     * selected.
     */
    private var currentFragment: BaseFragment? = null
    private var homeFragment: BaseFragment? = null
    private var classifyFragment: BaseFragment? = null
    private var favoritesFragment: BaseFragment? = null
    private var calorieFragment: BaseFragment? = null
    private var meFragment: BaseFragment? = null

    private var mPresenter: MainPresenter? = null

    private var interactAdManager: InteractAdManager? = null

    override fun provideContentView(): Int = R.layout.activity_main

    /**
     * The presenter observes this activity's lifecycle, and dealPreferenceRemind may fetch
     * preference data and start the reminder timer.
     */
    override fun performDataRequest() {
        mPresenter = MainPresenter(this)
        mPresenter?.dealPreferenceRemind(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate so it is already set if base setup calls
        // onViewInitialized, which reads it through a null-safe call.
        interactAdManager = InteractAdManager(this)
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // Resets the launch flag in MMKV every time this activity is created.
        MmkvUtils.putBoolean(PrefKeys.PREF_LAUNCH_FLAG, false)
        dealPush(intent)
    }

    private fun dealPush(intent: Intent?) {
        if (intent == null) {
            return
        }
        // Only a string extra named push_data is routed; without it nothing happens.
        val data: String? = intent.getStringExtra("push_data")
        if (data != null) {
            RouteDispatcher.handle(PushRouteBean(data))
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // Defaults to 0 when the extra is absent; a value matching none of the four ids below
            // leaves the selected tab unchanged.
            val tab = intent.getIntExtra(FragmentTags.TO_WHICH_TAB, 0)
            if (tab == NoDataType.HOME) {
                findViewById<HomeTabLayout>(R.id.home_tab_layout)?.selectTab(
                    NoDataType.HOME
                )
            } else if (tab == NoDataType.CLASSIFY) {
                findViewById<HomeTabLayout>(R.id.home_tab_layout)?.selectTab(
                    NoDataType.CLASSIFY
                )
            } else if (tab == NoDataType.CALORIE) {
                findViewById<HomeTabLayout>(R.id.home_tab_layout)?.selectTab(
                    NoDataType.CALORIE
                )
            } else if (tab == NoDataType.FAVORITES) {
                findViewById<HomeTabLayout>(R.id.home_tab_layout)?.selectTab(
                    NoDataType.FAVORITES
                )
            }
        }

        // Runs for every new intent, whether or not it named a tab.
        dealPush(intent)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // A key is missing when its fragment was null at save time; that field then stays null and
        // the fragment is created again on selection.
        val curFragmentTag = savedInstanceState.getString(TAG_FRAGMENT)
        val homeFragmentTag = savedInstanceState.getString(TAG_HOME)
        val classifyFragmentTag = savedInstanceState.getString(TAG_CLASSIFY)
        val favouritesFragmentTag = savedInstanceState.getString(TAG_FAVOURITES)
        val calorieFragmentTag = savedInstanceState.getString(TAG_CALORIE)
        val meFragmentTag = savedInstanceState.getString(TAG_ME)

        if (curFragmentTag != null) {
            currentFragment = findFragmentByTag(curFragmentTag) as BaseFragment
        }
        if (homeFragmentTag != null) {
            homeFragment = findFragmentByTag(homeFragmentTag) as BaseFragment
        }
        if (classifyFragmentTag != null) {
            classifyFragment = findFragmentByTag(classifyFragmentTag) as BaseFragment
        }
        if (favouritesFragmentTag != null) {
            favoritesFragment = findFragmentByTag(favouritesFragmentTag) as BaseFragment
        }
        if (calorieFragmentTag != null) {
            calorieFragment = findFragmentByTag(calorieFragmentTag) as BaseFragment
        }
        if (meFragmentTag != null) {
            meFragment = findFragmentByTag(meFragmentTag) as BaseFragment
        }
    }

    /**
     * Stores the tag rather than the fragment, because fragment instances cannot go into a Bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (currentFragment != null) {
            outState.putString(TAG_FRAGMENT, currentFragment!!.tag)
        }
        if (homeFragment != null) {
            outState.putString(TAG_HOME, homeFragment!!.tag)
        }
        if (classifyFragment != null) {
            outState.putString(TAG_CLASSIFY, classifyFragment!!.tag)
        }
        if (favoritesFragment != null) {
            outState.putString(TAG_FAVOURITES, favoritesFragment!!.tag)
        }
        if (calorieFragment != null) {
            outState.putString(TAG_CALORIE, calorieFragment!!.tag)
        }
        if (meFragment != null) {
            outState.putString(TAG_ME, meFragment!!.tag)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Home and classify tabs get a dark status bar; favorites, calorie and no selection get a
     * light one.
     */
    private fun isStatusDark(): Boolean {
        return currentFragment is ClassifyFragment || currentFragment is HomeFragment
    }

    override fun onViewInitialized(savedInstanceState: Bundle?) {
        val tabLayout = findViewById<HomeTabLayout>(R.id.home_tab_layout)
        // Each branch creates its fragment lazily, shows it and hides the previous one, then
        // records it as current. Only home and classify send analytics events. The status bar is
        // updated after every callback, even for an unknown id.
        tabLayout.setTabSelectListener { tabId ->
            if (tabId == NoDataType.HOME) {
                if (homeFragment == null) {
                    homeFragment = HomeFragment()
                }
                // Must run before currentFragment is reassigned so the old fragment is passed as
                // the one to hide; on the first selection it is null.
                showHideFragment(R.id.home_tab_container, homeFragment, currentFragment)
                currentFragment = homeFragment
                AnalyticsUtils.sendEvent("tab-shoye")
            } else if (tabId == NoDataType.CLASSIFY) {
                if (classifyFragment == null) {
                    classifyFragment = ClassifyFragment()
                }
                showHideFragment(R.id.home_tab_container, classifyFragment, currentFragment)
                currentFragment = classifyFragment
                AnalyticsUtils.sendEvent("tab-fenlei")
            } else if (tabId == NoDataType.FAVORITES) {
                if (favoritesFragment == null) {
                    favoritesFragment = FavoritesFragment()
                }
                showHideFragment(R.id.home_tab_container, favoritesFragment, currentFragment)
                currentFragment = favoritesFragment
            } else if (tabId == NoDataType.CALORIE) {
                if (calorieFragment == null) {
                    calorieFragment = CalorieFragment()
                }
                showHideFragment(R.id.home_tab_container, calorieFragment, currentFragment)
                currentFragment = calorieFragment
            }
            StatusBarHelper.setStatusBarDark(this, isStatusDark())
        }
        // The second argument is true only on a fresh start with no saved state.
        tabLayout.addTabs(NoDataType.tabs(), savedInstanceState == null)
        interactAdManager?.showHomeInsertAds()
    }

    /**
     * Each hot start event requests the home interstitial ad again.
     */
    @Subscribe
    fun onHotStartEvent(event: HotStartEvent) {
        interactAdManager?.showHomeInsertAds()
    }

}
