/*
 * Callback type for row taps; it is stored in AppInfoSdk.callback and called by InfoItemAdapter
 * with the row's key.
 */
package lib.appinfo.core;

/**
 * Told when a row of the about page's menu is tapped: the page, the row's position and its key.
 */
public interface OnInfoItemClickListener {
    void onItemClick(android.content.Context context, int position, Object item);
}
