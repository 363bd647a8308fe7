/*
 * Opens the shared image picker for one step row. It is reset first so no earlier setup carries
 * over, seeded with the row's current selection, limited to one image, and reports back through
 * ImageSelectCallback.
 */
package com.lanlelin.ixlero.adapter;

import android.view.View;

import com.lanlelin.picker.select.MultiImageSelector;

/**
 * 选择图片点击监听
 */
public class PickImageClickListener implements View.OnClickListener {

    public final ItemViewHolder holder;

    public PickImageClickListener(ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View button) {
        MultiImageSelector.getInstance().reset()
                .setOriginList(ItemViewHolder.getSelectedImages(holder))
                .setMaxCount(1)
                .setCallback(new ImageSelectCallback(this))
                .start();
    }
}
