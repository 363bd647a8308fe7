/*
 * Forwards app calls to the about-page singletons. The Builder writes each style value straight
 * into the process-wide AppInfoConfig. setInfoItems hands the rows to InfoItemManager, which
 * redraws an open page. The two listeners go into AppInfoSdk's static fields. Nothing is buffered
 * here, so the configuration values outlive the page and are shared by every caller.
 */
package lib.about.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.drarorix.about.activity.AppInfoActivity;
import com.drarorix.about.bean.InfoItem;

import java.util.ArrayList;

import lib.appinfo.core.AppInfoConfig;
import lib.appinfo.core.AppInfoSdk;
import lib.appinfo.core.InfoItemManager;
import lib.appinfo.core.OnInfoItemClickListener;

/**
 * Front of the about-page library (lib.appinfo.core, page com.drarorix.about.activity.AppInfoActivity):
 * with(context) writes the page's look into AppInfoConfig, setInfoItems its menu rows, the two
 * listeners its taps, and start opens it. The page clears the rows and listeners when it closes,
 * so set them again before each start.
 */
public class AboutManager {

    private AboutManager() {
    }

    /**
     * Only launches the page; rows, listeners and configuration must already be in place.
     */
    public static void start(Context context) {
        AppInfoActivity.start(context);
    }

    public static void setInfoItems(ArrayList<InfoItem> infoItems) {
        // The list is stored by reference, not copied, and an open page is told to refresh
        // straight away.
        InfoItemManager.getInstance().setInfoItems(infoItems);
    }

    /** Gets the page, the row's position and the row's key. */
    public static void setOnItemClickListener(OnInfoItemClickListener listener) {
        // A single static slot: a second call replaces the first listener, and null removes it so
        // row taps do nothing.
        AppInfoSdk.callback = listener;
    }

    /** Taps on the logo at the head of the page. */
    public static void setOnHeadClickListener(View.OnClickListener listener) {
        // Also a single static slot, replaced on each call.
        AppInfoSdk.logoClickListener = listener;
    }

    public static Builder with(Context context) {
        // The context is passed on, but AppInfoConfig.getInstance ignores it, so every builder
        // writes the same configuration.
        return new Builder(AppInfoConfig.getInstance(context));
    }

    /**
     * Each setter writes straight into the configuration.
     */
    public static class Builder {
        /**
         * The shared configuration, so two builders, or calls made after start, overwrite each
         * other's values.
         */
        private final AppInfoConfig config;

        Builder(AppInfoConfig config) {
            this.config = config;
        }

        /** Draws the page under a transparent status bar. */
        public Builder setImmersive(boolean immersive) {
            config.setImmersiveStatusBar(immersive);
            return this;
        }

        public Builder setStatusBarDarkFont(boolean darkFont) {
            config.setStatusBarDarkFont(darkFont);
            return this;
        }

        /** In dp. */
        public Builder setTitleBarHeight(int heightDp) {
            // 0 keeps the layout's own height.
            config.setToolBarHeight(heightDp);
            return this;
        }

        public Builder setTitleBarColor(int color) {
            config.setToolBarBackgroundColor(color);
            return this;
        }

        public Builder setTitleTextColor(int color) {
            config.setTitleColor(color);
            return this;
        }

        /** A drawable resource id. */
        public Builder setBackIcon(int resId) {
            config.setBackIcon(resId);
            return this;
        }

        /** The line under the title bar. */
        public Builder setShowDivider(boolean show) {
            config.setToolBarLineVisible(show);
            return this;
        }

        public Builder setCompanyName(String companyName) {
            // Stored as the firm name shown at the bottom of the page; null hides it.
            config.setFirmName(companyName);
            return this;
        }

        public Builder setAppName(CharSequence appName) {
            config.setAppName(appName);
            return this;
        }

        /** In dp. */
        public Builder setAppNameTextSize(float size) {
            config.setAppNameSize(size);
            return this;
        }

        /** The colour of the menu rows' values. */
        public Builder setAccentColor(int color) {
            // Read each time a row is bound, so a change shows on rows bound afterwards.
            config.setAccentColor(color);
            return this;
        }

        public Builder setBackgroundColor(int color) {
            config.setBackgroundColor(color);
            return this;
        }

        public Builder setTitle(String title) {
            config.setTitle(title);
            return this;
        }

        public Builder setShowTitle(boolean show) {
            // With false, AppInfoConfig.getTitle returns "" whatever title was set.
            config.setShowTitle(show);
            return this;
        }

        public Builder setLogo(Drawable logo) {
            config.setLogo(logo);
            return this;
        }
    }
}
