/*
 * Base activity that sets up the immersive status bar when AppInfoConfig asks for it. It then
 * inflates the subclass layout from getLayoutId and calls initView, in that order, so initView can
 * look up views. It also offers a handler that forwards messages to onMessage.
 */
package com.drarorix.about.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import lib.appinfo.core.AppInfoConfig;
import lib.appinfo.core.ui.statusbar.StatusBarHelper;

import java.lang.ref.WeakReference;

public abstract class BaseActivity2 extends FragmentActivity {
    public Context context;
    /**
     * Created with the activity; its weak reference lets messages arriving after the activity is
     * collected be dropped instead of delivered.
     */
    public ActivityHandler handler = new ActivityHandler(this);

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public abstract @LayoutRes
    int getLayoutId();

    public void onMessage(Message msg) {
        // Override me
    }

    public boolean shouldShowDebugInfo() {
        AppInfoConfig configuration = AppInfoConfig.getInstance(this);
        return configuration.isShowDebugInfo();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before initView so subclasses can use context there.
        context = this;
        AppInfoConfig configuration = AppInfoConfig.getInstance(this);
        if (configuration.isImmersiveStatusBar()) {
            StatusBarHelper.init(this, shouldShowDebugInfo());
        }
        setContentView(getLayoutId());
        initView(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The configuration is read again here, so the status bar teardown runs only if the flag
        // is on at destroy time.
        if (AppInfoConfig.getInstance(context).isImmersiveStatusBar()) {
            StatusBarHelper.destroy(this);
        }
    }

    public static class ActivityHandler extends Handler {

        private final WeakReference<BaseActivity2> activityRef;

        public ActivityHandler(BaseActivity2 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity2 activity = activityRef.get();
            if (activity != null) {
                activity.onMessage(msg);
            }
        }
    }
}
