/*
 * The parent's onBind forwards to bindData, so subclasses bind in bindData only. Because initViews
 * runs inside the parent constructor, a subclass field with an initializer is set again after
 * initViews, since Java runs those initializers only once the parent constructor returns.
 */
package app.ixlero.ui.base;

import android.view.View;

/**
 * The form holders' base: app.base.recycler.BaseViewHolder2 with bindData(T) as the bind hook.
 * initViews runs inside the constructor, as in the parent.
 */
public abstract class BaseViewHolder2<T> extends app.base.recycler.BaseViewHolder2<T> {

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T data);

    @Override
    public void onBind(T data) {
        bindData(data);
    }

    /**
     * The row's own view (the inflated item layout).
     */
    public View getRootView() {
        return getItemView();
    }
}
