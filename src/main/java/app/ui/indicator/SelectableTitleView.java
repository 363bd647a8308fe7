package app.ui.indicator;

import android.content.Context;
import android.util.TypedValue;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * Pager title view
 * responsible for changing text size and bold
 */
public class SelectableTitleView extends SimplePagerTitleView {

    public SelectableTitleView(Context context) {
        super(context);
    }

    /**
     * change text to normal size and not bold
     *
     * @param index      index of the pager
     * @param totalCount total pages of the container
     */
    @Override
    public void onDeselected(int index, int totalCount) {
        // Size and weight are reset on every deselect before delegating, so a title always returns
        // to 16dp regular text, whatever state it was in.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        getPaint().setFakeBoldText(false);
        super.onDeselected(index, totalCount);
    }

    /**
     * change text to larger size and bold
     *
     * @param index      index of the pager
     * @param totalCount total pages of the container
     */
    @Override
    public void onSelected(int index, int totalCount) {
        // A selected title grows to 20dp and uses fake bold, which thickens the strokes on the
        // paint rather than switching the typeface.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        getPaint().setFakeBoldText(true);
        super.onSelected(index, totalCount);
    }


}
