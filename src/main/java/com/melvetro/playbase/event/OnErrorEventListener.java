/*
 * Callback for player errors, split into a data-source failure code and a general code.
 */
package com.melvetro.playbase.event;

import android.os.Bundle;

/**
 * Playback errors. The bundle carries the engine's what/extra as "int_arg1"/"int_arg2".
 */
public interface OnErrorEventListener {

    int ERROR_EVENT_DATA_SOURCE = -88000;
    int ERROR_EVENT_COMMON = -88011;

    void onErrorEvent(int eventCode, Bundle bundle);
}
