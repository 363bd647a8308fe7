/*
 * Provides an abstract FragmentActivity whose onCreate runs a fixed sequence of hooks: a theme
 * hook before super.onCreate, status bar setup, the subclass layout, argument parsing from the
 * launch intent extras, and then initViews and performDataRequest. Subclasses supply the three
 * abstract methods and may override the optional hooks; onInterceptPageCreate can skip the whole
 * sequence. A Handler owned by the activity backs handlerPost and handlerPostDelayed and is
 * cleared in onDestroy, while the replaceFragment helpers swap a fragment into a container view.
 */
package com.lanlelin.container.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import lib.kit.core.utils.LogUtils;
import lib.kit.core.utils.StatusBarUtils;

/**
 * 这个 CysBaseKitActivity 是一个基础的 Activity，它在 Android SDK 提供的 FragmentActivity 基础之上，提供了
 * 一些基础的功能，方便开发新页面：
 * 1、在 onCreate 中默认实现一些 UI 上的控制，以及对传入参数的处理
 * 2、在 onCreate 中调用实现类的抽象方法 provideContentView 获取到 UI 进行展示
 * 3、在 onCreate 中调用实现类的抽象方法 initViews 加载 UI 上的控件
 * 4、在 onCreate 中调用实现类的抽象方法 performDataRequest 请求数据展示在 UI 上
 */
public abstract class CysBaseKitActivity extends FragmentActivity {

    /**
     * Set to this only after super.onCreate, so it stays null when onInterceptPageCreate returns
     * true.
     */
    public Context context;
    /**
     * Created when the activity object is built, so it binds to that thread's Looper; it is nulled
     * in onDestroy, which is why both post methods check it first.
     */
    private Handler handler = new Handler();

    /**
     * 使用 Fragment 来填充 Activity
     *
     * @param fragment   用于填充的 Fragment
     * @param fragmentId Activity 中需要被 Fragment 填充的容器 Id
     */
    public void replaceFragment(Fragment fragment, @IdRes int fragmentId) {
        // With no back stack entry, pressing back does not return to the fragment that was
        // replaced.
        replaceFragmentOptionalBackStack(fragment, fragmentId, false);
    }

    /**
     * 使用 Fragment 来填充 Activity
     *
     * @param fragment   用于填充的 Fragment
     * @param fragmentId Activity 中需要被 Fragment 填充的容器 Id
     * @param addToStack 是否需要加入到返回栈中
     */
    public void replaceFragmentOptionalBackStack(Fragment fragment, @IdRes int fragmentId, boolean addToStack) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(fragmentId, fragment);
            if (addToStack) {
                transaction.addToBackStack(null);
            }
            // Commits even after onSaveInstanceState, where a plain commit would throw; the cost
            // is that the change can be lost when state is restored.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            // Failures are printed and swallowed, so the caller gets no signal.
            e.printStackTrace();
        }
    }

    public void handlerPost(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public void handlerPostDelayed(Runnable runnable, long delay) {
        if (handler != null) {
            handler.postDelayed(runnable, delay);
        }
    }

    /**
     * 配置窗口样式和状态栏
     */
    public void onConfigWindowFeatureAndStatusBar() {
        StatusBarUtils.configure(this);
    }

    /**
     * 配置窗口样式，请注意：[此方法的调用必须在 super.onCreate(savedInstanceState) 方法执行之前]
     */
    public void onConfigWindowThemeBeforeSuper() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.debug("COMP", getClass().getSimpleName() + ", onCreate...start");
        // An intercepted page still calls super.onCreate, as the framework requires, but skips the
        // theme, layout, arguments, initViews and performDataRequest steps.
        if (onInterceptPageCreate()) {
            super.onCreate(savedInstanceState);
            return;
        }
        // 配置窗口的自定义theme风格必须写在super.onCreate(savedInstanceState)前面
        onConfigWindowThemeBeforeSuper();

        // 初始化父类
        super.onCreate(savedInstanceState);

        // 初始化上下文
        context = this;
        // 配置顶部样式和状态栏样式
        onConfigWindowFeatureAndStatusBar();

        // 设置主体内容
        if (provideContentView() != -1) {
            // Runs only when provideContentView is not -1; it is called a second time here, so it
            // must return the same id on each call.
            setContentView(provideContentView());
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Parsed before initViews so subclasses can read fields set here while building their
            // views; it is not called when the intent carries no extras.
            onHandleArguments(extras);
        }

        // 初始化 UI
        initViews();
        // 执行数据请求
        performDataRequest();
        LogUtils.debug("COMP", getClass().getSimpleName() + ", onCreate...end");
    }

    /**
     * 是否拦截页面创建
     *
     * @return
     */
    public boolean onInterceptPageCreate() {
        return false;
    }

    /**
     * 是否开启页面路径统计
     *
     * @return
     */
    public boolean isPagePathStatisticsEnabled() {
        return true;
    }

    /**
     * 提供主体内容布局资源id
     *
     * @return 主体内容布局资源id
     */
    @LayoutRes
    public abstract int provideContentView();

    /**
     * 提供初始化 UI 的 View
     */
    public abstract void initViews();

    /**
     * 提供获取/加载数据的实现方法
     */
    public abstract void performDataRequest();

    /**
     * 处理 arguments
     *
     * @param arguments
     */
    public void onHandleArguments(@NonNull Bundle arguments) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug("COMP", getClass().getSimpleName() + ", onDestroy...");
        if (handler != null) {
            // Removes every pending runnable and message so none runs against the destroyed
            // activity; the handler is then dropped so later posts are no-ops.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug("COMP", getClass().getSimpleName() + ", onPause...");
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("COMP", getClass().getSimpleName() + ", onResume...");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.debug("COMP", getClass().getSimpleName() + ", onStop...");
    }
}
