/*
 * An eager singleton that holds the feedback screen's settings. Each setter returns the instance
 * so calls chain, and FeedbackActivity reads the getters whenever it needs a value. The fields are
 * volatile, so values set on one thread are seen on the UI thread without locking. Unset fields
 * keep the Java defaults (0, null, false), except showContact, which starts true.
 */
package lib.feedback.sdk;

/**
 * Settings of the feedback screen, set once at start through the chain of getInstance(). A hint
 * given as a string resource id (non-zero) wins over the hint text.
 */
public class FeedbackConfig {
    private static final FeedbackConfig INSTANCE = new FeedbackConfig();

    private volatile String appId;
    private volatile String appSecret;
    private volatile int maxImageCount;
    private volatile int themeRes;
    private volatile boolean statusBarDarkFont;
    private volatile int imageHintRes;
    private volatile String imageHint;
    private volatile int contactHintRes;
    private volatile String contactHint;
    private volatile String contactPlaceholder;
    /**
     * Starts true, so the contact field shows unless setShowContact(false) is called.
     */
    private volatile boolean showContact = true;

    private FeedbackConfig() {
    }

    public static FeedbackConfig getInstance() {
        return INSTANCE;
    }

    /** The app's id at the feedback service (sent with each feedback) and its secret. */
    public FeedbackConfig setAppInfo(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
        return this;
    }

    /** How many images a feedback may carry; 0 shows no image row. */
    public FeedbackConfig setMaxImageCount(int maxImageCount) {
        // A negative value acts like 0: the image row is hidden and no add slot appears, because
        // showImages adds one only while the picked count is below this value.
        this.maxImageCount = maxImageCount;
        return this;
    }

    /** The screen's theme (0 keeps the manifest's) and whether the status bar uses dark icons. */
    public FeedbackConfig setTheme(int themeRes, boolean statusBarDarkFont) {
        // FeedbackActivity applies themeRes before its super.onCreate; dark icons take effect only
        // on Android 6 and later.
        this.themeRes = themeRes;
        this.statusBarDarkFont = statusBarDarkFont;
        return this;
    }

    /** The line above the images. */
    public FeedbackConfig setImageHint(int hintRes, String hint) {
        // When hintRes is non-zero the text is ignored; with 0 and empty text the layout's own
        // line stays.
        this.imageHintRes = hintRes;
        this.imageHint = hint;
        return this;
    }

    /** The line above the contact field. */
    public FeedbackConfig setContactHint(int hintRes, String hint) {
        // Same precedence as the image hint: a non-zero resource wins over the text.
        this.contactHintRes = hintRes;
        this.contactHint = hint;
        return this;
    }

    /** The hint inside the contact field. */
    public FeedbackConfig setContactPlaceholder(String placeholder) {
        // A null or empty value keeps the layout's hint.
        this.contactPlaceholder = placeholder;
        return this;
    }

    public FeedbackConfig setShowContact(boolean showContact) {
        this.showContact = showContact;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public int getThemeRes() {
        return themeRes;
    }

    public boolean isStatusBarDarkFont() {
        return statusBarDarkFont;
    }

    public int getMaxImageCount() {
        return maxImageCount;
    }

    public int getImageHintRes() {
        return imageHintRes;
    }

    public String getImageHint() {
        return imageHint;
    }

    public int getContactHintRes() {
        return contactHintRes;
    }

    public String getContactHint() {
        return contactHint;
    }

    public String getContactPlaceholder() {
        return contactPlaceholder;
    }

    public boolean isShowContact() {
        return showContact;
    }
}
