/*
 * Subclasses implement bindItem, and bindData forwards to it unchanged, so the parent's bind path
 * reaches the subclass hook.
 */
package app.recycler.base;

import android.view.View;

/**
 * app.ixlero.ui.base.BaseViewHolder2 with bindItem(T) as the bind hook.
 */
public abstract class BaseViewHolder2<T> extends app.ixlero.ui.base.BaseViewHolder2<T> {

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }

    public abstract void bindItem(T data);

    @Override
    public void bindData(T data) {
        bindItem(data);
    }
}
