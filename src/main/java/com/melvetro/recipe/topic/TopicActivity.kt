/*
 * Opens a topic screen for one home item. start packs the item and an image host into intent
 * extras, onHandleArguments reads them back, and onViewInitialized uses them to fill the header
 * image, title and introduction and to embed a FoodListFragment with the item's content. If no
 * item arrived, only the status bar spacer and placeholder background are set.
 */
package com.melvetro.recipe.topic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.melvetro.recipe.R
import com.melvetro.recipe.base.BaseActivity
import com.melvetro.recipe.main.entity.HomeEntity
import com.melvetro.recipe.main.fragment.FoodListFragment
import app.bundlekeys.BundleKeys
import app.util.ImageLoader
import app.util.StatusBarHelper
import kotlin.jvm.JvmStatic

class TopicActivity : BaseActivity() {

    private var item: HomeEntity.Item? = null
    /**
     * Prefix placed directly before the item's image path; when the extra is absent it stays empty
     * and the path is used alone. For example, host "h/" and image "a.png" give "h/a.png".
     */
    private var imageHost: String = ""
    override fun provideContentView(): Int {
        return R.layout.activity_topic
    }

    override fun onHandleArguments(extras: Bundle) {
        super.onHandleArguments(extras)
        // A missing item extra leaves item null. The cast throws if the extra holds another
        // Serializable type.
        extras.getSerializable(BundleKeys.ITEM_BUNDLE)?.let {
            item = it as HomeEntity.Item
        }
        imageHost = extras.getString(BundleKeys.ITEM_IMAGE_HOST_BUNDLE, "")
    }

    override fun onViewInitialized(savedInstanceState: Bundle?) {
        val statusBar2 = findViewById<View>(R.id.status_bar2)
        // Sizes the spacer to the status bar height so the layout starts below it.
        statusBar2.layoutParams.height = StatusBarHelper.getStatusBarHeight(this)

        findViewById<ImageView>(R.id.iv_topic_top).apply {
            setBackgroundResource(R.drawable.image_holder_big)
            item?.let {
                ImageLoader.loadTransparentBackground(this, "$imageHost${it.image}")
                // The name is wrapped in hashes, so "Soup" shows as "# Soup #".
                this@TopicActivity.findViewById<TextView>(R.id.tv_topic_title).text = "# ${it.name} #"
                this@TopicActivity.findViewById<TextView>(R.id.tv_topic_introduce).text = it.introduce
                loadRootFragment(R.id.vg_topic_container, FoodListFragment.newInstance(4, it.content))
            }
        }

    }

    override fun performDataRequest() {
    }

    override fun isDarkStatusBar(): Boolean = false


    companion object {

        @JvmStatic
        fun start(context: Context, imageHost: String = "", item: HomeEntity.Item) {
            val intent = Intent(context, TopicActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable(BundleKeys.ITEM_BUNDLE, item)
            bundle.putString(BundleKeys.ITEM_IMAGE_HOST_BUNDLE, imageHost)
            intent.putExtras(bundle)
            // Context is not Activity
            if (context !is Activity) {
                // Without this flag, starting an activity from a non-activity context throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
