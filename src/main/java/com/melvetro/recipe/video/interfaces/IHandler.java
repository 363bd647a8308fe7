/*
 * Callback contract for passing an Android Message to an implementing handler.
 */
package com.melvetro.recipe.video.interfaces;

import android.os.Message;

public interface IHandler {
    void handleMessage(Message msg);
}
