/*
 * Single-method listener for a preloaded feed ad.
 */
package com.drarorix.business.express;

import android.view.View;

/**
 * Receives a preloaded feed ad: the vendor, the view and its height in px (-1 when unknown).
 */
public interface IPreLoadListener {
    void onAdLoaded(String from, View view, int height);
}
