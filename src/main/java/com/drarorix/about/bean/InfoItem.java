/*
 * An immutable value for one about-page row. All six fields are set once in the constructor and
 * only read through getters, so changing a row means building a new InfoItem.
 */
package com.drarorix.about.bean;

/**
 * One row of the about page's menu. The key identifies the row: a tap hands it to the item click
 * listener. The title is the row's text, the subtitle an optional smaller line under it, the value
 * an optional text on the right (e.g. the version); an arrow and a divider line show when asked.
 */
public class InfoItem {
    private final String key;
    private final String title;
    private final String subTitle;
    private final String value;
    private final boolean showArrow;
    private final boolean showDivider;

    /**
     * The arguments follow the field order. Strings are stored as given, including null, and
     * nothing here checks them.
     */
    public InfoItem(String key, String title, String subTitle, String value, boolean showArrow, boolean showDivider) {
        this.key = key;
        this.title = title;
        this.subTitle = subTitle;
        this.value = value;
        this.showArrow = showArrow;
        this.showDivider = showDivider;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getValue() {
        return value;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public boolean isShowDivider() {
        return showDivider;
    }
}
