/*
 * Apart from submitAppStoreCheck, which can change at run time, every member is a compile-time
 * constant that Java copies into the classes using it, so a changed value reaches only callers
 * that are compiled again.
 */
package app.config;

/**
 * The app's fixed settings: the item types of the recipe lists, the type values the server sends,
 * and the channel. app.base.core.constant's FoodType and the adapters read the same values here.
 */
public final class AppConfig {

    /**
     * Item view types of RecommendAdapter, returned by FoodListEntity.Item.getItemType().
     */
    public static final int TYPE_RECOMMEND = 0;
    /**
     * The three view types count up from 0 with no gaps.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AD = 2;

    /**
     * menuType of a video recipe ("1" is a picture recipe).
     */
    public static final String MENU_TYPE_VIDEO = "2";

    /**
     * contentType of an ad slot in a list ("1" is a recipe).
     */
    public static final String CONTENT_TYPE_AD = "2";

    /**
     * viewType of api/search/recipe that asks for the video feed's list, video recipes only
     * (FoodListFragment sends 1 from a video page's 图文 button: picture recipes).
     */
    public static final String VIDEO_LIST_TYPE = "2";

    /**
     * The channel the app is published on, also stored with each saved recipe.
     */
    public static final String CHANNEL = "official";

    /**
     * Sent with every request; true only while a store review build is being checked.
     */
    public static boolean submitAppStoreCheck = false;

    /**
     * The private constructor leaves the class as a holder of values only.
     */
    private AppConfig() {
    }
}
