/*
 * A pager tab title that is 18dip bold when selected and 15dip plain when deselected.
 */
package app.ui.tab;

import android.content.Context;
import android.util.TypedValue;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class TabTitleView extends SimplePagerTitleView {

    public TabTitleView(Context context) {
        super(context);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // Size and bold are set before calling the base class, so its own selection handling runs
        // after them.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        getPaint().setFakeBoldText(false);
        super.onDeselected(index, totalCount);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        getPaint().setFakeBoldText(true);
        super.onSelected(index, totalCount);
    }
}
