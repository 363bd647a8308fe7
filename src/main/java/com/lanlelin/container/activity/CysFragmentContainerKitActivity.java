/*
 * Hosts a single BaseKitFragment chosen at launch time. start packs the fragment class and its
 * arguments into the intent, onHandleArguments reads them back during onCreate, and initViews
 * instantiates the fragment and places it in the container view. Back presses go to that fragment
 * first when it asks for them.
 */
package com.lanlelin.container.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lanlelin.container.R;

import lib.kit.container.fragment.BaseKitFragment;
import app.core.ActivityNavigator;
import app.base.BundleBuilder;
import lib.kit.core.utils.LogUtils;

public class CysFragmentContainerKitActivity extends CysBaseKitActivity {

    public static final String EXTRA_FRAGMENT_CLASS = "param_fragment_class";
    public static final String EXTRA_FRAGMENT_EXTRAS = "param_fragment_extras";

    private Class<? extends BaseKitFragment> fragmentClass;
    private Bundle fragmentExtras;
    private BaseKitFragment fragment;

    private BaseKitFragment instantiateFragment() {
        try {
            // Fragment.instantiate creates the class by name and sets fragmentExtras as its
            // arguments; if no class was passed, getName throws, the catch logs it and null comes
            // back, leaving the container empty.
            return (BaseKitFragment) Fragment.instantiate(this, fragmentClass.getName(), fragmentExtras);

        } catch (Exception e) {
            LogUtils.error("Unable to instantiate fragment: " + e.getMessage());
        }
        return null;
    }

    public static void start(Context context, Class<? extends BaseKitFragment> fragmentClass, Bundle fragmentExtras) {
        start(context, fragmentClass, true, fragmentExtras);
    }

    public static void start(Context context, Class<? extends BaseKitFragment> fragmentClass, boolean startNew, Bundle fragmentExtras) {
        // The class travels as a Serializable extra and the extras as a nested Bundle, under the
        // same keys onHandleArguments reads.
        BundleBuilder param = BundleBuilder.create()
                .putSerializable(EXTRA_FRAGMENT_CLASS, fragmentClass)
                .putBundle(EXTRA_FRAGMENT_EXTRAS, fragmentExtras);
        ActivityNavigator.startActivityWithParams(context, CysFragmentContainerKitActivity.class, startNew, param);
    }

    @Override
    public int provideContentView() {
        return R.layout.cys_activity_fragment_container;
    }

    @Override
    public void performDataRequest() {

    }

    @Override
    public void initViews() {
        fragment = instantiateFragment();
        if (fragment != null) {
            // Added without a back stack entry, so back reaches onBackPressed below rather than
            // popping this fragment.
            replaceFragment(fragment, R.id.cys_activity_container);
        }
    }

    /**
     * The title bar's text; pages show their title there.
     */
    public TextView getTitleView() {
        return findViewById(R.id.cys_tv_title);
    }

    public Bundle getFragmentExtras() {
        return fragmentExtras;
    }

    @Override
    public void onBackPressed() {
        // When the fragment reports it can handle back, the default behaviour, normally finishing
        // the activity, is skipped entirely.
        if (fragment != null && fragment.canBackPressed()) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        super.onHandleArguments(arguments);
        if (arguments != null) {
            fragmentClass = (Class<? extends BaseKitFragment>) arguments.getSerializable(EXTRA_FRAGMENT_CLASS);
            fragmentExtras = arguments.getBundle(EXTRA_FRAGMENT_EXTRAS);
        }
    }
}
