/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (MobSDK ShareSDK). A platform takes the
 * share parameters and reports the result to its PlatformActionListener on the main thread. This
 * build has neither the vendor SDK nor the platforms' apps and servers behind it, so nothing can
 * be delivered: every share ends in onError with a Throwable that says so (the parameters are
 * kept, and go nowhere). Only the members the app and the OnekeyShare stand-in call are here.
 */
package cn.sharesdk.framework;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class Platform {
    /** The action code reported with a share. */
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(final ShareParams params) {
        final PlatformActionListener actionListener = listener;
        if (actionListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                actionListener.onError(Platform.this, ACTION_SHARE, new IllegalStateException(
                        "ShareSDK stand-in: " + name + " cannot be reached from this build, nothing was shared"));
            }
        });
    }

    /** What one share carries. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String imageUrl;
        private String imagePath;
        private String filePath;
        private String site;
        private String siteUrl;
        private int shareType;
        private Uri videoUri;
        private String[] videoPathArray;
        private Activity activity;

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

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setVideoUri(Uri videoUri) {
            this.videoUri = videoUri;
        }

        public void setVideoPathArray(String[] videoPathArray) {
            this.videoPathArray = videoPathArray;
        }

        public void setActivity(Activity activity) {
            this.activity = activity;
        }
    }
}
