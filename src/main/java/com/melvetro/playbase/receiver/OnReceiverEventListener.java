/*
 * Channel that receivers use to send requests back to the player, each as a code plus a bundle.
 */
package com.melvetro.playbase.receiver;

import android.os.Bundle;

/**
 * Events sent by receivers (covers), e.g. a retry request (-660011, "int_data" = position).
 */
public interface OnReceiverEventListener {

    int CODE_REQUEST_RETRY = -660011;

    void onReceiverEvent(int eventCode, Bundle bundle);
}
