/*
 * Hosts a calorie recorder child fragment and wires up image sharing for it. onCreate adds the
 * recorder once, builds four share entries that all route to one action, and registers a callback
 * with FunctionKit. When that callback fires, it writes the bitmap to a cached JPEG, stores its
 * path in mSharePath and shows the share dialog. Picking a platform then shares the stored path,
 * so the callback must run before a platform is chosen.
 */
package app.main.fragment

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.melvetro.recipe.R
import com.melvetro.recipe.share.IShareAction
import com.melvetro.recipe.share.IShareKit
import com.melvetro.recipe.share.SharePlatform
import com.evtaza.func.FunctionKit
import app.base.BaseFragment
import app.share.ShareKitItem
import app.share.ShareUtils
import app.util.BitmapUtils
import app.util.ResourceUtils
import kit.func.core.module.calorie.record.CalorieRecorder

open class CalorieFragment : BaseFragment() {

    companion object {
        private const val SHARE_KEY = "share"
    }

    /**
     * Written by the FunctionKit share callback and read by onShareSelected; each share overwrites
     * the previous value.
     */
    private var mSharePath: String? = ""

    /**
     * Replaces whatever is in contentId and leaves the back stack untouched, so Back does not
     * remove the added fragment.
     */
    private fun addFragment(fragment: Fragment?, @IdRes contentId: Int) {
        replaceFragment(fragment, contentId, false)
    }

    private fun replaceFragment(
            fragment: Fragment?,
            @IdRes contentId: Int,
            addToBackStack: Boolean
    ) {
        // Any exception is printed and swallowed, and the child fragment is then simply not shown.
        // This covers a null fragment.
        try {
            val transaction = childFragmentManager.beginTransaction()
            transaction.replace(contentId, fragment!!)
            if (addToBackStack) {
                transaction.addToBackStack(null)
            }
            // Commits even after the host state has been saved, so no exception is thrown, but the
            // change can be lost if that state is later restored.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_calorie
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the child fragment manager restores the recorder itself.
        if (savedInstanceState == null) {
            addFragment(CalorieRecorder.newInstance(false, "查热量", true), R.id.fragment_container)
        }

        // The one action serves all four items; the platform string must be a SharePlatform
        // constant name, because valueOf in onShareSelected throws IllegalArgumentException for
        // anything else.
        val action = IShareAction { platform ->
            onShareSelected(platform)
        }

        val items: MutableList<IShareKit> = ArrayList()
        items.add(
                ShareKitItem(
                        SharePlatform.Wechat.name,
                        ResourceUtils.getString(R.string.share_we_chat_friend),
                        R.mipmap.share_we_chat_friend,
                        action
                )
        )
        items.add(
                ShareKitItem(
                        SharePlatform.QQ.name,
                        ResourceUtils.getString(R.string.share_qq_friend),
                        R.mipmap.share_qq_friend,
                        action
                )
        )
        items.add(
                ShareKitItem(
                        SharePlatform.WechatMoments.name,
                        ResourceUtils.getString(R.string.share_moments),
                        R.mipmap.share_we_chat_moment,
                        action
                )
        )
        items.add(
                ShareKitItem(
                        SharePlatform.QZone.name,
                        ResourceUtils.getString(R.string.share_qq_moments),
                        R.mipmap.share_qq_zone,
                        action
                )
        )
        // This is registered again each time the fragment is created, and the lambda captures the
        // items list and this fragment's context.
        FunctionKit.setShareCallback { activity, bitmap ->
            mSharePath = BitmapUtils.saveJpegToCache(context, SHARE_KEY + ".jpg", bitmap)
            // If the activity is not a FragmentActivity, the image is still saved but no dialog
            // appears.
            if (activity is FragmentActivity) {
                ShareUtils.showShareDialog(activity, items)
            }
        }

    }

    private fun onShareSelected(platform: String) {
        ShareUtils.shareImage(mSharePath, SharePlatform.valueOf(platform), "")
    }

}
