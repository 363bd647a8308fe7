/*
 * Binds one step row of DyMultiItemAdapter and wires its input, image and close button to listener
 * objects that share this holder. Row state lives in the adapter's Item for the bound position and
 * in selectedImages, which mirrors that Item's image path. The static accessors let the listener
 * classes reach these private fields. A DyStepBean that fails ObjectUtils.isNotEmpty hides the
 * row.
 */
package com.lanlelin.ixlero.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlelin.ixlero.R;
import com.lanlelin.ixlero.repository.ixlero.DyStepBean;
import com.lanlelin.picker.select.ImageItem;
import com.lanlelin.picker.select.MultiImageSelector;
import com.lanlelin.widget.view.round.CysRoundedImageView;

import app.ixlero.common.utils.ObjectUtils;
import app.util.ViewUtils;
import lib.common.ui.adapter.BaseViewHolder2;

import java.util.ArrayList;
import java.util.List;

/**
 * One step row: a text input and a single image, both written into the Item of the bound position.
 */
public class ItemViewHolder extends BaseViewHolder2<DyStepBean> {

    /**
     * Owner of the Item list; the listeners call its notifyChange after editing this row.
     */
    public final DyMultiItemAdapter adapter;
    /**
     * Assigned in bind and read by the listeners, so they depend on a bind having happened.
     */
    private DyStepBean.Item item;
    /**
     * Rebuilt from the Item's path on bind and replaced by picker results; handed to the picker as
     * its starting selection.
     */
    private final ArrayList<ImageItem> selectedImages = new ArrayList<>();
    private TextView titleView;
    private EditText inputView;
    private CysRoundedImageView imageView;
    private ImageView closeButton;

    public ItemViewHolder(DyMultiItemAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    @Override
    public void initViews() {
        titleView = getView(R.id.tv_title_left_item);
        inputView = getView(R.id.edt_input);
        imageView = getView(R.id.iv_large_view);
        closeButton = getView(R.id.iv_close);
        // Listeners are attached once per holder, not per bind, and find the current Item through
        // this holder, so they follow it across recycling.
        inputView.addTextChangedListener(new ImageTextWatcher(this));
        ViewUtils.setOnClickListener(closeButton, new ClearImageClickListener(this));
        ViewUtils.setOnClickListener(imageView, new PickImageClickListener(this));
    }

    @Override
    public void bind(DyStepBean itemData) {
        // Rows that pass show the title as the step text plus a 1-based number, so position 0
        // reads the text followed by 1.
        if (ObjectUtils.isNotEmpty(itemData)) {
            // The row edits the adapter's Item for its position, created on the first bind of that
            // position, and shows that Item's text and image, so a recycled holder carries nothing
            // over from the step it showed before.
            List<DyStepBean.Item> items = DyMultiItemAdapter.getItems(adapter);
            // Pads the list until the position exists: binding position 2 with an empty list adds
            // three Items and uses the third.
            while (items.size() <= getAdapterPosition()) {
                items.add(new DyStepBean.Item());
            }
            // Assigned before the text is set, so if setting it fires the watcher, the text goes
            // into this position's Item.
            item = items.get(getAdapterPosition());
            ViewUtils.setText(inputView, item.getText());
            selectedImages.clear();
            if (TextUtils.isEmpty(item.getImgPath())) {
                if (imageView != null) {
                    imageView.setImageResource(R.drawable.dy_ic_add_img);
                }
                ViewUtils.setVisibility(View.GONE, closeButton);
            } else {
                // Only the path is stored in the Item, so the ImageItem is rebuilt with its other
                // fields empty.
                selectedImages.add(new ImageItem(item.getImgPath(), null, 0, null));
                MultiImageSelector.loadImage(imageView, selectedImages.get(0));
                ViewUtils.setVisibility(View.VISIBLE, closeButton);
            }
            //item 默认显示 title 和 input
            ViewUtils.setText(titleView, itemData.getDyText().getText() + (getAdapterPosition() + 1));
            ViewUtils.setHint(inputView, itemData.getDyTextInput().getHint());
            ViewUtils.setVisibility(View.VISIBLE, getItemView());
        } else {
            ViewUtils.setVisibility(View.GONE, getItemView());
        }
    }

    @Override
    public void onItemClick(View itemView, DyStepBean itemData) {

    }

    public static DyStepBean.Item getItem(ItemViewHolder holder) {
        return holder.item;
    }

    public static ArrayList getSelectedImages(ItemViewHolder holder) {
        return holder.selectedImages;
    }

    public static CysRoundedImageView getImageView(ItemViewHolder holder) {
        return holder.imageView;
    }

    public static ImageView getCloseButton(ItemViewHolder holder) {
        return holder.closeButton;
    }
}
