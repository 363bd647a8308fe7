/*
 * Shows feed ads inside list items and loads express ads through ExpressAd. When an item is bound,
 * dealItem reads the FeedAdEntity's status and closed flag and changes the container and the
 * status to match. The callback from loadItemAd writes status, closed, adView and adHeight into
 * that same entity and tells an IAdCallback, so the two share state only through those fields.
 * loadAd does not use an entity: it puts the loaded view straight into its container. release
 * destroys the ad that carries a given tag.
 */
package com.melvetro.recipe.helper

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.core.AdEventReporter
import com.melvetro.recipe.R
import com.melvetro.recipe.main.entity.FeedAdEntity
import com.drarorix.business.express.ExpressAd
import com.drarorix.business.express.ExpressConfig
import com.drarorix.business.express.IExpressCallback
import com.drarorix.business.helper.AdClickHelper
import com.drarorix.business.utils.BusDensityUtils

/**
 * Holds only companion functions and the callback interface, with no instance state.
 */
class ExpressAdHelper {
    companion object {

        /**
         * @return true :正常处理，false：非正常处理，需要return
         */
        fun dealItem(adParent: View?, adContainer: ViewGroup, adEntity: FeedAdEntity): Boolean {
            // The tag is set before any branch, so the container carries the entity's name plus
            // unique mark whatever the status is.
            adContainer.tag = adEntity.adName + adEntity.uniqueMark
            // Only closed == 0 shows the parent, and any other value hides it; a null adParent
            // skips this step.
            if (adEntity.closed == 0) {
                adParent?.visibility = View.VISIBLE
            } else {
                adParent?.visibility = View.GONE
            }
            // Unstarted: the container is cleared, a placeholder drawable is shown and the
            // function returns true.
            if (adEntity.status == FeedAdEntity.LOAD_AD_UN_START) {
                adContainer.setBackgroundResource(R.drawable.image_holder_small)
                adContainer.removeAllViews()
                return true
            } else if (adEntity.status == FeedAdEntity.LOAD_AD_SUCCESS_WITHOUT_RENDER) {
                adContainer.setBackgroundResource(R.color.white)
                adEntity.status = FeedAdEntity.LOAD_AD_SUCCESS
                (adEntity.adView.parent as ViewGroup?)?.removeView(adEntity.adView)
                adContainer.removeAllViews()
                // adHeight may be WRAP_CONTENT, because loadItemAd stores that value when the
                // reported height is not positive.
                adContainer.layoutParams.height = adEntity.adHeight
                adContainer.addView(adEntity.adView)
                return false
            } else if (adEntity.status == FeedAdEntity.LOAD_AD_SUCCESS_UPDATE_FAIL) {
                adContainer.setBackgroundResource(R.color.white)
                adEntity.status = FeedAdEntity.LOAD_AD_SUCCESS_UPDATING
                (adEntity.adView.parent as ViewGroup?)?.removeView(adEntity.adView)
                adContainer.removeAllViews()
                adContainer.layoutParams.height = adEntity.adHeight
                adContainer.addView(adEntity.adView)
                return true
            } else if (adEntity.status == FeedAdEntity.LOAD_AD_SUCCESS_UPDATING) {
                adContainer.setBackgroundResource(R.color.white)
                (adEntity.adView.parent as ViewGroup?)?.removeView(adEntity.adView)
                adContainer.removeAllViews()
                adContainer.layoutParams.height = adEntity.adHeight
                adContainer.addView(adEntity.adView)
                return true
            } else if (adEntity.status == FeedAdEntity.LOAD_AD_SUCCESS) {
                adContainer.setBackgroundResource(R.color.white)
                adEntity.status = FeedAdEntity.LOAD_AD_SUCCESS_UPDATING
                (adEntity.adView.parent as ViewGroup?)?.removeView(adEntity.adView)
                adContainer.removeAllViews()
                adContainer.layoutParams.height = adEntity.adHeight
                adContainer.addView(adEntity.adView)
                return true
            } else if (adEntity.status == FeedAdEntity.LOAD_AD_ING) {
                adContainer.setBackgroundResource(R.drawable.image_holder_small)
                adContainer.removeAllViews()
                return false
            } else if (adEntity.status == FeedAdEntity.LOAD_AD_CLOSED
                || adEntity.status == FeedAdEntity.LOAD_AD_FAILED
                || adEntity.status == FeedAdEntity.LOAD_AD_NOT_SHOW
            ) {
                adContainer.removeAllViews()
                // FAILED shows the placeholder and falls through to return true. CLOSED and
                // NOT_SHOW leave the container empty and return false.
                if (adEntity.status != FeedAdEntity.LOAD_AD_CLOSED && adEntity.status != FeedAdEntity.LOAD_AD_NOT_SHOW) {
                    adContainer.setBackgroundResource(R.drawable.image_holder_small)
                } else {
                    return false
                }
            }
            // It is also reached by any status that no branch matches, and then the container's
            // views are left as they were.
            return true
        }

        /**
         * Destroys the ExpressAd ad for this tag; the tag is the same one passed to loadAd or
         * loadItemAd.
         */
        fun release(tag: String?) {
            ExpressAd.destroyExpressAd(tag)
        }

        /**
         * width is in pixels and is changed to dp for the ad config. Each callback acts on the
         * given container directly.
         */
        fun loadAd(
            activity: Activity,
            adName: String,
            tag: String?,
            container: ViewGroup,
            width: Int
        ) {
            ExpressAd.loadAd(
                ExpressConfig.Builder()
                    .setActivity(activity)
                    .setAdName(adName)
                    .setViewWidth(BusDensityUtils.pxToDp(width).toInt())
                    .setContainer(container)
                    .setTag(tag)
                    .setCallback(object : IExpressCallback {

                        override fun onFail(code: Int, msg: String, codeId: String) {
                            AdEventReporter.reportAdLoadFail("${adName}_shib", code, msg, codeId)
                        }

                        override fun onAdLoaded(view: View, height: Int) {
                            container.addView(view)

                            // A height that is not positive, for example 0, gives WRAP_CONTENT
                            // instead of a fixed height.
                            if (height > 0) {

                                container.layoutParams.height = height
                            } else {

                                container.layoutParams.height =
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                            }
                        }

                        override fun notShowAd() {

                        }

                        // Removes the ad view and gives the container a height of 0, so it takes
                        // up no room in the layout.
                        override fun onClickAdClose(type: String) {
                            container.removeAllViews()
                            container.layoutParams.height = 0
                        }

                        override fun onError(code: Int, msg: String, codeId: String) {
                            //自定义逻辑 可用于防误点处理
                            if (AdClickHelper.exceedMaxClickCnt()) {
                                // Uses the close path to collapse the container only after the
                                // click limit has been passed.
                                onClickAdClose("")
                            }
                        }

                        override fun onAdShow(type: String, count: Int, adId: String) {
                            // The event name is adName with a fixed suffix; clicks and load
                            // failures use other suffixes.
                            AdEventReporter.reportAdEvent("${adName}_zhanx", adId)
                        }

                        override fun onAdClick(
                            type: String,
                            codeId: String
                        ) {
                            AdEventReporter.reportAdEvent("${adName}_dianj", codeId)
                        }
                    })
                    .build()
            )
        }

        /**
         * Unlike loadAd, it never adds views to the container. It stores the result in the entity
         * and leaves it to the next dealItem call to attach it.
         */
        fun loadItemAd(
            activity: Activity,
            adName: String,
            tag: String?,
            entity: FeedAdEntity,
            container: ViewGroup,
            itemView: View,
            width: Int,
            callback: IAdCallback?
        ) {
            ExpressAd.loadAd(
                ExpressConfig.Builder()
                    .setActivity(activity)
                    .setAdName(adName)
                    .setViewWidth(BusDensityUtils.pxToDp(width).toInt())
                    .setContainer(container)
                    .setTag(tag)
                    .setCallback(object : IExpressCallback {

                        override fun onFail(code: Int, msg: String, codeId: String) {
                            AdEventReporter.reportAdLoadFail("${adName}_shib", code, msg, codeId)
                        }

                        override fun onAdLoaded(adView: View, adHeight: Int) {
                            // This status makes the next dealItem call attach adView and set its
                            // height.
                            entity.status = FeedAdEntity.LOAD_AD_SUCCESS_WITHOUT_RENDER
                            entity.adView = adView
                            // For example, a reported height of 0 is stored as WRAP_CONTENT, and
                            // 300 is stored as 300.
                            entity.adHeight = if (adHeight > 0) adHeight else ViewGroup.LayoutParams.WRAP_CONTENT
                            callback?.onAdLoadSuccess(entity)
                        }

                        override fun notShowAd() {
                            // NOT_SHOW makes dealItem clear the container and return false.
                            entity.status = FeedAdEntity.LOAD_AD_NOT_SHOW
                            callback?.onClose(entity)
                        }

                        override fun onAdShow(type: String, count: Int, adId: String) {
                            AdEventReporter.reportAdEvent("${adName}_zhanx", adId)
                        }

                        override fun onClickAdClose(type: String) {
                            // closed = 1 makes dealItem hide adParent on the next bind.
                            entity.closed = 1
                            entity.status = FeedAdEntity.LOAD_AD_CLOSED
                            callback?.onClose(entity)
                        }

                        override fun onError(code: Int, msg: String, codeId: String) {
                            //自定义逻辑 可用于防误点处理
                            if (AdClickHelper.exceedMaxClickCnt()) {
                                // Past the click limit the ad is treated as not shown, and the
                                // entity is set to NOT_SHOW and onClose is called.
                                notShowAd()
                            } else {
                                // Otherwise onError does not call the callback. If a refresh was
                                // in progress, UPDATE_FAIL is set, so dealItem keeps showing the
                                // old view; any other status becomes FAILED.
                                if (entity.status != FeedAdEntity.LOAD_AD_SUCCESS_UPDATING) {
                                    entity.status = FeedAdEntity.LOAD_AD_FAILED
                                } else {
                                    entity.status = FeedAdEntity.LOAD_AD_SUCCESS_UPDATE_FAIL
                                }
                            }
                        }

                        override fun onAdClick(type: String, codeId: String) {
                            AdEventReporter.reportAdEvent("${adName}_dianj", codeId)
                        }
                    })
                    .build()
            )
        }

        /**
         * loadItemAd calls this interface: after a load, and when the ad is closed or not shown.
         */
        interface IAdCallback {

            fun onAdLoadSuccess(entity: FeedAdEntity?)

            fun onClose(entity: FeedAdEntity?)
        }
    }
}
