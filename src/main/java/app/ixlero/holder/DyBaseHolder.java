/*
 * Base for the form-row holders. bindData hides the row when the wrapping DyBean is null;
 * otherwise it unwraps the typed bean and hands it to the subclass's bindBean.
 */
package app.ixlero.holder;

import android.view.View;

import com.lanlelin.ixlero.repository.ixlero.DyBaseBean;
import com.lanlelin.ixlero.repository.ixlero.DyBean;

import app.ixlero.common.utils.ObjectUtils;
import app.util.ViewUtils;
import app.ixlero.ui.base.BaseViewHolder2;

public abstract class DyBaseHolder<T extends DyBaseBean> extends BaseViewHolder2<DyBean> {


    public DyBaseHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(DyBean data) {
        if (!ObjectUtils.isNotNull(data)){
            ViewUtils.setVisibility(View.GONE, getItemView());
            return;
        }

        // getInternal's cast is unchecked. A mismatched T fails with ClassCastException when the
        // subclass's bindBean runs.
        bindBean(data.getInternal());
    }

    /**
     * The unwrapped bean can itself be null, and each holder here checks for that before reading
     * it.
     */
    public abstract void bindBean(T bean);




}
