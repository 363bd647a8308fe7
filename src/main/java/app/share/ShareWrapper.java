/*
 * Wraps OnekeyShare behind one shared, lazily created instance with fluent setters. forPlatform
 * replaces the OnekeyShare with a freshly configured one for the named platform. The with methods
 * then fill in that object, and show attaches result toasts and opens it. get only switches the
 * platform on the current object, so content set by an earlier chain stays until the next
 * forPlatform.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.melvetro.recipe.RecipeApp;
import com.melvetro.recipe.share.SharePlatform;
import com.melvetro.recipe.R;

import app.util.Logger;
import app.util.ResourceUtils;
import app.util.ToastUtil;

import java.util.HashMap;

/**
 * 用于对第三方分享库的封装
 */
public class ShareWrapper {
    private static final String TAG = "ShareWrapper";

    public static volatile ShareWrapper instance;
    /**
     * Replaced on every configure call; each with method writes into whichever object is current.
     */
    private OnekeyShare shareSdk;
    private String shareUrl;

    /**
     * The first build configures with an empty platform name; forPlatform then configures again
     * with the real one.
     */
    private ShareWrapper() {
        configure("");
    }


    public static ShareWrapper get(String platform) {
        if (instance == null) {
            synchronized (ShareWrapper.class) {
                if (instance == null) {
                    instance = new ShareWrapper();
                }
            }
        }
        // Keeps the existing OnekeyShare, so the title, text and links from the previous share
        // remain unless they are set again.
        instance.withPlatform(platform);
        return instance;
    }

    public static ShareWrapper forPlatform(String platform) {
        if (instance == null) {
            synchronized (ShareWrapper.class) {
                if (instance == null) {
                    instance = new ShareWrapper();
                }
            }
        }
        // Runs configure, which discards everything set on the previous OnekeyShare.
        instance.configure(platform);
        return instance;
    }

    private void configure(String platform) {
        // The app's name fills the site, venue name and venue description for every share.
        String appName = ResourceUtils.getString(R.string.app_name);
        shareSdk = new OnekeyShare();
        shareSdk.disableSSOWhenAuthorize(); // 关闭sso授权
        shareSdk.setSilent(true);
        shareSdk.setTheme(OnekeyShareTheme.CLASSIC); // 设置界面组件风格

        //名字定制
        shareSdk.setSite(appName);
        shareSdk.setVenueName(appName);
        shareSdk.setVenueDescription(appName);

        shareSdk.setPlatform(platform); // 根据不同的平台显示
    }


    public void show() {
        // Each result is posted to RecipeApp.mainHandler, so the toast runs on that handler's
        // thread whatever thread the SDK calls back on.
        shareSdk.setCallback(new PlatformActionListener() {
            @Override
            //成功回调
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                RecipeApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(ResourceUtils.getString(R.string.share_success));
                    }
                });

            }

            @Override
            //失败回调
            public void onError(Platform platform, int action, Throwable throwable) {
                Logger.logDebug(TAG, "throwable:" + throwable);
                RecipeApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(ResourceUtils.getString(R.string.share_failed));
                    }
                });
            }

            @Override
            //取消回调
            public void onCancel(Platform platform, int action) {
                RecipeApp.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(ResourceUtils.getString(R.string.share_cancel));
                    }
                });

            }
        });
        // Shown with the application context from getContext, not with an Activity.
        shareSdk.show(getContext());
    }

    public ShareWrapper withFilePath(String filePath) {
        shareSdk.setFilePath(filePath);
        return this;
    }

    public ShareWrapper withImagePath(String imagePath) {
        shareSdk.setImagePath(imagePath);
        return this;
    }


    public ShareWrapper withPlaceholder(String placeholder) {
        return this;
    }

    public ShareWrapper withPlaceholderUri(Uri placeholderUri) {
        return this;
    }

    public ShareWrapper withPlatform(String platform) {
        shareSdk.setPlatform(platform);
        return this;
    }

    public ShareWrapper withText(String text) {
        shareSdk.setText(text);
        return this;
    }

    public Context getContext() {
        return RecipeApp.appContext;
    }

    public ShareWrapper withCustomContent(final Activity activity, final Uri videoUri,final String url, final String previewImageUrl) {
        // Only WeChat and WeChat Moments, matched by platform name, get their params changed:
        // share type 4 is set, url becomes the link and previewImageUrl the image. Params for any
        // other platform are left as they were set.
        shareSdk.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams shareParams) {

                //微信和朋友圈按网页分享
                if (SharePlatform.Wechat.getPlatformName().equals(platform.getName()) ||
                        SharePlatform.WechatMoments.getPlatformName().equals(platform.getName())) {
                    //自定义分享
                    shareParams.setShareType(4);
                    shareParams.setUrl(url);
                    shareParams.setImageUrl(previewImageUrl);
                }
            }
        });
        return this;
    }

    public ShareWrapper withSiteUrl(String siteUrl) {
        shareSdk.setSiteUrl(siteUrl);
        return this;
    }

    public ShareWrapper withTitleRes(int titleRes) {

        if (shareSdk != null) {
            shareSdk.setTitle(ResourceUtils.getString(titleRes));
        }

        return this;
    }


    public ShareWrapper withTitle(String title) {
        if (shareSdk != null) {
            shareSdk.setTitle(title);
        }
        return this;
    }

    public ShareWrapper withTitleUrl(String titleUrl) {
        shareSdk.setTitleUrl(titleUrl);
        return this;
    }

    public ShareWrapper withUrl(String url) {
        shareSdk.setUrl(url);
        shareUrl = url;
        return this;
    }

}
