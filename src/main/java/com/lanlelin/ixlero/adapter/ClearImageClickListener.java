/*
 * Clears the image of one step row when its close button is tapped. It empties the holder's
 * selection, shows the placeholder, hides the close button and blanks the stored path, then has
 * the adapter report the filtered items.
 */
package com.lanlelin.ixlero.adapter;

import android.view.View;

import com.lanlelin.ixlero.R;

import app.util.ViewUtils;

public class ClearImageClickListener implements View.OnClickListener {

    public final ItemViewHolder holder;

    public ClearImageClickListener(ItemViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View button) {
        ItemViewHolder.getSelectedImages(holder).clear();
        if(ItemViewHolder.getImageView(holder) != null){
            ItemViewHolder.getImageView(holder).setImageResource(R.drawable.dy_ic_add_img);
        }
        ViewUtils.setVisibility(View.GONE, ItemViewHolder.getCloseButton(holder));
        ItemViewHolder.getItem(holder).setImgPath("");
        DyMultiItemAdapter.notifyChange(holder.adapter);
    }
}
