/*
 * Fetches preference options and, about 29 seconds later, opens the preference reminder screen,
 * until the PREF_REMIND_SHOWN flag is set. The presenter observes the activity's lifecycle when
 * the activity is a LifecycleOwner. On ON_DESTROY it stops observing, cancels a pending timer and
 * starts a history trim. The fetch result is cached in PrefContentHolder and read when the timer
 * completes. If nothing is cached by then, no screen opens and the flag stays false, so a later
 * call tries again.
 */
package com.melvetro.recipe

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import app.base.ApiResponse
import app.data.api.ApiConfig
import app.config.PrefKeys
import app.core.PrefContentHolder
import app.database.dao.FoodRepository
import app.net.ApiClient
import app.util.MmkvUtils
import com.melvetro.recipe.base.BaseActivity
import com.melvetro.recipe.http.IAppService
import com.melvetro.recipe.setting.PrefSettingEntity
import com.melvetro.recipe.setting.PreferenceRemindActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class MainPresenter constructor(activity: Activity) : LifecycleObserver {

    /**
     * Holds the timer so onDestroy can cancel it before it completes and opens the reminder from a
     * destroyed activity.
     */
    private var preRemind: Disposable? = null

    private var mActivity: Activity? = null

    init {
        this.mActivity = activity

        if (activity is LifecycleOwner) {
            activity.lifecycle.addObserver(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {

        if (this.mActivity is LifecycleOwner) {
            (this.mActivity as LifecycleOwner).lifecycle.removeObserver(this)
        }

        // Counts history entries and trims the surplus above 200; the subscription is not kept.
        FoodRepository.getInstance().observeHistoryCount()
            .subscribe({ total ->  onCountTick(total) }, { throwable -> onCountError(throwable) })

        preRemind?.let{
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    companion object {

        private fun cachePrefData(response: ApiResponse<PrefSettingEntity>) {
            // Only a success code with non-null data and content replaces the cached list; any
            // other response keeps the earlier value.
            if (response.code == ApiConfig.SUCCESS_CODE) {
                response.data?.let {
                    if (it.content != null) {
                        PrefContentHolder.prefContents = it.content
                    }
                }
            }
        }

        private fun onPrefLoadError(throwable: Throwable) {
            //do nothing
        }

        private fun onTimerEmit(num: Long) {
            //do nothing
        }

        private fun onTimerError(throwable: Throwable) {
            //do nothing
        }

        private fun openPreferenceRemind(presenter: MainPresenter) {
            val act = presenter.mActivity
            val items = PrefContentHolder.prefContents
            if (act != null && items != null) {
                //先设置为true
                MmkvUtils.putBoolean(PrefKeys.PREF_REMIND_SHOWN, true)
                PreferenceRemindActivity.start(act, items)
            }
        }

        private fun onCountTick(total: Int) {
            // For example, a total of 250 trims 50 entries, leaving 200.
            if (total > 200) {
                FoodRepository.getInstance().trimHistory(total - 200).subscribe()
            }
        }

        private fun onCountError(throwable: Throwable) {

        }

    }

    fun dealPreferenceRemind(activity: BaseActivity) {
        if (!MmkvUtils.getBoolean(PrefKeys.PREF_REMIND_SHOWN, false)) {
            // The fetch is bound to the activity's lifecycle through bindToLifecycle and is not
            // stored in preRemind.
            ApiClient.getInstance().getService(IAppService::class.java).getPref(0).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).compose(activity.bindToLifecycle<ApiResponse<PrefSettingEntity>>()).subscribe(::cachePrefData, ::onPrefLoadError)
            // intervalRange emits 0 to 29, one per second starting at once, then completes right
            // after the last value at about 29 seconds; only completion opens the reminder.
            preRemind = Observable.intervalRange(0, 30, 0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(::onTimerEmit, ::onTimerError, { openPreferenceRemind(this) })
        }
    }

}
