/*
 * Launches a fragment-hosting activity that shows a given fragment class with its own arguments,
 * laid out with activity_web_view.
 */
package com.melvetro.recipe.browser;

import android.content.Context;
import android.os.Bundle;

import com.melvetro.recipe.R;
import com.melvetro.recipe.base.FragmentContainerActivity;
import com.melvetro.recipe.keep.INoProguard;

import app.base.BaseFragment;
import app.base.BundleBuilder;
import app.core.ActivityNavigator;

public class WebViewActivity extends FragmentContainerActivity implements INoProguard {

    /**
     * Same as the four-argument start, with the transition animation turned on.
     */
    public static void start(Context context, Class<? extends BaseFragment> clazz, Bundle extras) {
        start(context, clazz, true, extras);
    }

    public static void start(Context context, Class<? extends BaseFragment> clazz, boolean isIntentAnim, Bundle extras) {
        // The fragment class is stored as a Serializable under PARAM_FRAGMENT_CLASS, and its
        // arguments Bundle is nested under PARAM_FRAGMENT_EXTRAS.
        ActivityNavigator.startActivityWithParams(context, WebViewActivity.class, isIntentAnim, BundleBuilder.create()
                .putSerializable(PARAM_FRAGMENT_CLASS, clazz)
                .putBundle(PARAM_FRAGMENT_EXTRAS, extras)
        );
    }

    @Override
    public int provideContentView() {
        return R.layout.activity_web_view;
    }
}
