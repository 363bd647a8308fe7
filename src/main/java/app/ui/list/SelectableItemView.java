/*
 * Holds the icon and text views of one tab together with a normal and a selected icon and text
 * color, and setSelected switches both views between the two sets in one call.
 */
package app.ui.list;

import android.widget.ImageView;
import android.widget.TextView;

import app.util.ResourceUtils;

/**
 * 可选ItemView
 */
public class SelectableItemView {
    public ImageView iconView;
    public TextView textView;
    public String label;

    //正常状态图标
    public int normalIconRes;

    //选中状态图标
    public int selectedIconRes;

    //正常状态字体颜色
    public int normalColor;

    //选中状态字体颜色
    public int selectedColor;

    public int tabId;

    //是否被选中
    public boolean selected;

    /**
     * 设置选中状态
     *
     * @param selected true 选中状态 false 正常状态
     */
    public void setSelected(boolean selected) {
        // The flag is stored even while the views are still null, and each view is only updated
        // once it has been assigned.
        this.selected = selected;
        if (iconView != null) {
            iconView.setImageResource(selected ? selectedIconRes : normalIconRes);
        }
        if (textView != null) {
            // The color fields are passed as resource ids to getColorSafe, not used as ARGB
            // values.
            textView.setTextColor(ResourceUtils.getColorSafe(selected ? selectedColor : normalColor));
        }
    }
}
