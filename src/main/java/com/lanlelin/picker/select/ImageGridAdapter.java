/*
 * Feeds a GridView with square image tiles, plus an optional camera tile at position 0 that shifts
 * every image one place down. Each image tile loads its path through GlideLoadUtils. On tap it
 * toggles its own membership in this adapter's selectedItems, refusing additions once maxCount is
 * reached, then tells the ImageItemClickListener. The selected list is private to the adapter:
 * setSelectedItems fills it, and the listener learns of changes only through onImageItemClick.
 * setItems replaces the shown items and refreshes the grid.
 */
package com.lanlelin.picker.select;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.lanlelin.picker.R;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

    public interface ImageItemClickListener {
        void onImageItemClick(int position, ImageItem item);

        void onExceedMaxCount();
    }

    /**
     * View types must stay below getViewTypeCount, which returns 2, so recycled views are only
     * handed back to rows of the same type.
     */
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_IMAGE = 1;

    private ImageItemClickListener itemClickListener;
    private Context context;
    private boolean showCamera = true;
    private List<ImageItem> selectedItems;
    private boolean selectable = true;
    private List<ImageItem> items = new ArrayList<>();
    /**
     * Default limit; setMaxCount replaces it, and bindView checks it before each addition.
     */
    private int maxCount = ImageSelectActivity.DEFAULT_MAX_COUNT;

    public ImageGridAdapter(Context context, boolean showCamera, int column) {
        selectedItems = new ArrayList<>();
        this.context = context;
        this.showCamera = showCamera;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only while the camera tile is shown, is TYPE_CAMERA.
        return (showCamera && position == 0) ? TYPE_CAMERA : TYPE_IMAGE;
    }

    @Override
    public int getCount() {
        // With the camera shown there is one extra row: 10 images give a count of 11.
        return showCamera ? items.size() + 1 : items.size();
    }

    @Override
    public ImageItem getItem(int i) {
        // Camera shown: position 0 has no item and position 3 maps to items.get(2).
        if (showCamera) {
            if (i == 0)
                return null;
            return items.get(i - 1);
        } else {
            return items.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Camera tiles are inflated fresh on each call and get no holder or click handler.
        if (getItemViewType(i) == TYPE_CAMERA) {
            view = View.inflate(context, R.layout.cys_select_image_item_camera, null);
        } else {
            ViewHolder holder;
            if (view == null) {
                view = View.inflate(context, R.layout.cys_select_image_item_image, null);
                holder = new ViewHolder(view);
            } else {
                // Recycled image views carry the ViewHolder set as their tag by its constructor.
                holder = (ViewHolder) view.getTag();
            }
            if (holder != null) {
                this.bindView(holder, i, this.getItem(i));
            }
        }
        return view;
    }

    /**
     * Called on every getView for an image row, so the click listener and image request are
     * replaced on each rebind of a recycled view. Items are matched with ImageItem.equals, that is
     * by path.
     */
    private void bindView(final ViewHolder holder, final int position, final ImageItem item) {
        if (item == null) {
            return;
        }
        updateCheckState(holder, item);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item);
                } else if (selectedItems.size() >= maxCount) {
                    if (itemClickListener != null) {
                        itemClickListener.onExceedMaxCount();
                    }
                    return;
                } else {
                    selectedItems.add(item);
                }
                updateCheckState(holder, item);

                if (itemClickListener != null) {
                    // position is the adapter position, still counting the camera tile if shown.
                    itemClickListener.onImageItemClick(position, item);
                }
            }
        });
        int defaultErrorId = R.drawable.cys_select_image_default_error;
        RequestOptions options = RequestOptions.placeholderOf(defaultErrorId)
                .error(defaultErrorId);
        GlideLoadUtils.loadImage(context, item.getPath(), options, holder.imageView);
    }

    /**
     * With selection off the check icon is hidden, and the mask and check overlay are left as they
     * were.
     */
    private void updateCheckState(ViewHolder holder, ImageItem item) {
        if (selectable) {
            holder.checkView.setVisibility(View.VISIBLE);
            if (selectedItems.contains(item)) {
                holder.checkView.setImageResource(R.drawable.cys_select_image_check_selected);
                holder.maskView.setVisibility(View.VISIBLE);
                holder.checkForeView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setImageResource(R.drawable.cys_select_image_check_unselected);
                holder.maskView.setVisibility(View.GONE);
                holder.checkForeView.setVisibility(View.GONE);
            }
        } else {
            holder.checkView.setVisibility(View.GONE);
        }
    }

    /**
     * A non-empty list is kept itself, not copied; null or empty clears the current list in place.
     */
    public void setItems(List<ImageItem> items) {
        if (items != null && items.size() > 0) {
            this.items = items;
        } else {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(ImageItemClickListener imageItemClickListener) {
        this.itemClickListener = imageItemClickListener;
    }

    /**
     * Copies into the adapter's own list and does not refresh the grid; null leaves the selection
     * unchanged.
     */
    public void setSelectedItems(ArrayList<ImageItem> selectedItems) {
        if (selectedItems != null) {
            this.selectedItems.clear();
            this.selectedItems.addAll(selectedItems);
        }
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    /**
     * Refreshes only when the value actually changes, since every image position shifts by one.
     */
    public void setShowCamera(boolean show) {
        if (showCamera == show)
            return;

        showCamera = show;
        notifyDataSetChanged();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setSelectable(boolean select) {
        this.selectable = select;
    }

    public class ViewHolder {
        public FrameLayout itemLayout;
        public ImageView imageView;
        public ImageView checkView;
        public ImageView checkForeView;
        public View maskView;

        public ViewHolder(View view) {
            this.itemLayout = view.findViewById(R.id.select_item_layout);
            this.imageView = view.findViewById(R.id.feedback_select_item_image_view);
            this.checkView = view.findViewById(R.id.feedback_select_item_image_check);
            this.checkForeView = view.findViewById(R.id.feedback_select_item_image_check_fore);
            this.maskView = view.findViewById(R.id.feedback_select_item_image_mask);
            // The tag lets getView recover this holder from a recycled view.
            view.setTag(this);
        }
    }

}
