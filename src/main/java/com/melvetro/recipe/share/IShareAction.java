/*
 * Callback taking a platform name when a share is triggered.
 */
package com.melvetro.recipe.share;

public interface IShareAction {
    void onShare(String platform);
}
