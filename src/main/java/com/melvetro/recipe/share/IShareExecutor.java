/*
 * Callback taking a platform name to carry out a share.
 */
package com.melvetro.recipe.share;

public interface IShareExecutor {
    void onShare(String platform);
}
