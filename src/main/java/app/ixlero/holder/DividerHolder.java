/*
 * Styles a divider row from its bean's DyStyle. initViews captures the divider view's LayoutParams
 * once, and bindBean writes the background colour and the width and height into them, converting
 * each size from dp to pixels.
 */
package app.ixlero.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.lanlelin.ixlero.R;
import com.lanlelin.ixlero.repository.base.DyStyle;
import com.lanlelin.ixlero.repository.ixlero.DyBean;
import com.lanlelin.ixlero.repository.ixlero.DyDividerBean;

import app.ixlero.common.utils.ObjectUtils;
import app.ixlero.common.utils.ResUtils;
import app.util.ViewUtils;

public class DividerHolder extends DyBaseHolder<DyDividerBean> {

    /**
     * Cast to LinearLayout.LayoutParams, so divider_view's parent in the layout must be a
     * LinearLayout or initViews throws ClassCastException. It stays null when the view is not
     * found.
     */
    private LinearLayout.LayoutParams layoutParams;
    private View dividerView;

    public DividerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        dividerView = getView(R.id.divider_view);
        if (dividerView != null) {
            layoutParams = (LinearLayout.LayoutParams)dividerView.getLayoutParams() ;
        }
    }

    @Override
    public void onItemClick(View v, DyBean data) {

    }

    @Override
    public void bindBean(DyDividerBean bean) {
        // A null bean only returns early. Unlike the other holders, the row is not hidden.
        if (!ObjectUtils.isNotNull(bean)){
            return;
        }

        DyStyle style = bean.getDyStyle() ;
        if (ObjectUtils.isNotNull(style)) {
            if (style.isValidBackground()) {
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // it only runs once isValidBackground has accepted the value.
                ViewUtils.setBackgroundColor(dividerView, Color.parseColor(style.getBackground()));
            }

            // A width or height of zero or below leaves the layout's own size in place. Each
            // dimension is checked on its own.
            if (style.getWidth() > 0) {
                layoutParams.width = ResUtils.dp2px(style.getWidth()) ;
            }

            if (style.getHeight() > 0) {
                layoutParams.height = ResUtils.dp2px(style.getHeight()) ;
            }
        }

    }
}
