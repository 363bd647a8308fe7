/*
 * Shows a list of questions with selectable answers and saves the chosen answer ids as a string
 * set in MMKV under PrefKeys.USER_PREFERENCES. The questions come from the arguments built by
 * newInstance, or from a getPref(0) request when no list was passed. mFrom, read from the
 * arguments, picks the page and row layouts and sets the adapter mode. It also decides whether
 * committing closes the activity. The adapter and the commit handler share the same answer
 * objects, and their selectType drives both the button state and what is saved.
 */
package app.preference

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.melvetro.recipe.R
import com.melvetro.recipe.http.IAppService
import com.melvetro.recipe.setting.AnswerEntity
import com.melvetro.recipe.setting.PrefSettingAdapter
import com.melvetro.recipe.setting.PrefSettingEntity
import app.data.api.ApiConfig
import app.config.PrefKeys
import app.base.BaseFragment
import app.core.PrefContentHolder
import app.net.ApiClient
import app.util.AnalyticsUtils
import app.util.MmkvUtils
import app.util.ResourceUtils
import app.util.ToastUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_preference_setting.*

/**
 * 口味设置
 */
class PreferenceSettingFragment : BaseFragment() {


    // Defaults to the settings origin when the arguments carry no INTENT_FROM value;
    // provideLayoutId reads it, so it has to be set from the arguments before the layout is
    // chosen.
    private var mFrom = INTENT_FROM_SETTING

    companion object {
        /**
         * Passing null entities leaves INTENT_DATA null, so the fragment later fetches the
         * questions from the network.
         */
        fun newInstance(from: Int = INTENT_FROM_SETTING, entities: ArrayList<PrefSettingEntity.PrefEntityContent>?): BaseFragment {
            val fragment = PreferenceSettingFragment()
            val data = Bundle()
            data.putInt(INTENT_FROM, from)
            data.putParcelableArrayList(INTENT_DATA, entities)
            fragment.arguments = data
            return fragment
        }
    }

    /**
     * 保存question的entities，来自参数传递或联网获取.
     */
    private var mEntites: ArrayList<PrefSettingEntity.PrefEntityContent>? = null

    override fun provideLayoutId(): Int {
        return if (mFrom == INTENT_FROM_SETTING) {
            R.layout.fragment_preference_setting
        } else {
            R.layout.fragment_preference_setting_guide
        }
    }

    override fun onHandleArguments(extras: Bundle) {
        super.onHandleArguments(extras)
        mFrom = extras.getInt(INTENT_FROM, INTENT_FROM_SETTING)
        // Stays null when no list was passed, and that is what sends onViewCreated down the
        // network path.
        mEntites = extras.getParcelableArrayList(INTENT_DATA)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        if (mEntites == null) {
            // 从设置页面进来,需联网获取数据
            pref_loading.showLoading()

            // The request runs on the io scheduler, delivers its result on the main thread, and is
            // tied to the fragment lifecycle through bindToLifecycle.
            ApiClient.getInstance()
                .getService(IAppService::class.java)
                .getPref(0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe({
                    // A success code with null data or null content is treated like a failure and
                    // shows the error state.
                    if (it.code == ApiConfig.SUCCESS_CODE && it.data?.content != null) {
                        pref_loading.showContent()
                        mEntites = it.data.content
                        showData()
                    } else {
                        pref_loading.showError()
                    }
                }, {
                    pref_loading.showError()
                })
        } else {
            // 从引导页进来,直接显示数据
            pref_loading.showContent()
            PrefContentHolder.prefContents = null
            showData()
        }
    }

    private fun showData() {
        // 加载已选中的答案
        val selectedIds = MmkvUtils.getStringSet(PrefKeys.USER_PREFERENCES, LinkedHashSet())
        // Counts matching answers, not questions: two picked answers in one question give 2 here
        // but 1 in the select callback. Only whether the count is above zero matters to
        // initCommitBtn.
        var selectedCount = 0

        // Marks each stored id as already uploaded, so saved choices show as selected before the
        // adapter is built; ids are compared as strings because they are stored that way.
        mEntites?.forEach { entitiesContent ->
            entitiesContent.answer?.forEach { answer ->
                if (selectedIds.contains(answer.id.toString())) {
                    answer.selectType = AnswerEntity.SELECTED_AFTER_UPLOAD
                    selectedCount++
                }
            }
        }

        // 根据选中数量更新提交按钮状态
        initCommitBtn(selectedCount)

        rv_questions.layoutManager = LinearLayoutManager(mActivity)
        val layoutId = if (mFrom == INTENT_FROM_SETTING) {
            R.layout.preference_setting_item
        } else {
            R.layout.preference_setting_item_guide
        }

        // The adapter gets the mEntites list itself, and the callback and commit handler read
        // selectType from those same answer objects.
        val adapter = PrefSettingAdapter(layoutId, mEntites)
        adapter.setLayoutMode(mFrom)
        adapter.setSelectCallback {
            // 每当选项状态改变时，统计含选中项（type = 1 或 2）的问题数并更新按钮
            var selectedCount = 0
            mEntites?.forEach { entitiesContent ->
                for (answer in entitiesContent.answer) {
                    // Both the fresh and the uploaded state count as chosen; the break stops at
                    // the first chosen answer, so each question adds at most one.
                    if (answer.selectType == AnswerEntity.SELECTED || answer.selectType == AnswerEntity.SELECTED_AFTER_UPLOAD) {
                        selectedCount++
                        break
                    }
                }
            }
            initCommitBtn(selectedCount)
        }

        rv_questions.adapter = adapter

        tv_commit.setOnClickListener {
            // The event and the success toast fire before the ids are saved and do not depend on
            // the save.
            AnalyticsUtils.sendEvent("biaoqian_tijiao")
            ToastUtil.show("提交成功")
            // 保存选中的答案到 MMKV
            mEntites?.let { entitiesList ->
                val selectedIds = mutableSetOf<String>()
                entitiesList.forEach { entitiesContent ->
                    entitiesContent.answer.forEach { answer ->
                        if (answer.selectType == AnswerEntity.SELECTED || answer.selectType == AnswerEntity.SELECTED_AFTER_UPLOAD) {
                            selectedIds.add(answer.id.toString())
                        }
                    }
                }
                // Replaces the whole stored set, so answers deselected since the last save are
                // dropped.
                MmkvUtils.putStringSet(PrefKeys.USER_PREFERENCES, selectedIds)
            }
            // From the guide the activity closes after saving; from settings the screen stays open
            // and switches to its re-edit look.
            if (mFrom == INTENT_FROM_GUIDE) {
                mActivity.finish()
            } else {
                tv_commit.text = "重新修改"
                tv_commit.setBackgroundResource(R.drawable.preference_commit_bg2)
                tv_commit.setTextColor(ResourceUtils.getColor(R.color.main_color))
                // Turns fresh selections into the uploaded state so the list matches what was just
                // stored, then redraws every row.
                mEntites?.forEach { entitiesContent ->
                    entitiesContent.answer.forEach { answer ->
                        if (answer.selectType == AnswerEntity.SELECTED) {
                            answer.selectType = AnswerEntity.SELECTED_AFTER_UPLOAD
                        }
                    }
                }
                adapter.notifyDataSetChanged()
            }
        }
    }


    /**
     * 根据选中数量更新提交按钮状态
     */
    private fun initCommitBtn(enableCnt: Int) {
        // Each selection change runs this again and sets the text back to 提交, which replaces the
        // re-edit text set after a settings commit; zero selected questions disable the button.
        val hasSelection = enableCnt > 0

        // 根据是否有选中项更新按钮
        if (hasSelection) {
            // 有选中项，可用
            tv_commit.text = "提交"
            tv_commit.isEnabled = true
            tv_commit.setBackgroundResource(R.drawable.preference_commit_bg1)
            tv_commit.setTextColor(ResourceUtils.getColor(R.color.white))
        } else {
            // 没有选中项，不可用，恢复默认样式
            tv_commit.text = "提交"
            tv_commit.isEnabled = false
            tv_commit.setBackgroundResource(R.drawable.preference_commit_bg3)
            tv_commit.setTextColor(ResourceUtils.getColor(R.color.color_999999))
        }
    }
}
