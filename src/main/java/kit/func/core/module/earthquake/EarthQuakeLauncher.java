/*
 * Builds the argument bundle with EarthQuakeFragment's own keys and starts that fragment in the
 * shared fragment-container activity.
 */
package kit.func.core.module.earthquake;

import android.os.Bundle;

import com.evtaza.func.FunctionKit;
import com.evtaza.func.base.activity.FragmentContainerFuncKitActivity;

/**
 * Opens the earthquake tips page.
 */
public class EarthQuakeLauncher {

    private EarthQuakeLauncher() {
    }

    /**
     * @param title     page title
     * @param url       the page to show; empty shows FunctionKit.getEarthQuakeTips()
     * @param showBack  whether the title bar has a back button
     * @param showShare whether the title bar has a share button (FunctionKit.onShare)
     */
    public static void open(String title, String url, boolean showBack, boolean showShare) {
        Bundle args = new Bundle();
        args.putString(EarthQuakeFragment.KEY_TITLE, title);
        args.putString(EarthQuakeFragment.KEY_URL, url);
        args.putBoolean(EarthQuakeFragment.KEY_SHOW_BACK, showBack);
        args.putBoolean(EarthQuakeFragment.KEY_SHOW_SHARE, showShare);
        // Started from the kit's context rather than an activity of the caller, so callers need no
        // context of their own.
        FragmentContainerFuncKitActivity.start(FunctionKit.getContext(), EarthQuakeFragment.class, args);
    }
}
