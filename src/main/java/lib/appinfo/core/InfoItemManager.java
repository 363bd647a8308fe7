/*
 * Keeps the menu rows and the open page's refresh listener in one eager singleton. setInfoItems
 * stores the list by reference and then calls the listener, if any, so a registered page redraws
 * with the new rows. release clears both fields.
 */
package lib.appinfo.core;

import com.drarorix.about.OnRefreshListener;
import com.drarorix.about.bean.InfoItem;

import java.util.ArrayList;

/**
 * Holds the rows of the about page's menu. Setting new rows tells the open page to redraw;
 * release (when the page closes) drops the rows and the page's listener.
 */
public class InfoItemManager {
    private static final InfoItemManager INSTANCE = new InfoItemManager();

    private volatile ArrayList<InfoItem> infoItems;
    private volatile OnRefreshListener refreshListener;

    private InfoItemManager() {
    }

    public static InfoItemManager getInstance() {
        return INSTANCE;
    }

    /** The rows, or null when none were set. */
    public ArrayList<InfoItem> getInfoItems() {
        return infoItems;
    }

    public void setInfoItems(ArrayList<InfoItem> items) {
        infoItems = items;
        // Read into a local once, so a release on another thread between the check and the call
        // cannot leave a null to call.
        OnRefreshListener listener = refreshListener;
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void release() {
        // After release, getInfoItems returns null until setInfoItems is called again.
        infoItems = null;
        refreshListener = null;
    }
}
