/*
 * Plain holder with no builder; all four fields are assigned directly.
 */
package com.drarorix.business.express.selfrender;

import android.app.Activity;
import android.view.View;

/**
 * One self-render request. container is the caller's own layout; it must not have a parent yet,
 * because the loader wraps it in the vendor's ad container.
 */
public class SelfRenderConfig {
    public String adName;
    public ISelfReaderCallback callback;
    public Activity activity;
    public View container;
}
