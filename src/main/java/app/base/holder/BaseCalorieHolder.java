/*
 * Narrows the base holder's binding to a single abstract bindData call on the row's data.
 */
package app.base.holder;

import android.view.View;

import app.base.recycler.BaseViewHolder2;

/**
 * A BaseViewHolder2 whose rows are bound through bindData(T).
 */
public abstract class BaseCalorieHolder<T> extends BaseViewHolder2<T> {

    public BaseCalorieHolder(View itemView) {
        super(itemView);
    }

    public BaseCalorieHolder(HolderAdapter<? extends BaseCalorieHolder<T>, T> adapter, View itemView) {
        super(adapter, itemView);
    }

    /**
     * Final, so subclasses bind only through bindData and this route cannot be overridden.
     */
    @Override
    public final void onBind(T data) {
        bindData(data);
    }

    public abstract void bindData(T data);
}
