/*
 * Hosts one fragment whose class and arguments arrive in the intent. start packs both into extras,
 * and onHandleArguments unpacks them during onCreate. initContent then builds the fragment and
 * puts it in the container. onBackPressed lets that fragment take the back press first.
 */
package com.evtaza.func.base.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evtaza.func.R;
import com.evtaza.func.base.fragment.BaseFuncKitFragment;

import app.core.ActivityNavigator;
import app.base.BundleBuilder;
import app.util.Logger;

public class FragmentContainerFuncKitActivity extends BaseFuncKitActivity {
    public static final String fragmentClassKey = "param_fragment_class";
    public static final String fragmentExtrasKey = "param_fragment_extras";
    private Class<? extends BaseFuncKitFragment> fragmentClass;
    private Bundle fragmentExtras;
    private BaseFuncKitFragment currentFragment;

    private BaseFuncKitFragment instantiateFragment() {
        try {
            // Fragment.instantiate builds the class through its public no-argument constructor and
            // sets fragmentExtras as its arguments. Any failure, including a null fragmentClass
            // when no extras arrived or a class of another type, is logged and yields null.
            return (BaseFuncKitFragment) Fragment.instantiate(this, fragmentClass.getName(), fragmentExtras);
        } catch (Exception e) {
            Logger.error("Unable to instantiate fragment: " + e.getMessage());
            return null;
        }
    }

    public static void start(Context context, Class<? extends BaseFuncKitFragment> cls, Bundle bundle) {
        // The short form passes true for newTask.
        start(context, cls, true, bundle);
    }

    public void initContent() {
        BaseFuncKitFragment fragment = instantiateFragment();
        this.currentFragment = fragment;
        if (fragment != null) {
            replaceFragment(fragment, R.id.fun_kit_activity_container);
        }
    }

    public Bundle getFragmentExtras() {
        return this.fragmentExtras;
    }

    public void onBackPressed() {
        // When no fragment was created, or its canBackPressed is false, the default back handling
        // runs; otherwise only the fragment handles the press.
        if (this.currentFragment == null || !this.currentFragment.canBackPressed()) {
            super.onBackPressed();
        } else {
            this.currentFragment.onBackPressed();
        }
    }

    public void onHandleArguments(@NonNull Bundle bundle) {
        super.onHandleArguments(bundle);
        if (bundle != null) {
            // A missing key yields null for either field; the class comes back through
            // getSerializable because Class is Serializable.
            this.fragmentClass = (Class<? extends BaseFuncKitFragment>) bundle.getSerializable(fragmentClassKey);
            this.fragmentExtras = bundle.getBundle(fragmentExtrasKey);
        }
    }

    public void performDataRequest() {
    }

    public int provideContentView() {
        return R.layout.func_kit_activity_fragment_container;
    }

    public static void start(Context context, Class<? extends BaseFuncKitFragment> cls, boolean newTask, Bundle bundle) {
        // The class and the extras travel under the two keys that onHandleArguments reads back.
        // newTask asks for a new task: ActivityNavigator adds FLAG_ACTIVITY_NEW_TASK itself when the
        // context is not an Activity (FunctionKit starts pages from the application context).
        ActivityNavigator.startActivityWithParams(context, FragmentContainerFuncKitActivity.class, false, BundleBuilder.create().putSerializable(fragmentClassKey, cls).putBundle(fragmentExtrasKey, bundle));
    }
}
