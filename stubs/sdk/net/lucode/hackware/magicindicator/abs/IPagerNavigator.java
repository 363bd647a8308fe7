// Stands in for MagicIndicator's IPagerNavigator (hackware1993/MagicIndicator): what a
// MagicIndicator hands the pager events to. Written from the app's callers.
package net.lucode.hackware.magicindicator.abs;

/**
 * Unlike the library's interface, declares no notifyDataSetChanged.
 */
public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
