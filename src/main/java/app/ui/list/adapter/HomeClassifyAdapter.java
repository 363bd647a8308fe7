/*
 * Draws the home category grid: each cell shows a name and an icon, and a flag switches the cell
 * between its normal layout and the layout of the last cell. Fixed positions get corner
 * backgrounds, and icons are loaded from a base URL plus the item's relative image path.
 */
package app.ui.list.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvetro.recipe.R;
import com.melvetro.recipe.main.entity.HomeEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util.ImageLoader;
import app.util.ResourceUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 首页分类列表adapter
 */
public class HomeClassifyAdapter extends BaseQuickAdapter<HomeEntity.Item, BaseViewHolder> {
    /**
     * Prefix joined in front of each item's image path, so item.image is expected to be a relative
     * path.
     */
    private String imageBaseUrl;


    public HomeClassifyAdapter(String imageBaseUrl, @Nullable List<HomeEntity.Item> data) {
        super(R.layout.home_classify_item, data);
        this.imageBaseUrl = imageBaseUrl;

    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, HomeEntity.Item item) {

        // isLast shows vg_all_classify and hides vg_special_classify; every other item does the
        // opposite.
        helper.setGone(R.id.vg_special_classify, item.isLast);
        helper.setGone(R.id.vg_all_classify, !item.isLast);
        // The four drawables named for corners go to positions 0, 4, 5 and 9, the ends of two rows
        // of five. Every other position gets a flat color, which also clears any corner drawable
        // left on a recycled view.
        if (helper.getAdapterPosition() == 0) {
            helper.itemView.setBackgroundResource(R.drawable.home_classify_bg_tl);
        } else if (helper.getAdapterPosition() == 4) {
            helper.itemView.setBackgroundResource(R.drawable.home_classify_bg_tr);
        } else if (helper.getAdapterPosition() == 5) {
            helper.itemView.setBackgroundResource(R.drawable.home_classify_bg_bl);
        } else if (helper.getAdapterPosition() == 9) {
            helper.itemView.setBackgroundResource(R.drawable.home_classify_bg_br);
        } else {
            helper.itemView.setBackgroundColor(ResourceUtils.getColorSafe(R.color.home_classify_bg));
        }
        helper.setText(R.id.tv_name, item.name);
        ImageView imageView = helper.getView(R.id.iv_icon);
        // The placeholder background is always set; the image is only loaded when item.image is
        // not null. Without one, a recycled view drops the earlier item's icon and its pending load.
        imageView.setBackgroundResource(R.drawable.classify_image_bg);
        if (item.image != null) {
            ImageLoader.loadTransparentBackground(imageView, imageBaseUrl + item.image);
        } else {
            Glide.with(imageView).clear(imageView);
            imageView.setImageDrawable(null);
        }


    }
}
