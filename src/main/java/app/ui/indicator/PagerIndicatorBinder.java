/*
 * Connects a MagicIndicator to a ViewPager2 by forwarding the pager's scroll-state, scroll-offset
 * and selection events to the indicator, so the indicator follows swipes and page changes.
 */
package app.ui.indicator;

import androidx.viewpager2.widget.ViewPager2;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class PagerIndicatorBinder {
    public static void bind(MagicIndicator indicator, ViewPager2 pager) {
        // Each call registers a new callback and none is unregistered here, so binding the same
        // pager twice forwards every event twice.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                indicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                indicator.onPageSelected(position);
            }
        });
    }
}
