/*
 * Base page for the function kit: each instance gets its own tag from the class name and identity
 * hash, and a back-key hook that is off by default.
 */
package com.evtaza.func.base.fragment;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

/**
 * Base of the pages of the function kit, hosted by FragmentContainerFuncKitActivity (or added to
 * another screen).
 */
public class BaseFuncKitFragment extends Fragment {
    /**
     * The tag the page is added under.
     */
    public String uniqueTag = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));

    public BaseFuncKitFragment() {
    }

    /**
     * Passing a layout id lets Fragment inflate that layout itself, so a subclass need not
     * override onCreateView.
     */
    public BaseFuncKitFragment(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    /**
     * Whether the page handles the back key itself (then onBackPressed is called instead of the
     * activity's own back handling).
     */
    public boolean canBackPressed() {
        return false;
    }

    /**
     * Does nothing here; only called for a subclass that also returns true from canBackPressed.
     */
    public void onBackPressed() {
    }
}
