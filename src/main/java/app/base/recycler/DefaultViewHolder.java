/*
 * Holder with no views, binding or click handling; it is built without an adapter, so its getExtra
 * returns an empty string.
 */
package app.base.recycler;

import android.view.View;

public class DefaultViewHolder<T> extends BaseViewHolder2<T> {

    public DefaultViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(T data) {

    }

    @Override
    public void onItemClick(View view, T data) {

    }

    @Override
    public void initViews() {

    }
}
