/*
 * Host activity that shows one BaseFragment chosen at runtime. start packs the fragment class and
 * its arguments into the intent, and onHandleArguments reads them back. onViewInitialized then
 * instantiates the fragment reflectively and loads it into activity_container, and switchFragment
 * loads another class the same way. Instantiation failures are printed and yield no fragment
 * instead of crashing.
 */
package com.melvetro.recipe.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.melvetro.recipe.R;

import app.base.BaseFragment;
import app.base.BundleBuilder;
import app.core.ActivityNavigator;

public class FragmentContainerActivity extends BaseActivity {

    public static final String PARAM_FRAGMENT_CLASS = "param_fragment_class";
    public static final String PARAM_FRAGMENT_EXTRAS = "param_fragment_extras";

    private Class<? extends BaseFragment> mFragmentClz;
    private Bundle mFragmentExtras;
    private BaseFragment fragment;

    /**
     * Defaults newTask to true.
     */
    public static void start(Context context,
                             Class<? extends BaseFragment> fragment,
                             Bundle args) {
        start(context, fragment, true, args);
    }

    public static void start(Context context,
                             Class<? extends BaseFragment> fragment,
                             boolean newTask,
                             Bundle args) {
        // The class is stored as a Serializable, since Class implements Serializable, and the
        // fragment arguments as a nested Bundle under PARAM_FRAGMENT_EXTRAS.
        ActivityNavigator.startActivityWithParams(
                context, FragmentContainerActivity.class, newTask,
                BundleBuilder.create()
                        .putSerializable(PARAM_FRAGMENT_CLASS, fragment)
                        .putBundle(PARAM_FRAGMENT_EXTRAS, args));
    }

    @Override
    public int provideContentView() {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        super.onHandleArguments(arguments);

        if (arguments == null) {
            return;
        }

        // The cast is unchecked; whatever was stored under PARAM_FRAGMENT_CLASS is taken as a
        // BaseFragment class.
        mFragmentClz =
                (Class<? extends BaseFragment>) arguments.getSerializable(PARAM_FRAGMENT_CLASS);
        mFragmentExtras = arguments.getBundle(PARAM_FRAGMENT_EXTRAS);
    }

    @Override
    public void onViewInitialized(Bundle savedInstanceState) {
        // Runs after onHandleArguments in BaseActivity.onCreate, so mFragmentClz is set when
        // extras were present; without them getName throws inside createFragmentInstance, which
        // returns null and nothing is loaded.
        fragment = createFragmentInstance();
        if (fragment != null) {
            loadRootFragment(R.id.activity_container, fragment);
        }
    }

    @Override
    public void performDataRequest() {
    }

    public Bundle getFragmentExtras() {
        return mFragmentExtras;
    }

    /**
     * Loads the new fragment into the same container; the fragment field keeps the first instance.
     */
    public void switchFragment(Class<? extends BaseFragment> clz, Bundle extra) {
        BaseFragment fragment = createFragmentInstance(clz, extra);
        if (fragment != null) {
            loadRootFragment(R.id.activity_container, fragment);
        }
    }

    /**
     * Fragment.instantiate builds the class through its no-argument constructor and sets the
     * bundle as its arguments; any exception, including a null class, returns null.
     */
    private BaseFragment createFragmentInstance() {
        try {
            return (BaseFragment) Fragment.instantiate(this, mFragmentClz.getName(), mFragmentExtras);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null clz also throws inside the try and returns null.
     */
    public BaseFragment createFragmentInstance(Class<? extends BaseFragment> clz, Bundle extra) {
        try {
            return (BaseFragment) Fragment.instantiate(this, clz.getName(), extra);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
