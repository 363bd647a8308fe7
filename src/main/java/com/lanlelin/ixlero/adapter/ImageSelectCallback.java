/*
 * Receives the picker's result for one step row and applies it. The row's selection is replaced,
 * the first image's path is stored in the row's Item and the adapter reports the change. The
 * picture is then loaded and the close button shown.
 */
package com.lanlelin.ixlero.adapter;

import android.view.View;

import com.lanlelin.picker.select.ImageItem;
import com.lanlelin.picker.select.MultiImageSelector;

import app.util.ViewUtils;

import java.util.List;

/**
 * 选择图像
 */
public class ImageSelectCallback implements MultiImageSelector.OnSelectCallback {

    public final PickImageClickListener listener;

    public ImageSelectCallback(PickImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(List<ImageItem> images) {
        // A cancelled or empty pick leaves the row's current image and path untouched.
        if (images == null || images.isEmpty()) {
            return;
        }
        ItemViewHolder.getSelectedImages(listener.holder).clear();
        ItemViewHolder.getSelectedImages(listener.holder).addAll(images);
        // Only the first image is kept in the Item; the path is set before notifying so the
        // listener sees it.
        ItemViewHolder.getItem(listener.holder).setImgPath(images.get(0).getPath());
        DyMultiItemAdapter.notifyChange(listener.holder.adapter);
        MultiImageSelector.loadImage(ItemViewHolder.getImageView(listener.holder), images.get(0));
        ViewUtils.setVisibility(View.VISIBLE, ItemViewHolder.getCloseButton(listener.holder));
    }
}
