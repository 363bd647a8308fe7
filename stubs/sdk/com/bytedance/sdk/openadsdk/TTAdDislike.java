/*
 * Stand-in for the CSJ (Pangle, ByteDance) ad SDK, com.bytedance.sdk.openadsdk: only the members the
 * app's loaders call. Ads are plain boxes with the word "AD" (com.melvetro.stubads.AdBoxView),
 * delivered on the main thread through the same callbacks; nothing is fetched, paid or tracked.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
