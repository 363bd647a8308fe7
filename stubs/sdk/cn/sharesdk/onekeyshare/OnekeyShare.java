/*
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (the one-key share helper). It
 * collects the content, and show() shares it directly to the platform set with setPlatform (the
 * silent, no-UI way the app uses it): it builds the platform's ShareParams, lets the customize
 * callback change them, and hands them to the platform, which reports to the callback on the main
 * thread (see the Platform stand-in: nothing can be delivered from this build). Without a known
 * platform the callback gets onError. Only the members the app calls are here.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private String platform;
    private String title;
    private String titleUrl;
    private String text;
    private String url;
    private String imagePath;
    private String filePath;
    private String site;
    private String siteUrl;
    private String venueName;
    private String venueDescription;
    private boolean silent;
    private boolean disableSSO;
    private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public void setVenueDescription(String venueDescription) {
        this.venueDescription = venueDescription;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void show(Context context) {
        // silent, theme, disableSSO and the venue fields are stored but never read, and show
        // always shares at once. The real OnekeyShare shows its platform panel when no platform is
        // set, and its edit page when silent is not set.
        final Platform target = ShareSDK.getPlatform(platform);
        if (target == null) {
            final PlatformActionListener actionListener = callback;
            if (actionListener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        actionListener.onError(null, Platform.ACTION_SHARE,
                                new IllegalArgumentException("OnekeyShare stand-in: unknown platform \"" + platform + "\""));
                    }
                });
            }
            return;
        }
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(titleUrl);
        params.setText(text);
        params.setUrl(url);
        params.setImagePath(imagePath);
        params.setFilePath(filePath);
        params.setSite(site);
        params.setSiteUrl(siteUrl);
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        target.setPlatformActionListener(callback);
        target.share(params);
    }
}
