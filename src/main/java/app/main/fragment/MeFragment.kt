/*
 * Settings screen, opened from FavoritesFragment through FragmentContainerActivity. onViewCreated
 * sets the title and a fixed version label, then wires five rows to handlers that open
 * preferences, recipe upload, feedback, about and an update check. Every handler acts through
 * mActivity from BaseFragment.
 */
package app.main.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.upload.UploadFragment
import app.about.AboutHelper
import app.base.BaseFragment
import app.feedback.FeedbackHelper
import app.util.AssetUtils
import com.melvetro.recipe.R
import com.melvetro.recipe.setting.PrefSettingActivity
import com.tencent.bugly.beta.Beta
import kotlinx.android.synthetic.main.fragment_me.*

/**
 * 设置页面
 */
class MeFragment : BaseFragment() {

    override fun provideLayoutId(): Int = R.layout.fragment_me

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        setTitle("设置")

        vg_preference_setting.setOnClickListener { openPreferenceSettings(it) }
        vg_user_upload.setOnClickListener { openUploadRecipe(it) }
        vg_feedback.setOnClickListener { openFeedback(it) }
        vg_about.setOnClickListener { openAbout(it) }
        vg_version.setOnClickListener { checkUpdate(it) }

        // The version label is a literal string and does not read the installed package version.
        tv_version.text = "当前版本：v5.1.0"
    }

    private fun openPreferenceSettings(v: View) {
        startActivity(
            Intent(
                mActivity,
                PrefSettingActivity::class.java
            )
        )
    }

    private fun openUploadRecipe(v: View) {
        // The upload form is the text of the user_upload.json asset, passed to
        // UploadFragment.start with an empty first argument and the page title.
        val upload = AssetUtils.readAssetText(mActivity, "user_upload.json")
        UploadFragment.start(mActivity, "", "发布菜谱", upload)
    }

    private fun openFeedback(v: View) {
        FeedbackHelper.openFeedback(mActivity)
    }

    private fun openAbout(v: View) {
        AboutHelper.open(mActivity)
    }

    private fun checkUpdate(v: View) {
        // Asks the Bugly Beta module to check for an upgrade when the version row is tapped.
        Beta.checkUpgrade(true, false)
    }
}
