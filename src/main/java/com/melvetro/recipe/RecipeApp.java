/*
 * Application entry point that keeps the base context and a main-thread Handler in static fields.
 * In onCreate it sets up the SDK, key-value storage, logging and use-time tracking. It then runs
 * the full app initialization only if privacy consent was already saved.
 */
package com.melvetro.recipe;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drarorix.business.BusinessSdk;

import com.common.app.config.AppConstants;
import app.core.InitHelper;
import app.util.Logger;
import app.util.MmkvUtils;
import com.sdk.init.SdkInitializer;

public class RecipeApp extends Application {

    public static Context appContext;
    public static Handler mainHandler;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Assigned in attachBaseContext, which runs before onCreate, so the statics are set before
        // the onCreate steps below.
        appContext = base;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SdkInitializer.init(this);

        MmkvUtils.initialize(this);

        Logger.setEnabled(false);

        BusinessSdk.registerUseTimeListener(this, false);

        // Full initialization only once the privacy terms were agreed
        if (MmkvUtils.getBoolean(app.config.PrefKeys.KEY_PRIVACY_AGREED)) {
            // SplashActivity.agreePrivacy makes the same call with false after consent, so first
            // launches and later launches run the same initialization.
            InitHelper.appInit(this, false);
        }
    }
}
