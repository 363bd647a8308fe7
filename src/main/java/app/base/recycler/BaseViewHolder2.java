/*
 * Base view holder that keeps the item last given to setData and an optional back-reference to its
 * adapter. The constructor runs initViews, then sets a click listener on the whole item view that
 * passes that item to onItemClick. On each bind the adapter calls setData and then bindData, and
 * it forwards attach and detach events to onAttached and onDetached.
 */
package app.base.recycler;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder2<T> extends RecyclerView.ViewHolder {
    private final BaseRecyclerAdapter<? extends BaseViewHolder2<T>, T> adapter;
    private T data;
    private View itemView;

    /**
     * Leaves the adapter null, so getExtra returns an empty string.
     */
    public BaseViewHolder2(View itemView) {
        this(null, itemView);
    }

    public BaseViewHolder2(BaseRecyclerAdapter<? extends BaseViewHolder2<T>, T> adapter, View itemView) {
        super(itemView);
        this.itemView = itemView;
        this.adapter = adapter;

        // Called from this constructor, so a subclass's own field initializers have not yet run
        // when its initViews executes.
        initViews();

        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data is null until the first setData.
                onItemClick(v, data);
            }
        });
    }

    public void bindData(T data, int position) {
        onBind(data);
    }

    public abstract void onBind(T data);

    public void onAttached() {

    }

    public void onDetached() {

    }

    public abstract void onItemClick(View view, T data);

    public final BaseRecyclerAdapter<? extends BaseViewHolder2<T>, T> getAdapter() {
        return adapter;
    }

    public String getExtra(String key) {
        return getAdapter() != null ? getAdapter().getExtra(key) : "";
    }

    public final View getItemView() {
        return itemView;
    }

    public final Context getContext() {
        return itemView.getContext();
    }

    public abstract void initViews();

    public <V extends View> V getView(@IdRes int viewId) {
        return itemView.findViewById(viewId);
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setVisibility(int visibility) {
        if (itemView != null) {
            itemView.setVisibility(visibility);
        }
    }
}
