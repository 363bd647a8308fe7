// Stands in for MagicIndicator's IPagerIndicator (hackware1993/MagicIndicator): the mark under
// the selected title. Written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * The positions of all titles, given after each layout of the navigator.
     */
    void onPositionDataProvide(List<PositionData> dataList);
}
