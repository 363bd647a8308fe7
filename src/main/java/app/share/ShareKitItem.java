/*
 * Holds one share target's platform name, title, icon and action as fixed values set at
 * construction, and forwards each share request to the action.
 */
package app.share;

import com.melvetro.recipe.share.IShareAction;
import com.melvetro.recipe.share.IShareKit;

public class ShareKitItem implements IShareKit {
    private String platformName;
    private String shareTitle;
    private int iconRes;
    private IShareAction action;

    public ShareKitItem(String platformName, String shareTitle, int iconRes, IShareAction action) {
        this.platformName = platformName;
        this.shareTitle = shareTitle;
        this.iconRes = iconRes;
        this.action = action;
    }

    @Override
    public int getIconRes() {
        return iconRes;
    }

    @Override
    public void onActionShare(String shareString) {
        // With a null action, onActionShare does nothing, so an item can be listed without a share
        // handler.
        if (action != null) {
            action.onShare(shareString);
        }

    }

    @Override
    public String getPlatformName() {
        return platformName;
    }

    @Override
    public String getShareTitle() {
        return shareTitle;
    }
}
