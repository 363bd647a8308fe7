/*
 * Receives the already loaded question list through the starting intent and passes it to
 * PreferenceSettingFragment in guide mode. The activity itself requests nothing.
 */
package com.melvetro.recipe.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.preference.INTENT_DATA
import app.preference.INTENT_FROM_GUIDE
import app.preference.PreferenceSettingFragment
import com.melvetro.recipe.R
import com.melvetro.recipe.base.BaseActivity

/**
 * The taste questionnaire offered once after launch (MainPresenter): PreferenceSettingFragment in
 * guide mode with the questions already loaded; submitting closes it.
 */
class PreferenceRemindActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity, contents: ArrayList<PrefSettingEntity.PrefEntityContent>) {
            val intent = Intent(activity, PreferenceRemindActivity::class.java)
            intent.putParcelableArrayListExtra(INTENT_DATA, contents)
            activity.startActivity(intent)
        }
    }

    private var contents: ArrayList<PrefSettingEntity.PrefEntityContent>? = null

    override fun provideContentView(): Int = R.layout.activity_fragment_container

    override fun onHandleArguments(arguments: Bundle) {
        super.onHandleArguments(arguments)
        // Null when the extra is missing; the fragment then receives null contents.
        contents = arguments.getParcelableArrayList(INTENT_DATA)
    }

    override fun onViewInitialized(savedInstanceState: Bundle?) {
        // The fragment is added only on the first creation; after a recreation the restored
        // fragment keeps its own arguments.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.activity_container,
                PreferenceSettingFragment.newInstance(INTENT_FROM_GUIDE, contents))
        }
    }

    override fun performDataRequest() {
    }
}
