/*
 * Puts a tips bean's text into one label, hiding the whole row when BeanUtils rejects the bean.
 */
package app.ixlero.holder;

import android.view.View;
import android.widget.TextView;

import com.lanlelin.ixlero.R;
import com.lanlelin.ixlero.repository.ixlero.DyBean;
import com.lanlelin.ixlero.repository.ixlero.DyTipsBean;

import app.common.util.BeanUtils;
import app.util.ViewUtils;

public class TipsHolder extends DyBaseHolder<DyTipsBean> {

    private TextView nameView;

    public TipsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        nameView = getView(R.id.tv_name);
    }

    @Override
    public void bindBean(DyTipsBean dyTipsBean) {
        if (!BeanUtils.isValid(dyTipsBean)){
            ViewUtils.setVisibility(View.GONE,getRootView());
            return;
        }
        // Unlike the title holders, there is no emptiness check, so an empty tip is passed on as
        // it is.
        ViewUtils.setText(nameView,dyTipsBean.getDyText().getText());
        ViewUtils.setVisibility(View.VISIBLE,getRootView());
    }

    @Override
    public void onItemClick(View view, DyBean bean) {

    }
}
