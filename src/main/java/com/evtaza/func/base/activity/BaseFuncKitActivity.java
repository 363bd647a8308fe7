/*
 * Drives page setup from onCreate through overridable hooks in a fixed order: theme hook,
 * framework creation, window setup, layout, argument handling, initContent, then
 * performDataRequest. Subclasses supply the layout, content and data steps. Fragments can be added
 * while being tracked in a list, so that a later add can hide the last one, or replaced in a
 * container. Runnables are posted on a handler that onDestroy empties and discards.
 */
package com.evtaza.func.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evtaza.func.base.fragment.BaseFuncKitFragment;

import app.util.Logger;
import kit.func.core.util.WindowUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFuncKitActivity extends FragmentActivity {
    public Context activityContext;
    private List<BaseFuncKitFragment> fragmentList = new ArrayList<>();
    private List<FragmentTransaction> pendingTransactions = new ArrayList<>();
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the activity; onDestroy nulls it, after which handlerPost and handlerPostDelayed do nothing.
     */
    private Handler handler = new Handler();
    /**
     * The construction time in milliseconds as a decimal string, fixed for the activity's life and
     * returned by getUniqueId.
     */
    private String uniqueId = String.valueOf(System.currentTimeMillis());

    // commit: commit() (which throws once the state is saved) instead of commitAllowingStateLoss()
    private BaseFuncKitFragment addFragmentInternal(int containerId, BaseFuncKitFragment baseFuncKitFragment, boolean addToBackStack, boolean hidePrevious, boolean commit, boolean unused) {
        // The fragment's own uniqueTag names it in the container and, when it is added to the back
        // stack, names the back stack entry too.
        String tag = baseFuncKitFragment.uniqueTag;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(containerId, baseFuncKitFragment, tag);
        if (addToBackStack) {
            // Hiding also needs addToBackStack; the target is the fragment most recently added
            // through this method, e.g. with two tracked fragments the one at index 1 is hidden.
            if (hidePrevious && this.fragmentList.size() >= 1) {
                transaction.hide(this.fragmentList.get(this.fragmentList.size() - 1));
            }
            transaction.addToBackStack(tag);
        }
        // Either commit is run at once by executePendingTransactions below.
        if (commit) {
            transaction.commit();
        } else {
            this.pendingTransactions.add(transaction);
            transaction.commitAllowingStateLoss();
        }
        supportFragmentManager.executePendingTransactions();
        // The list is appended only after the transaction has run, so the next add with
        // hidePrevious sees this fragment as the last one.
        this.fragmentList.add(baseFuncKitFragment);
        return baseFuncKitFragment;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public boolean isPagePathStatisticsEnabled() {
        return true;
    }

    public BaseFuncKitFragment addFragment(int containerId, BaseFuncKitFragment baseFuncKitFragment) {
        // Defaults to no back stack, no hiding and a commit that allows state loss.
        return addFragmentWithCommitMode(containerId, baseFuncKitFragment, false);
    }

    public BaseFuncKitFragment addFragmentWithCommitMode(int containerId, BaseFuncKitFragment baseFuncKitFragment, boolean commit) {
        return addFragmentInternal(containerId, baseFuncKitFragment, false, false, commit, false);
    }

    public void replaceFragment(Fragment fragment, @IdRes int containerId) {
        replaceFragmentInternal(fragment, containerId, false);
    }

    public void replaceFragmentInternal(Fragment fragment, @IdRes int containerId, boolean addToBackStack) {
        try {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // replace removes the fragments already in the container; no tag is given, and a back
            // stack entry has no name. The commit runs later on the main thread, and any exception
            // thrown here is printed, not rethrown.
            transaction.replace(containerId, fragment);
            if (addToBackStack) {
                transaction.addToBackStack(null);
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handlerPost(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public void handlerPostDelayed(Runnable runnable, long delayMillis) {
        if (handler != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public abstract void initContent();

    public abstract void performDataRequest();

    @LayoutRes
    public abstract int provideContentView();

    public void onConfigWindowFeatureAndStatusBar() {
        WindowUtils.setupWindow(this);
    }

    public void onConfigWindowThemeBeforeSuper() {
    }

    public void onHandleArguments(@NonNull Bundle bundle) {
    }

    public boolean onInterceptPageCreate() {
        return false;
    }

    public void onCreate(Bundle bundle) {
        Logger.debug("COMP", getClass().getSimpleName() + ", onCreate...start");
        // A true result skips everything below except the framework creation, so there is no
        // layout, argument handling, initContent or performDataRequest.
        if (onInterceptPageCreate()) {
            super.onCreate(bundle);
            return;
        }
        // This hook runs before super.onCreate, so a theme set here applies when the framework
        // creates the window.
        onConfigWindowThemeBeforeSuper();
        super.onCreate(bundle);
        this.activityContext = this;
        onConfigWindowFeatureAndStatusBar();
        // A value of -1 means no layout is set; the method is called twice, so it must return the
        // same value both times.
        if (provideContentView() != -1) {
            setContentView(provideContentView());
        }
        Bundle extras = getIntent().getExtras();
        // Without extras onHandleArguments is never called, so the fields it fills keep their
        // defaults when initContent runs.
        if (extras != null) {
            onHandleArguments(extras);
        }
        initContent();
        performDataRequest();
        Logger.debug("COMP", getClass().getSimpleName() + ", onCreate...end");
    }

    public void onDestroy() {
        super.onDestroy();
        Logger.debug("COMP", getClass().getSimpleName() + ", onDestroy...");
        if (handler != null) {
            // Passing null removes every pending runnable and message, so nothing posted through
            // handlerPost runs after destruction.
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void onPause() {
        super.onPause();
        Logger.debug("COMP", getClass().getSimpleName() + ", onPause...");
    }

    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }

    public void onResume() {
        super.onResume();
        Logger.debug("COMP", getClass().getSimpleName() + ", onResume...");
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    public void onStop() {
        super.onStop();
        Logger.debug("COMP", getClass().getSimpleName() + ", onStop...");
    }
}
