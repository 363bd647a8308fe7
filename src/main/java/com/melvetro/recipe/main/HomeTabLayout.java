/*
 * Builds a horizontal bar of equal-width tabs, each inflated from a shared layout and bound to a
 * SelectableItemView that receives the tab's icon and text views. Selection runs through each
 * tab's click handler, which marks the new item selected, deselects the previous one held in
 * selectedTab, and passes the tab id to the listener. selectTab and the selectFirst option both
 * reuse that path by simulating a click. The listener must therefore be set before addTabs for the
 * first selection to be reported.
 */
package com.melvetro.recipe.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvetro.recipe.R;
import com.melvetro.recipe.RecipeApp;

import app.ui.list.SelectableItemView;
import app.util.ResourceUtils;

import java.util.List;

public class HomeTabLayout extends LinearLayout {

    private SelectableItemView selectedTab;
    public ITabSelectListener tabSelectListener;

    public HomeTabLayout(Context context) {
        this(context, null);
    }

    public HomeTabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * Tabs are appended after any existing children and selectedTab is not reset, so with
     * selectFirst the child clicked is the first one in the bar, which may come from an earlier
     * call.
     */
    public void addTabs(List<SelectableItemView> tabs, boolean selectFirst) {
        int count = tabs.size();
        for (int i = 0; i < count; i++) {
            SelectableItemView item = tabs.get(i);
            // Inflated from the application context with no parent; the layout params set below
            // decide its size.
            View itemView = LayoutInflater.from(RecipeApp.appContext).inflate(R.layout.home_tab_layout, null);
            ImageView iconView = itemView.findViewById(R.id.iv_tab_icon);
            TextView txtView = itemView.findViewById(R.id.tv_tab_txt);
            item.iconView = iconView;
            item.textView = txtView;
            // Width 0 with weight 1 splits the bar evenly, so four tabs each get a quarter of the
            // width.
            LayoutParams params =
                    new LayoutParams(0, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            params.gravity = Gravity.CENTER;
            addView(itemView, params);
            // tabId is the tab key: selectTab matches on this tag and the listener
            // receives it.
            itemView.setTag(item.tabId);

            txtView.setText(item.label);
            txtView.setTextColor(ResourceUtils.getColor(item.normalColor));
            iconView.setImageResource(item.normalIconRes);

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returning early when the item is already selected keeps the listener from
                    // firing again for the active tab.
                    if (item.selected) {
                        return;
                    }

                    // The new tab is selected before the old one is cleared, and selectedTab then
                    // tracks it for the next switch.
                    item.setSelected(true);
                    if (null != selectedTab) {
                        selectedTab.setSelected(false);
                    }
                    selectedTab = item;

                    if (null != tabSelectListener) {
                        tabSelectListener.select(item.tabId);
                    }
                }
            });
        }

        // Clicking the first child goes through the normal handler, so it is highlighted and, if a
        // listener is already set, reported.
        if (selectFirst && getChildCount() > 0) {
            getChildAt(0).performClick();
        }
    }

    public void selectTab(int tabId) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View child = getChildAt(i);
            // The cast expects every tagged child to hold an Integer tab id, as addTabs sets. Only
            // the first match is clicked, and an unknown id does nothing.
            if (child.getTag() != null && ((Integer) child.getTag()) == tabId) {
                child.performClick();
                break;
            }
        }
    }

    public void setTabSelectListener(ITabSelectListener selectListener) {
        this.tabSelectListener = selectListener;
    }

    public interface ITabSelectListener {
        void select(int tabId);
    }
}
