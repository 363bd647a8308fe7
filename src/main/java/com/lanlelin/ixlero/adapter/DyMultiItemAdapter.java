/*
 * Adapter for step rows, each backed by a DyStepBean and edited through ItemViewHolder. Edits made
 * in a row are written into the per-position Item list held here. After each edit the row's
 * listeners call notifyChange, which passes the Items that pass ObjectUtils.isNotEmpty to the
 * change listener. getFilledItems gives the same filtered view on demand.
 */
package com.lanlelin.ixlero.adapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lanlelin.ixlero.R;
import com.lanlelin.ixlero.repository.ixlero.DyStepBean;

import app.ixlero.common.utils.ObjectUtils;
import lib.common.ui.adapter.BaseAdapter2;
import lib.common.ui.adapter.BaseViewHolder2;

import java.util.ArrayList;
import java.util.List;

/**
 * 步骤项适配器，每项含文字输入和一张图片
 */
public class DyMultiItemAdapter extends BaseAdapter2<BaseViewHolder2<DyStepBean>, DyStepBean> {

    /**
     * One Item per step position, added by ItemViewHolder.bind when a position is first bound, so
     * order follows the data positions. MultiItemHolder empties it when it starts another group.
     */
    private List<DyStepBean.Item> items = new ArrayList<>();
    /**
     * Optional; with none set, edits still update the Items but nothing is reported.
     */
    private Callback changeListener;

    public DyMultiItemAdapter(@NonNull Context context) {
        super(context);
        items.clear();
    }

    /**
     * Returns the live list rather than a copy, so ItemViewHolder can grow it while binding.
     */
    public static List getItems(DyMultiItemAdapter adapter) {
        return adapter.items;
    }

    public static void notifyChange(DyMultiItemAdapter adapter) {
        adapter.dispatchFilteredChange();
    }

    /**
     * Builds a new list on every call, so the listener may keep it; it can be empty.
     */
    private void dispatchFilteredChange() {
        List<DyStepBean.Item> result = new ArrayList<>();
        for (DyStepBean.Item item : items) {
            if (ObjectUtils.isNotEmpty(item)) {
                result.add(item);
            }
        }
        if (changeListener != null) {
            changeListener.onChange(result);
        }
    }

    @Override
    public BaseViewHolder2<DyStepBean> onCreateViewHolder(View itemView, int viewType) {
        return new ItemViewHolder(this, itemView);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.dy_item_step;
    }

    public List<DyStepBean.Item> getFilledItems() {
        List<DyStepBean.Item> filled = new ArrayList<>();
        for (DyStepBean.Item item : items) {
            if (ObjectUtils.isNotEmpty(item)) {
                filled.add(item);
            }
        }
        // Returns null instead of an empty list when no Item passes the filter, so callers must
        // check for null.
        return filled.size() > 0 ? filled : null;
    }

    public void setChangeListener(Callback changeListener) {
        this.changeListener = changeListener;
    }

    public interface Callback {
        void onChange(List<DyStepBean.Item> items);
    }
}
