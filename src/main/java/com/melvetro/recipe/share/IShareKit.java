/*
 * One share target: icon, title, platform name and share action.
 */
package com.melvetro.recipe.share;

public interface IShareKit {
    int getIconRes();

    String getShareTitle();

    String getPlatformName();

    void onActionShare(String platform);
}
