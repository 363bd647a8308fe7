/*
 * Generic adapter that owns a list of V items. onCreateViewHolder inflates
 * getLayoutResId(viewType) and hands the view to createViewHolder; onBindViewHolder stores the
 * item in the holder and then calls bindData. A string extras map filled with putExtra can be read
 * from holders through getExtra. The add, insert, remove, set and clear methods only change the
 * list and never call a notify method, so the caller must notify the RecyclerView after using
 * them.
 */
package app.base.recycler;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseRecyclerAdapter<T extends BaseViewHolder2<V>, V> extends RecyclerView.Adapter<T> {
    private static final String TAG = "BaseRecyclerAdapter";
    private final Map<String, String> extras = new HashMap<>();
    private List<V> items;
    private LayoutInflater inflater;

    /**
     * With a null context, items and inflater stay null, and later calls that use them throw.
     */
    public BaseRecyclerAdapter(@NonNull Context context) {
        if (context == null) {
            return;
        }
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public void addItem(V item) {
        if (item == null) {
            return;
        }
        items.add(item);
    }

    /**
     * index is clamped to 0..size: with 3 items, index 7 appends at position 3 and index -2
     * inserts at 0.
     */
    public void insertItem(V item, int index) {
        if (item == null) {
            return;
        }

        if (index < 0) {
            index = 0;
        } else if (index > items.size()) {
            index = items.size();
        }

        items.add(index, item);
    }

    public final void addAll(Collection<V> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        items.addAll(list);
    }

    public abstract T createViewHolder(View itemView, int viewType);

    public final void clear() {
        if (items.isEmpty()) {
            return;
        }
        items.clear();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @LayoutRes
    public abstract int getLayoutResId(int viewType);

    /**
     * Returns a copy, so changing it leaves the adapter's list as it was.
     */
    public List<V> getItems() {
        return new ArrayList<>(items);
    }

    /**
     * An empty key gives "", while a key that was never put gives null from the map.
     */
    public String getExtra(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return extras.get(key);
    }

    @Override
    public final void onBindViewHolder(T holder, int position) {
        // setData comes first so that the holder's click listener reports this item even if
        // bindData is overridden.
        V item = items.get(position);
        holder.setData(item);
        holder.bindData(item, position);
    }

    @Override
    @NonNull
    public final T onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(getLayoutResId(viewType), parent, false);
        return createViewHolder(itemView, viewType);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull T holder) {
        holder.onAttached();
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull T holder) {
        holder.onDetached();
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Positions at or past size are ignored; only that bound is checked, so position must not be
     * negative.
     */
    public final void removeItemAt(int position) {
        if (position < items.size()) {
            items.remove(position);
        }
    }

    public final void removeItem(V item) {
        if (item == null) {
            return;
        }
        if (items.contains(item)) {
            items.remove(item);
        }
    }

    public final void removeAll(Collection<V> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        items.removeAll(list);
    }

    /**
     * A null or empty list returns before clearing, so this cannot empty the adapter; use clear
     * for that.
     */
    public void setItems(Collection<V> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (items.size() > 0) {
            items.clear();
        }

        items.addAll(list);
    }

    public void putExtra(String key, String extra) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        extras.put(key, extra);
    }
}
