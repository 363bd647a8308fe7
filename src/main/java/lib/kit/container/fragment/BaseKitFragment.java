/*
 * Lets a host ask a page whether Back belongs to it (canBackPressed) and then hand Back over
 * (onBackPressed), which pops one child entry.
 */
package lib.kit.container.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the pages shown by CysFragmentContainerKitActivity. Back goes to the page first when
 * canBackPressed() is true; by default that is while the page has child pages to pop.
 */
public class BaseKitFragment extends Fragment {

    public boolean canBackPressed() {
        return isAdded() && getChildFragmentManager().getBackStackEntryCount() > 0;
    }

    public void onBackPressed() {
        if (isAdded()) {
            // The pop is queued, not done at once; a detached page does nothing.
            getChildFragmentManager().popBackStack();
        }
    }
}
