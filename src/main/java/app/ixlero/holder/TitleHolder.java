/*
 * Shows a step title in one label, hiding the row when BeanUtils rejects the bean.
 */
package app.ixlero.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanlelin.ixlero.R;
import com.lanlelin.ixlero.repository.ixlero.DyBean;
import com.lanlelin.ixlero.repository.ixlero.DyTitleBean;

import app.common.util.BeanUtils;
import app.util.ViewUtils;

public class TitleHolder extends DyBaseHolder<DyTitleBean> {
    private TextView titleView;

    public TitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        titleView = getView(R.id.tv_title_left_item);

    }

    @Override
    public void bindBean(DyTitleBean dyTitleBean) {
        // Only an invalid bean hides the row, and a later valid bind shows it again.
        if (!BeanUtils.isValid(dyTitleBean)) {
            ViewUtils.setVisibility(View.GONE, getRootView());
            return;
        }

        // Empty text is skipped, so a reused holder keeps the title from its previous bind rather
        // than clearing it.
        if (!TextUtils.isEmpty(dyTitleBean.getDyText().getText())) {
            ViewUtils.setText(titleView, dyTitleBean.getDyText().getText());
        }
        ViewUtils.setVisibility(View.VISIBLE, getRootView());
    }

    @Override
    public void onItemClick(View view, DyBean bean) {

    }
}
