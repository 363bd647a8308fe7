/*
 * Holds one eagerly created instance whose fields are volatile, so a value written on the app's
 * thread is visible where the page reads it. Fields with a setter start at the defaults below and
 * keep the last value written for the rest of the process. Final fields have no setter, so their
 * getters always return the initial values. getTitle is the only getter that derives its result,
 * combining title and showTitle.
 */
package lib.appinfo.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.drarorix.about.R;

/**
 * How the about page looks and what it shows: one configuration per process, written through
 * lib.about.core.AboutManager.with(context) and read by the page, its base activity and its tool
 * bar. Sizes are in dp (text sizes in dp/sp as the page applies them); a size or height of 0 keeps
 * the layout's own. Text left null is not shown. What AboutManager offers no setter for (slogans,
 * ICP record, debug info, left-aligned title, text colours) keeps the defaults below.
 */
public class AppInfoConfig {
    /**
     * Created at class load; getInstance always returns this instance.
     */
    private static final AppInfoConfig INSTANCE = new AppInfoConfig();

    /**
     * volatile makes each single write visible but does not group writes, so a reader may see a
     * new colour next to an old height while a builder chain is still running.
     */
    private volatile boolean immersiveStatusBar;
    private volatile boolean statusBarDarkFont;
    /**
     * Final defaults without setters; their getters always return these values.
     */
    private final boolean showDebugInfo = false;
    private final boolean titleAlignLeft = false;
    private volatile boolean toolBarLineVisible = true;
    private volatile int backgroundColor = Color.WHITE;
    /**
     * 0 by default, which keeps the layout's own tool bar height.
     */
    private volatile int toolBarHeight;
    private volatile int toolBarBackgroundColor = Color.WHITE;
    /**
     * Colours are ARGB ints with full alpha in the top byte.
     */
    private volatile int titleColor = 0xFF222222;
    /**
     * The library's own back-arrow resource until setBackIcon replaces it.
     */
    private volatile int backIcon = R.drawable.appinfo_ic_back;
    private final int appNameColor = 0xFF222222;
    private final int sloganColor = 0xFF666666;
    private final int subSloganColor = 0xFF999999;
    private volatile int accentColor = 0xFF999999;
    private final int sloganTopMargin = 8;
    private final int subSloganTopMargin = 4;
    /**
     * 0 by default, which keeps the layout's own text size.
     */
    private volatile float appNameSize;
    private final float sloganSize = 0f;
    private final float subSloganSize = 0f;
    /**
     * Empty rather than null by default; getTitle also turns null into "".
     */
    private volatile String title = "";
    private volatile boolean showTitle = true;
    private volatile CharSequence appName;
    /**
     * Slogans and the ICP record are final nulls with no setter, so their getters always return
     * null.
     */
    private final CharSequence slogan = null;
    private final CharSequence subSlogan = null;
    private volatile String firmName;
    private final String icpRecord = null;
    private volatile Drawable logo;

    private AppInfoConfig() {
    }

    /**
     * The context is unused: any context may be passed, and the same instance always comes back.
     */
    public static AppInfoConfig getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isImmersiveStatusBar() {
        return immersiveStatusBar;
    }

    public void setImmersiveStatusBar(boolean immersiveStatusBar) {
        this.immersiveStatusBar = immersiveStatusBar;
    }

    public boolean isStatusBarDarkFont() {
        return statusBarDarkFont;
    }

    public void setStatusBarDarkFont(boolean statusBarDarkFont) {
        this.statusBarDarkFont = statusBarDarkFont;
    }

    public boolean isShowDebugInfo() {
        return showDebugInfo;
    }

    public boolean isTitleAlignLeft() {
        return titleAlignLeft;
    }

    public boolean isToolBarLineVisible() {
        return toolBarLineVisible;
    }

    public void setToolBarLineVisible(boolean toolBarLineVisible) {
        this.toolBarLineVisible = toolBarLineVisible;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getToolBarHeight() {
        return toolBarHeight;
    }

    public void setToolBarHeight(int toolBarHeight) {
        this.toolBarHeight = toolBarHeight;
    }

    public int getToolBarBackgroundColor() {
        return toolBarBackgroundColor;
    }

    public void setToolBarBackgroundColor(int toolBarBackgroundColor) {
        this.toolBarBackgroundColor = toolBarBackgroundColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /** A drawable resource id. */
    public int getBackIcon() {
        return backIcon;
    }

    public void setBackIcon(int backIcon) {
        this.backIcon = backIcon;
    }

    public int getAppNameColor() {
        return appNameColor;
    }

    public int getSloganColor() {
        return sloganColor;
    }

    public int getSubSloganColor() {
        return subSloganColor;
    }

    /** The colour of the menu rows' values. */
    public int getAccentColor() {
        return accentColor;
    }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
    }

    public int getSloganTopMargin() {
        return sloganTopMargin;
    }

    public int getSubSloganTopMargin() {
        return subSloganTopMargin;
    }

    public float getAppNameSize() {
        return appNameSize;
    }

    public void setAppNameSize(float appNameSize) {
        this.appNameSize = appNameSize;
    }

    public float getSloganSize() {
        return sloganSize;
    }

    public float getSubSloganSize() {
        return subSloganSize;
    }

    /** The title of the tool bar, "" when the title is hidden. */
    public String getTitle() {
        // For example, title "About" with showTitle false gives "", and a null title with
        // showTitle true also gives "".
        return showTitle && title != null ? title : "";
    }

    /**
     * null is allowed; getTitle turns it into "".
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public CharSequence getAppName() {
        return appName;
    }

    public void setAppName(CharSequence appName) {
        this.appName = appName;
    }

    public CharSequence getSlogan() {
        return slogan;
    }

    public CharSequence getSubSlogan() {
        return subSlogan;
    }

    /** The company, shown at the bottom of the page. */
    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getIcpRecord() {
        return icpRecord;
    }

    public Drawable getLogo() {
        return logo;
    }

    public void setLogo(Drawable logo) {
        // The Drawable is held by the singleton for the rest of the process, beyond the page's
        // life.
        this.logo = logo;
    }
}
