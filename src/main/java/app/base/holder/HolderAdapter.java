/*
 * Ties the adapter's holder type to BaseCalorieHolder over the same row type T, and passes the
 * context to the base adapter.
 */
package app.base.holder;

import android.content.Context;

import androidx.annotation.NonNull;

import app.base.recycler.BaseRecyclerAdapter;

/**
 * A BaseRecyclerAdapter of BaseCalorieHolder rows.
 */
public abstract class HolderAdapter<VH extends BaseCalorieHolder<T>, T> extends BaseRecyclerAdapter<VH, T> {

    public HolderAdapter(@NonNull Context context) {
        super(context);
    }
}
