/*
 * Callback that receives the picked item's view when the radio selection changes.
 */
package com.lanlelin.widget.radio;

import android.view.View;

/**
 * Told which item of a radio group the user picked.
 */
public interface RadioCallback {

    void onSelect(View view);
}
