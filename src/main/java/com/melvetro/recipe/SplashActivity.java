/*
 * Launch screen that gates startup on privacy consent. Without a stored agreement it shows the
 * privacy dialog, requests READ_PHONE_STATE, saves the agreement and initializes the app. With
 * one, it loads a two-stage splash ad. Ad timeout, skip, no-ad and error, plus an
 * AdClickReachMaxEvent from EventBus, lead to showSplashOrEnter(false). That call starts
 * MainActivity or posts HotStartEvent, then finishes. The hotStart flag is set in onCreate before
 * super, because BaseActivity's onCreate immediately runs performDataRequest.
 */
package com.melvetro.recipe;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.melvetro.recipe.base.BaseActivity;
import com.melvetro.recipe.browser.WebViewActivity;
import com.melvetro.recipe.browser.WebViewFragment;
import com.melvetro.recipe.event.AdClickReachMaxEvent;
import com.melvetro.recipe.event.HotStartEvent;
import com.drarorix.business.splash.twice.ITwiceSplashCallback;
import com.drarorix.business.splash.twice.TwiceSplashAd;
import com.drarorix.business.splash.twice.TwiceSplashConfig;
import com.drarorix.qpermissionui.listener.OnPrivacyCallback;

import app.base.BundleBuilder;
import com.common.app.config.AppConstants;
import app.core.AdEventReporter;
import app.core.InitHelper;
import com.common.app.privacy.PrivacyDialogHelper;
import app.util.DensityUtils;
import app.util.MmkvUtils;
import app.util.ScreenUtils;
import lib.permission.core.PermissionRequester;
import com.permission.request.callback.PermissionCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SplashActivity extends BaseActivity {

    private ViewGroup adContainer;
    /**
     * Set in onCreate when this activity is not the task root yet was opened by a MAIN/LAUNCHER
     * intent; it decides between starting MainActivity and posting HotStartEvent.
     */
    private boolean hotStart;

    @Override
    public int provideContentView() {
        return R.layout.activity_splash;
    }

    @Override
    public void onViewInitialized(Bundle savedInstanceState) {
        adContainer = findViewById(R.id.ad_container);
    }

    @Override
    public void performDataRequest() {
        // With consent already stored, the ad is loaded; otherwise consent comes first and
        // agreePrivacy enters without an ad on that launch.
        if (MmkvUtils.getBoolean(app.config.PrefKeys.KEY_PRIVACY_AGREED)) {
            showSplashOrEnter(true);
        } else {
            PrivacyDialogHelper.show(this, new OnPrivacyCallback() {
                @Override
                public void onPrivacyPolicyClick() {
                    BundleBuilder bundle = BundleBuilder.create()
                            .putString(WebViewFragment.KEY_URL, AppConstants.UrlConstants.PRIVACY_POLICY_URL)
                            .putString(WebViewFragment.KEY_TITLE, "隐私政策");
                    // The dialog callbacks only open the policy or protocol page in
                    // WebViewActivity; they do not record consent.
                    WebViewActivity.start(SplashActivity.this, WebViewFragment.class, bundle.build());
                }

                @Override
                public void onUserProtocolClick() {
                    BundleBuilder bundle = BundleBuilder.create()
                            .putString(WebViewFragment.KEY_URL, AppConstants.UrlConstants.USER_PROTOCOL_URL)
                            .putString(WebViewFragment.KEY_TITLE, "用户协议");
                    WebViewActivity.start(SplashActivity.this, WebViewFragment.class, bundle.build());
                }

                @Override
                public void onAgreeClick() {
                }

                @Override
                public void onPrivacyAndProtocolAgreed() {
                    // Both the grant and the refusal path call agreePrivacy, so the permission
                    // answer never blocks entry.
                    PermissionRequester.with(RecipeApp.appContext, "android.permission.READ_PHONE_STATE")
                            .request(new PermissionCallback() {
                                @Override
                                public void onResult(List<String> grantedList, List<String> userRefuseList) {
                                    agreePrivacy();
                                }

                                @Override
                                public void onDenied(List<String> userRefuseList) {
                                    agreePrivacy();
                                }
                            });
                }

                @Override
                public void onError() {
                }

                @Override
                public void onDisagreeClick() {
                    // Declining finishes without saving KEY_PRIVACY_AGREED, so the dialog appears
                    // again on the next launch.
                    finish();
                }
            });
        }
    }

    /**
     * The agreement flag and first-launch time are saved before InitHelper.appInit; that flag is
     * what RecipeApp checks to run the same initialization on later launches.
     */
    private void agreePrivacy() {
        MmkvUtils.putBoolean(app.config.PrefKeys.KEY_PRIVACY_AGREED, true);
        MmkvUtils.putLong(app.config.PrefKeys.FIRST_LAUNCH_TIME, System.currentTimeMillis());
        InitHelper.appInit(getApplication(), false);
        showSplashOrEnter(false);
    }

    /**
     * showAd true loads the splash ad and leaves navigation to its callbacks; false leaves
     * immediately for MainActivity or the hot-start event.
     */
    private void showSplashOrEnter(boolean showAd) {
        if (showAd) {
            TwiceSplashAd twiceSplashAd = new TwiceSplashAd();
            // The ad area is the full screen width by the screen height minus 110dp; for example,
            // at a density of 3 on a 1080x2340 screen that is 2340 - 330 = 2010 px tall.
            twiceSplashAd.loadAd(
                    new TwiceSplashConfig.Builder()
                            .setActivity(this)
                            .setContainer(adContainer)
                            .setContainerSize(ScreenUtils.getScreenWidth(),
                                    ScreenUtils.getScreenHeight() - DensityUtils.dpToPx(110.0F))
                            .setAdName("home_open_screen|home_open_screen_second")
                            .setTimeOut(10000)
                            .setCsjAppId("")
                            .setCsjDefaultSplashId("")
                            .setCallback(new ITwiceSplashCallback() {
                                @Override
                                public void onAdShow(String adName, int firmType, String adTag) {
                                    AdEventReporter.reportAdEvent("eckp_nzhanx", adTag);
                                }

                                @Override
                                public void onAdClick(String adName, String adTag) {
                                    AdEventReporter.reportAdEvent("eckp_ndianj", adTag);
                                }

                                @Override
                                public void onTimeOut() {
                                    // Timeout, skip, no-ad and error all continue into the app
                                    // without an ad.
                                    showSplashOrEnter(false);
                                }

                                @Override
                                public void onAdSkip(String adName) {
                                    showSplashOrEnter(false);
                                }

                                @Override
                                public void notShowAd() {
                                    showSplashOrEnter(false);
                                }

                                @Override
                                public void onError(int code, String message, String codeId) {
                                    showSplashOrEnter(false);
                                }

                                @Override
                                public void onFail(int code, String message, String codeId) {
                                    // Unlike onError, onFail only reports the failure and does not
                                    // navigate by itself.
                                    AdEventReporter.reportAdLoadFail("eckp_nshib", code, message, codeId);
                                }
                            })
                            .build());
        } else {
            // Cold start: push_data from the launch intent is forwarded to MainActivity;
            // getStringExtra yields null when the extra is absent, and the key is still put.
            if (!hotStart) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(this, MainActivity.class);
                if (getIntent() != null) {
                    bundle.putString("push_data",
                            getIntent().getStringExtra("push_data"));
                    intent.putExtras(bundle);
                }
                startActivity(intent);
            } else {
                // The task already has another root activity, so instead of starting MainActivity
                // again it only posts HotStartEvent for subscribers.
                EventBus.getDefault().post(new HotStartEvent());
            }
            finish();
            // Zero for both animations removes the transition when the splash closes.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A non-root splash opened by a plain launcher intent counts as a hot start; any other
        // intent leaves hotStart false.
        if (!isTaskRoot()) {
            try {
                Intent intent = getIntent();
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    hotStart = true;
                }
            } catch (Exception ignored) {
            }
        }

        // super runs after hotStart is computed, because BaseActivity.onCreate calls
        // performDataRequest, which can reach showSplashOrEnter.
        super.onCreate(savedInstanceState);
        // Registration is paired with unregister in onDestroy so the finished activity stops
        // receiving AdClickReachMaxEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An AdClickReachMaxEvent makes the splash enter the app, the same as a skipped ad.
     */
    @Subscribe
    public void onEvent(AdClickReachMaxEvent event) {
        showSplashOrEnter(false);
    }
}
