/*
 * Starts the app's SDKs and shared services from one entry point, appInit. It sets up telephony,
 * analytics pre-init, crash reporting, MobSDK, the API client, the business SDK and the function
 * kit on the calling thread, then hands the rest of the setup to TaskExecutor. UMConfigure.preInit
 * runs before the background task is queued, so it always precedes UMConfigure.init. AppConfig is
 * set up only in the main process; every other step runs in each process that calls appInit.
 */
package app.core

import android.app.Application
import app.about.AboutHelper
import app.data.api.ApiConfig
import app.feedback.FeedbackHelper
import app.net.ApiClient
import app.config.PrefKeys
import app.push.PushManager
import app.task.AppConfig
import app.task.TaskExecutor
import app.util.AccountUtils
import app.util.MmkvUtils
import app.util.ProcessUtils
import app.util.ResourceUtils
import com.melvetro.recipe.event.AdClickReachMaxEvent
import com.drarorix.business.BusinessConfig
import com.drarorix.business.BusinessSdk
import com.lanlelin.core.utils.telephony.TelephonyWrapper
import com.evtaza.func.FuncKitConfig
import com.evtaza.func.FunctionKit
import com.mob.MobSDK
import com.melvetro.recipe.R
import com.tencent.bugly.Bugly
import com.umeng.commonsdk.UMConfigure
import common.CommonInitializer
import io.reactivex.plugins.RxJavaPlugins
import org.greenrobot.eventbus.EventBus
import thirdparty.kit.KitInitializer
import thirdparty.kit.config.KitSettings

class InitHelper {

    companion object {

        @JvmStatic
        fun appInit(context: Application, debug: Boolean) {

            // This must run before initBusiness, which reads the IMEI and Android ID from
            // TelephonyWrapper.
            TelephonyWrapper.init(true, null)

            UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", AccountUtils.getChannel(context))

            UMConfigure.setLogEnabled(debug)

            Bugly.init(context, "YOUR_BUGLY_APP_ID", debug)

            MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET")

            ApiClient.getInstance().init(ApiConfig.HTTP_KEY)


            initBusiness(context)


            FunctionKit.init(
                    context, FuncKitConfig.Builder()
                    .setPackageName("com.melvetro.recipe")
                    .setHttpKey(ApiConfig.HTTP_KEY)
                    .setLogEnable(false)
                    .build()
            )

            KitInitializer.init(context)

            KitSettings.setDebug(false)

            // Installing a handler replaces RxJava's default for undeliverable errors, which would
            // otherwise go to the thread's uncaught-exception handler.
            RxJavaPlugins.setErrorHandler { e -> ignoreError(e) }

            // appInit can run in several processes, and AppConfig is initialised only in the main
            // one.
            if (ProcessUtils.isMainProcess(context)) {
                AppConfig.init(context)
            }

            // appInit returns without waiting for these libraries, so code that runs straight
            // after startup cannot count on them being ready.
            TaskExecutor.getInstance().execute { initLibraries(context) }
        }

        /**
         * Runs on a TaskExecutor thread; UMConfigure.init depends on the preInit call that appInit
         * has already made on the calling thread.
         */
        private fun initLibraries(context: Application) {
            UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, "")

            MobSDK.submitPolicyGrantResult(true, null)

            PushManager.initPush(context)

            FeedbackHelper.initFeedback(context)

            AboutHelper.setupTitleBar(context)

            CommonInitializer.init(context)
        }

        private fun initBusiness(application: Application) {
            // Yields -1 when no first-launch time has been stored, and that value is passed on
            // unchanged to setFirstLaunchTime.
            val firstLaunchTime = MmkvUtils.getLong(
                PrefKeys.FIRST_LAUNCH_TIME,
                -1
            )
            val businessConfig = BusinessConfig.Builder()
                    .setCsjAppId("YOUR_CSJ_APP_ID")
                    .setGdtAppId("YOUR_GDT_APP_ID")
                    .setKsAppId("")
                    .setAppName(ResourceUtils.getString(R.string.app_name))
                    .setChannel(AccountUtils.getChannel(application))
                    .setHttpKey("YOUR_BUSINESS_HTTP_KEY")
                    .setStaticsHttpKey("YOUR_BUSINESS_STATICS_HTTP_KEY")
                    .setGroMoreAppId("")
                    .setFirstLaunchTime(firstLaunchTime)
                    .setImei(TelephonyWrapper.getImei())
                    .setAndroidId(TelephonyWrapper.getAndroidId())
                    .setAdClickListener { postAdClickEvent() }
                    .build()
            BusinessSdk.init(application, businessConfig, false)
        }

        /**
         * Called by the business SDK through the ad-click listener; each call posts a fresh event
         * to every EventBus subscriber of AdClickReachMaxEvent.
         */
        private fun postAdClickEvent() {
            EventBus.getDefault().post(AdClickReachMaxEvent())
        }

        // Errors reaching the global Rx handler are swallowed
        private fun ignoreError(t: Throwable?) {
        }

    }

}
