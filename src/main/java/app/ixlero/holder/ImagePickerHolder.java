/*
 * Manages an image-picker row through the images list, in which null entries are empty slots shown
 * by ImgPickerAdapter. Tapping an item opens MultiImageSelector seeded with the real images, and
 * its result replaces the list. Closing an item removes it and pads the list back to defaultSize.
 * After every change, including each bind, the list is pushed to the adapter, and for necessary
 * rows the real images are stored in IxleroCallback under id. The click paths read maxSize,
 * necessary and id, which only bindBean sets.
 */
package app.ixlero.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlelin.ixlero.IxleroCallback;
import com.lanlelin.ixlero.R;
import com.lanlelin.ixlero.adapter.ImgPickerAdapter;
import com.lanlelin.ixlero.repository.base.DyText;
import com.lanlelin.ixlero.repository.ixlero.DyBean;
import com.lanlelin.ixlero.repository.ixlero.DyImgPickerBean;
import com.lanlelin.picker.select.ImageItem;
import com.lanlelin.picker.select.MultiImageSelector;

import app.ixlero.common.utils.ObjectUtils;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImagePickerHolder extends DyBaseHolder<DyImgPickerBean> {

    private TextView titleView;
    private ImgPickerAdapter adapter;
    /**
     * Real images mixed with null placeholders. The field is final, so every path clears, refills
     * or pads this same list in place.
     */
    private final List<ImageItem> images = new ArrayList<>();
    private int defaultSize ;
    private int minSize ;
    private int maxSize ;
    private boolean necessary ;
    private String id ;

    public ImagePickerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initViews() {
        titleView = getView(R.id.tv_title_left_item);
        if (getContext() != null) {
            RecyclerView rv = getView(R.id.rv_image_picker);
            if (rv != null) {
                // The adapter and its listener exist only when both a context and the RecyclerView
                // are present. Otherwise adapter stays null and every later refresh is skipped by
                // the null checks.
                rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
                adapter = new ImgPickerAdapter(getContext());
                adapter.setItemClickListener(new ImgPickerAdapter.onItemClickListener() {
                    @Override
                    public void onClose(int index) {
                        // Walks an iterator to the index-th entry and removes it, placeholder or
                        // not. An index past the end removes nothing. Example: with [A, B, null]
                        // and index 1, B is removed, leaving [A, null], which is then padded to
                        // [A, null, null] for a defaultSize of 3.
                        int i = 0;
                        Iterator<ImageItem> it = images.iterator();
                        while (it.hasNext()) {
                            it.next();
                            if (i == index) {
                                it.remove();
                                break;
                            }
                            i++;
                        }

                        if (images.size() < defaultSize) {
                            int missing = defaultSize - images.size();
                            for (int j = 0; j < missing; j++) {
                                images.add(null);
                            }
                        }

                        // Stores the list again after the removal, so the stored value matches
                        // what the row shows.
                        if (necessary) {
                            collectAndSubmit();
                        }
                        if (adapter != null) {
                            adapter.setData(images);
                            adapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onItemClick(int index) {
                        // Only the real images go to the selector as its starting selection.
                        // Placeholders never reach it.
                        ArrayList<ImageItem> pickedImages = new ArrayList<>();
                        for (ImageItem image : images) {
                            if (image != null) {
                                pickedImages.add(image);
                            }
                        }
                        //选择图片
                        MultiImageSelector.getInstance()
                                .reset()
                                .setOriginList(pickedImages)
                                .setMaxCount(maxSize)
                                .setCallback(new MultiImageSelector.OnSelectCallback() {
                                    @Override
                                    public void onResult(List<ImageItem> list) {
                                        // A null or empty result leaves images untouched. A
                                        // non-empty result replaces the whole list and is not
                                        // padded, so the grid has no empty slot until a close pads
                                        // it again.
                                        if (list != null && !list.isEmpty()) {
                                            images.clear();
                                            images.addAll(list);

                                            if (necessary) {
                                                collectAndSubmit();
                                            }
                                            if (adapter != null) {
                                                adapter.setData(images);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                })
                                .start();
                    }
                });

                rv.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onItemClick(View v, DyBean data) {

    }

    @Override
    public void bindBean(DyImgPickerBean bean) {
        // A null bean hides the recycled row instead of showing the previous row's images.
        if (!ObjectUtils.isNotNull(bean)){
            ViewUtils.setVisibility(View.GONE, getItemView());
            return;
        }

        // A holder bound to another picker row drops the previous row's images.
        if (!TextUtils.equals(id, bean.getId())) {
            images.clear();
        }
        defaultSize = bean.getDefaultSize() ;
        minSize = bean.getMinSize() ;
        maxSize = bean.getMaxSize() ;
        necessary = bean.isNecessary() ;
        // Assigned only after the comparison above, which needs the id from the previous bind.
        id = bean.getId() ;

        // images survives across binds of this holder to the same row. Padding only adds slots
        // and never trims a list longer than defaultSize.
        if (images.size() < defaultSize) {
            int missing = defaultSize - images.size();
            for (int j = 0; j < missing; j++) {
                images.add(null);
            }
        }

        // Storing at bind time gives a necessary row an entry under its id before the user touches
        // it. That entry is null while the row has only placeholders.
        if (necessary) {
            collectAndSubmit();
        }
        if (adapter != null) {
            adapter.setData(images);
            adapter.notifyDataSetChanged();
        }

        DyText dyText = bean.getDyText() ;
        // getDyText() must be non-null or this throws NullPointerException.
        ViewUtils.setText(titleView, dyText.getText());
        ViewUtils.setVisibility(View.VISIBLE, getItemView());
    }

    /**
     * 删除空的，保留image item, 并向上返回
     */
    private void collectAndSubmit() {
        List<ImageItem> pickedImages = new ArrayList<>();
        for (ImageItem image : images) {
            if (image != null) {
                pickedImages.add(image);
            }
        }

        // A list with only placeholders is stored as null rather than as an empty list, the same
        // way TextInputHolder stores a cleared field.
        if (pickedImages.size() == 0) {
            IxleroCallback.getInstance().putList(id, null);
        } else {
            IxleroCallback.getInstance().putList(id, pickedImages);
        }
    }

}
