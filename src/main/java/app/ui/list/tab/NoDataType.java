/*
 * Defines the main page's four tab ids as int constants and builds the matching SelectableItemView
 * entries. Each entry pairs an id with its label, a normal and a selected icon, and a colour pair
 * shared by all tabs.
 */
package app.ui.list.tab;

import com.melvetro.recipe.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.list.SelectableItemView;

/**
 * The tabs of the main page. Each id is also the tab's key in HomeTabLayout
 * (SelectableItemView.tabId) and the "to_which_tab" value that opens it.
 */
public final class NoDataType {

    /**
     * Ids start at 1 and must stay distinct from each other, since each one is used as a tab key.
     */
    public static final int HOME = 1;
    public static final int CLASSIFY = 2;
    public static final int FAVORITES = 3;
    public static final int CALORIE = 4;

    /**
     * Where an empty page sends the user to find recipes: the home tab.
     */
    public static final int DEFAULT = HOME;

    private NoDataType() {
    }

    /**
     * The tabs in the order they appear.
     */
    public static List<SelectableItemView> tabs() {
        // The list and its items are built anew on every call, so changing what is returned does
        // not affect later calls.
        List<SelectableItemView> tabs = new ArrayList<>();
        tabs.add(tab(HOME, "首页", R.drawable.ic_tab_home_normal, R.drawable.ic_tab_home_selected));
        tabs.add(tab(CLASSIFY, "分类", R.drawable.ic_tab_classify_normal, R.drawable.ic_tab_classify_selected));
        tabs.add(tab(FAVORITES, "收藏", R.drawable.ic_tab_favorites_normal, R.drawable.ic_tab_favorites_selected));
        tabs.add(tab(CALORIE, "热量", R.drawable.ic_tab_calorie_normal, R.drawable.ic_tab_calorie_selected));
        return tabs;
    }

    private static SelectableItemView tab(int id, String label, int normalIcon, int selectedIcon) {
        SelectableItemView item = new SelectableItemView();
        item.tabId = id;
        item.label = label;
        item.normalIconRes = normalIcon;
        item.selectedIconRes = selectedIcon;
        // These are colour resource ids, not resolved colour ints; every tab gets the same pair.
        item.normalColor = R.color.color_999999;
        item.selectedColor = R.color.main_color;
        return item;
    }
}
