/*
 * Passes the context straight to app.ixlero.ui.base.BaseAdapter2 and only narrows its holder type
 * to this package's BaseViewHolder2, whose bind(T) receives each item.
 */
package lib.common.ui.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Same adapter as app.ixlero.ui.base.BaseAdapter2, for holders that bind through bind(T).
 */
public abstract class BaseAdapter2<VH extends BaseViewHolder2<T>, T> extends app.ixlero.ui.base.BaseAdapter2<VH, T> {

    public BaseAdapter2(@NonNull Context context) {
        super(context);
    }
}
