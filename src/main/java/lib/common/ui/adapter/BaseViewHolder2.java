/*
 * Forwards the parent's bindData hook to the abstract bind(T), so subclasses implement only bind
 * and never override bindData themselves.
 */
package lib.common.ui.adapter;

import android.view.View;

/**
 * app.ixlero.ui.base.BaseViewHolder2 with bind(T) as the bind hook.
 */
public abstract class BaseViewHolder2<T> extends app.ixlero.ui.base.BaseViewHolder2<T> {

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }

    public abstract void bind(T data);

    @Override
    public void bindData(T data) {
        bind(data);
    }
}
