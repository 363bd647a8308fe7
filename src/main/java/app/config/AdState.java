/*
 * The two groups reuse the codes 1, 2 and 3, so a code means something only together with the
 * field it was read from.
 */
package app.config;

/**
 * States of an ad slot: the download of a list item's video (FoodListEntity.Item.downloadStatus)
 * and the load of a full-screen ad page (VideoAdFragment).
 */
public final class AdState {

    // 0, the default of the int field, means nothing started yet.
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADED = 2;
    public static final int STATE_FAILED = 3;

    public static final int LOADING = 1;
    public static final int SUCCESS = 2;
    public static final int ERROR = 3;

    private AdState() {
    }
}
