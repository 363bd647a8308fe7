/*
 * Base fragment with layout id 0 and no-op playback and player-event hooks that subclasses
 * override.
 */
package app.videodetail;

import android.os.Bundle;

import app.base.BaseFragment;

public class PlayerBaseFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return 0;
    }

    public void startPlayback() {

    }

    public void onPlayerEvent(int event, Bundle bundle) {

    }
}
