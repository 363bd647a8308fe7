/*
 * Base activity that runs a fixed creation sequence for subclasses. onCreate applies the theme
 * hook, calls super, sets up the status bar and content view, and wires the common back button and
 * title views. It then hands intent extras to onHandleArguments and calls onViewInitialized and
 * performDataRequest. Returning true from onInterceptPageCreate skips all of this. A per-activity
 * Handler backs the post helpers and toasts; onDestroy clears and nulls it, after which posts are
 * silently dropped. onResume and onPause are forwarded to MobclickAgent.
 */
package com.melvetro.recipe.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.base.fragmention.SupportActivity;
import com.melvetro.recipe.R;
import com.melvetro.recipe.RecipeApp;
import com.umeng.analytics.MobclickAgent;

import app.util.StatusBarHelper;

import me.drakeet.support.toast.ToastCompat;

public abstract class BaseActivity extends SupportActivity {
    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs the activity.
     */
    private Handler mHandler = new Handler();

    public Context mContext;

    /**
     * The creation time in milliseconds, as a string.
     */
    public String uniqueTag = String.valueOf(System.currentTimeMillis());

    @LayoutRes
    public abstract int provideContentView();

    public abstract void onViewInitialized(Bundle savedInstanceState);

    public abstract void performDataRequest();

    public void onHandleArguments(@NonNull Bundle arguments) {
    }

    /**
     * Does nothing once onDestroy has nulled mHandler.
     */
    public void handlerPost(Runnable runnable) {
        if (mHandler != null) {
            mHandler.post(runnable);
        }
    }

    public void handlerPostDelayed(Runnable runnable, long delayMillis) {
        if (mHandler != null) {
            mHandler.postDelayed(runnable, delayMillis);
        }
    }

    public void onConfigWindowFeatureAndStatusBar() {
        StatusBarHelper.setStatusBarDarkMode(this, isDarkStatusBar());
    }

    /**
     * Runs before super.onCreate; the default does nothing.
     */
    public void onConfigWindowThemeBeforeSuper() {
    }

    /**
     * Returning true makes onCreate call only super.onCreate, so no content view, title, arguments
     * or data request are set up.
     */
    public boolean onInterceptPageCreate() {
        return false;
    }

    public boolean isDarkStatusBar() {
        return true;
    }

    public boolean isPagePathStatisticsEnabled() {
        return true;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        if (onInterceptPageCreate()) {
            super.onCreate(savedInstanceState);
        } else {
            onConfigWindowThemeBeforeSuper();
            super.onCreate(savedInstanceState);
            mContext = this;

            onConfigWindowFeatureAndStatusBar();
            // -1 skips setContentView; any other value is used as a layout resource.
            if (provideContentView() != -1) {
                setContentView(provideContentView());
            }
            StatusBarHelper.fitStatusBarView(findViewById(R.id.status_bar));

            // Layouts that contain iv_back get a back button that finishes the activity; layouts
            // without it are left alone.
            View ivBack = findViewById(R.id.iv_back);
            if (ivBack != null) {
                ivBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }

            // Looked up after setContentView; it stays null when the layout lacks tv_page_title,
            // which makes setPageTitle a no-op.
            tvTitle = findViewById(R.id.tv_page_title);

            // Extras are handed over before onViewInitialized, so views can use the parsed
            // arguments.
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                onHandleArguments(extras);
            }

            onViewInitialized(savedInstanceState);
            performDataRequest();
        }
    }

    private TextView tvTitle;

    public void setPageTitle(String title) {
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Removes all pending runnables, including queued toasts, so none run after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    public void showToast(final String text) {
        if (!TextUtils.isEmpty(text) && mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Posting to mHandler lets callers on other threads show the toast on the
                    // handler's thread; the application context keeps this activity out of the
                    // toast.
                    ToastCompat.makeText(RecipeApp.appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
