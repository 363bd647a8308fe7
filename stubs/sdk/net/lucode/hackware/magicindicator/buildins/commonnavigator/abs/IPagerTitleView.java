// Stands in for MagicIndicator's IPagerTitleView (hackware1993/MagicIndicator): one title of
// the navigator. Written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/**
 * Lacks the library's onLeave and onEnter.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
