/*
 * A single callback with no arguments: the listener learns only that something changed and
 * rebuilds the menu from the current items.
 */
package com.drarorix.about;

/**
 * Told when the about page's info items changed, so the page redraws its menu.
 */
public interface OnRefreshListener {
    void onRefresh();
}
