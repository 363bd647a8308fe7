/*
 * Every key is a compile-time String constant, so the text itself is the stored name: changing a
 * constant's value leaves whatever was saved under the old text unread, while renaming only the
 * Java field changes nothing stored. KEY_RETRY_ON_ANY_NETWORK is a second name for the same text,
 * so reading or writing either touches one stored value.
 */
package app.config;

/**
 * Keys of the values kept in MMKV, one constant per stored value. A value that is written under
 * one name and read under another shares one key.
 */
public final class PrefKeys {

    /**
     * The user has agreed to the privacy policy and the user protocol.
     */
    public static final String KEY_PRIVACY_AGREED = "key_privacy_agreed";

    /**
     * Time of the first launch (ms), handed to the ad SDK.
     */
    public static final String FIRST_LAUNCH_TIME = "first_launch_time";

    /**
     * False once the main page has been opened.
     */
    public static final String PREF_LAUNCH_FLAG = "pref_launch_flag";

    /**
     * The taste questionnaire has been offered once.
     */
    public static final String PREF_REMIND_SHOWN = "pref_remind_shown";

    /**
     * Answer ids of the taste questionnaire, sent with each recipe search.
     */
    public static final String USER_PREFERENCES = "user_preferences";

    /**
     * The "swipe up for more" tip of the video feed has been shown.
     */
    public static final String SCROLL_TIPS_SHOWN = "scroll_tips_shown";

    /**
     * The page of the video feed to load first.
     */
    public static final String DEFAULT_VIDEO_PAGE = "default_video_page";

    /**
     * The user allowed video playback over the mobile network.
     */
    public static final String MOBILE_PLAY_ALLOWED = "mobile_play_allowed";

    /**
     * The player may retry on any network: the same value as MOBILE_PLAY_ALLOWED.
     */
    public static final String KEY_RETRY_ON_ANY_NETWORK = MOBILE_PLAY_ALLOWED;

    /**
     * No instance is ever made; the class only holds keys.
     */
    private PrefKeys() {
    }
}
