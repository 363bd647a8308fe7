/*
 * Shows a list of large images, each with a close button, and forwards taps to one listener by
 * position. Each row's holder is built inline. bind loads a present ImageItem and shows the close
 * button, or for a null entry shows the add-image placeholder and hides the button. Row taps go to
 * onItemClick and close taps to onClose.
 */
package com.lanlelin.ixlero.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lanlelin.ixlero.R;
import com.lanlelin.picker.select.ImageItem;
import com.lanlelin.picker.select.MultiImageSelector;
import com.lanlelin.widget.view.round.CysRoundedImageView;

import app.util.ViewUtils;
import lib.common.ui.adapter.BaseAdapter2;
import lib.common.ui.adapter.BaseViewHolder2;

/**
 * 大图选择器
 */
public class ImgPickerAdapter extends BaseAdapter2<BaseViewHolder2<ImageItem>, ImageItem> {

    /**
     * Optional; with none set, row taps and close clicks do nothing.
     */
    private onItemClickListener itemClickListener;

    public ImgPickerAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder2<ImageItem> onCreateViewHolder(View itemView, int viewType) {
        return new BaseViewHolder2<ImageItem>(itemView) {

            private CysRoundedImageView imageView;
            private ImageView closeButton;

            @Override
            public void initViews() {
                imageView = getView(R.id.iv_large_view);
                closeButton = getView(R.id.iv_close);
                // Set once per holder; the handler looks up the position on each click, so it
                // stays right after the holder is reused.
                ViewUtils.setOnClickListener(closeButton, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            // The position is read at tap time rather than bind time, so it
                            // follows a row that moved since it was bound.
                            itemClickListener.onClose(getAdapterPosition());
                        }
                    }
                });
            }

            @Override
            public void bind(ImageItem itemData) {
                // A null entry acts as an add slot: placeholder image and no close button.
                if (itemData != null) {
                    MultiImageSelector.loadImage(imageView, itemData);
                    ViewUtils.setVisibility(View.VISIBLE, closeButton);
                } else {
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.dy_ic_add_img);
                    }
                    ViewUtils.setVisibility(View.GONE, closeButton);
                }

            }

            @Override
            public void onItemClick(View itemView, ImageItem itemData) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(getAdapterPosition());
                }
            }
        };
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.dy_item_large_image_picker;
    }

    public void setItemClickListener(onItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * onItemClick is for taps on the row itself, onClose for its close button.
     */
    public interface onItemClickListener {

        void onItemClick(int pos);

        void onClose(int pos);
    }
}
