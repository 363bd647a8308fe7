/*
 * Subclasses give their holders and layouts through onCreateViewHolder and getItemLayout; the
 * parent's hooks are final here and only forward to them, so a subclass cannot override both names
 * and have them disagree.
 */
package app.ixlero.ui.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import app.base.recycler.BaseRecyclerAdapter;

import java.util.List;

/**
 * The form adapters' base: app.base.recycler.BaseRecyclerAdapter under the names the ixlero code
 * uses (onCreateViewHolder(View, int), getItemLayout, getData, setData). Like its parent, no
 * mutator calls notify*.
 */
public abstract class BaseAdapter2<VH extends BaseViewHolder2<T>, T> extends BaseRecyclerAdapter<VH, T> {

    public BaseAdapter2(@NonNull Context context) {
        super(context);
    }

    public abstract VH onCreateViewHolder(View itemView, int viewType);

    @LayoutRes
    public abstract int getItemLayout(int viewType);

    @Override
    public final VH createViewHolder(View itemView, int viewType) {
        return onCreateViewHolder(itemView, viewType);
    }

    @Override
    public final int getLayoutResId(int viewType) {
        return getItemLayout(viewType);
    }

    /**
     * A copy of the items, as getItems gives it.
     */
    public List<T> getData() {
        return getItems();
    }

    /**
     * Replaces the items; unlike setItems, null or an empty list empties the adapter. Null
     * entries are kept (the image picker uses them as empty slots).
     */
    public void setData(List<T> data) {
        // Clearing first means no old item survives a setData; since nothing here calls notify*,
        // the caller must refresh the RecyclerView afterwards.
        clear();
        if (data != null) {
            addAll(data);
        }
    }
}
