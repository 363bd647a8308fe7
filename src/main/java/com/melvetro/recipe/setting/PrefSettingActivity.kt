/*
 * Hosts the taste fragment as the only content. The activity requests nothing itself, so
 * performDataRequest stays empty and the fragment's own request fills the page.
 */
package com.melvetro.recipe.setting

import android.os.Bundle
import app.preference.INTENT_FROM_SETTING
import app.preference.PreferenceSettingFragment
import com.melvetro.recipe.R
import com.melvetro.recipe.base.BaseActivity

/**
 * 口味设置 from the settings page: hosts PreferenceSettingFragment in settings mode, which loads
 * the questions itself (api/user/preference).
 */
class PrefSettingActivity : BaseActivity() {

    override fun provideContentView(): Int = R.layout.activity_fragment_container

    override fun onViewInitialized(savedInstanceState: Bundle?) {
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.activity_container,
                PreferenceSettingFragment.newInstance(INTENT_FROM_SETTING, null))
        }
    }

    override fun performDataRequest() {
    }
}
