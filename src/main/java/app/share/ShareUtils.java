/*
 * Static entry points for sharing. One lazily created manager holds at most one bottom share panel
 * at a time, and showing a new panel replaces the old one. Image and link shares go through
 * ShareWrapper, with WeChat and WeChat Moments sent as web pages. Video shares go straight to a
 * ShareSDK platform and report success, failure or cancel as toasts.
 */
package app.share;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.melvetro.recipe.R;
import com.melvetro.recipe.share.BottomShareDialog;
import com.melvetro.recipe.share.IShareKit;
import com.melvetro.recipe.share.SharePlatform;

import app.util.AccountUtils;
import app.util.Logger;
import app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

public class ShareUtils {

    public static boolean isShareShowing() {
        // True only while a panel exists and reports itself as showing.
        return ShareDialogManager.get().isDialogShowing();
    }

    public static void dismissShareDialog() {
        ShareDialogManager.get().dismissDialog();
    }

    public static class ShareDialogManager {
        /**
         * Double-checked locking: volatile ensures other threads see a fully built instance before
         * they skip the lock.
         */
        private volatile static ShareDialogManager instance;
        public BottomShareDialog dialog;

        private ShareDialogManager() {
        }

        public static ShareDialogManager get() {
            return obtain();
        }

        private static ShareDialogManager obtain() {
            // The field is copied into a local so the common path reads the volatile only once.
            ShareDialogManager sharedInstance = instance;
            if (sharedInstance == null) {
                synchronized (ShareDialogManager.class) {
                    sharedInstance = instance;
                    if (sharedInstance == null) {
                        instance = sharedInstance = new ShareDialogManager();
                    }
                }
            }
            return sharedInstance;
        }

        private void dismissDialog() {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Cleared even when nothing was showing, so isDialogShowing reports false afterwards.
            dialog = null;
        }

        private void createDialog(FragmentActivity activity, List<IShareKit> kits) {
            // A panel still showing is taken down first, or it would stay attached for good.
            dismissDialog();
            // The layout's root view must be a BottomShareDialog, or the cast throws; it is
            // inflated without a parent.
            dialog = (BottomShareDialog) LayoutInflater.from(activity).inflate(R.layout.share_layout_bottom_dialog,null);
            if (dialog != null) {
                dialog.showWithKits(kits);
            }
        }

        private boolean isDialogShowing() {
            return dialog != null && dialog.isShowing();
        }
    }

    /**
     * 分享图片
     */
    public static void shareImage(String imgPath, SharePlatform sharePlatform,String content) {
        // forPlatform starts a fresh share setup, so nothing from an earlier share carries over;
        // only the platform and the image path are set.
        ShareWrapper.forPlatform(sharePlatform.getPlatformName())
                .withImagePath(imgPath).show();
    }


    /**
     * 分享网页链接
     */
    public static void shareLink(String title, String content, String url, String shareUrl,
                                 SharePlatform sharePlatform,String content2) {
        // For WeChat and Moments, shareUrl is the page link and url becomes the preview image,
        // because withCustomContent(null, null, shareUrl, url) maps them to its url and
        // previewImageUrl.
        if (SharePlatform.Wechat == sharePlatform || SharePlatform.WechatMoments == sharePlatform) {
            //微信和朋友圈
            ShareWrapper.forPlatform(sharePlatform.getPlatformName())
                    .withTitle(title)
                    .withText(content)
                    .withTitleUrl(shareUrl)
                    .withUrl(shareUrl)
                    .withCustomContent(null, null, shareUrl, url)
                    .show();
        } else {
            // Other platforms get shareUrl as both the site link and the title link.
            ShareWrapper.forPlatform(sharePlatform.getPlatformName())
                    .withTitle(title)
                    .withText(content)
                    .withSiteUrl(shareUrl)
                    .withTitleUrl(shareUrl)
                    .show();
        }
    }


    public static void shareVideoUri(final Activity activity,  Uri videoUri, SharePlatform sharePlatform, String content) {
        // A null platform returns silently. If the platform's app is not installed, that
        // platform's own tip is shown as a toast instead of sharing.
        if (sharePlatform == null) {
            return;
        }
        if (AccountUtils.isAppInstalled(activity, sharePlatform.packageName())) {
            //shareSDK分享
            Platform platform = ShareSDK.getPlatform(sharePlatform.getPlatformName());
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setVideoUri(videoUri);
            sp.setShareType(6);
            sp.setActivity(activity);
            platform.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                    ToastUtil.showToastRes(R.string.share_success);
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    Logger.logDebug("ShareWrapper", "throwable" + throwable);
                    ToastUtil.showToastRes(R.string.share_failed);
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    ToastUtil.showToastRes(R.string.share_cancel);
                }
            });
            platform.share(sp);
        } else {
            ToastUtil.showToast(sharePlatform.unInstallTips());
        }
    }


    public static void shareVideoOneKey(Activity activity, Uri videoUri, String videoLink, SharePlatform platformConstant,
                                        String videoTitle) {
        if (platformConstant == null) {
            return;
        }
        // For WeChat and Moments, the customize callback shares videoLink as a web page with an
        // empty preview image address.
        if (AccountUtils.isAppInstalled(activity, platformConstant.packageName())) {
            ShareWrapper.forPlatform(platformConstant.getPlatformName())
                    .withCustomContent(activity,videoUri, videoLink, "").show();

        } else {
            ToastUtil.showToast(platformConstant.unInstallTips());
        }
    }

    public static void shareVideoPath(final Activity activity, String videoPath, SharePlatform sharePlatform, String content) {
        //shareSDK分享
        Platform platform = ShareSDK.getPlatform(sharePlatform.getPlatformName());
        Platform.ShareParams sp = new Platform.ShareParams();
        // The single path is wrapped in a one-element array for ShareSDK.
        sp.setVideoPathArray(new String[]{videoPath});
        sp.setShareType(6);
        sp.setActivity(activity);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                ToastUtil.showToastRes(R.string.share_success);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Logger.logDebug("ShareWrapper", "throwable" + throwable);
                ToastUtil.showToastRes(R.string.share_failed);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                ToastUtil.showToastRes(R.string.share_cancel);
            }
        });
        platform.share(sp);

    }

    public static void showShareDialog(FragmentActivity activity, final List<IShareKit> kits) {
        // Replaces any current panel. The manager keeps the new panel, so isShareShowing and
        // dismissShareDialog act on it.
        ShareDialogManager.get().createDialog(activity, kits);
    }
}
