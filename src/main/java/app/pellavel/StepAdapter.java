/*
 * Binds recipe steps to a BaseQuickAdapter list. Each row shows a step label and the text from
 * item.c. When item.n has a non-empty nu, the row also shows an image loaded from baseUrl plus nu
 * at full screen width.
 */
package app.pellavel;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetro.recipe.R;
import com.melvetro.recipe.main.entity.Steps;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util.ResourceUtils;
import app.util.ScreenUtils;

import java.util.List;

public class StepAdapter extends BaseQuickAdapter<Steps, BaseViewHolder> {

    private String baseUrl;
    private int itemWidth;

    public StepAdapter(String baseUrl, @Nullable List<Steps> data) {
        super(R.layout.recipe_detail_item, data);
        this.baseUrl = baseUrl;
        itemWidth = ScreenUtils.getScreenWidth();
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Steps item) {
        // The label formats the adapter position and the number of data rows, which leaves out
        // header and footer views: with one header and five steps, the first step is at position 1
        // and the total is 6 - 1 = 5.
        helper.setText(R.id.tv_step, String.format(ResourceUtils.getString(R.string.recipe_step), helper.getAdapterPosition(), getItemCount() - getHeaderLayoutCount() - getFooterLayoutCount()));
        helper.setText(R.id.tv_step_desc, item.c);
        ImageView imageView = helper.getView(R.id.iv_step);
        int itemHeight;
        if (item.n == null || TextUtils.isEmpty(item.n.nu)) {
            helper.setGone(R.id.iv_step, true);
        } else {
            // The height keeps the image's aspect ratio: with a 1080px width, nw 800 and nh 600 it
            // is 1080 * 0.75 = 810px. A zero nw gives no ratio, so a fixed 270dp is used instead.
            if (item.n.nw == 0) {
                itemHeight = DensityUtils.dpToPx(270f);
            } else {
                itemHeight = (int) (itemWidth * (item.n.nh * 1.0f / item.n.nw));
            }
            ViewGroup.LayoutParams imageLayoutParams = imageView.getLayoutParams();
            imageLayoutParams.width = itemWidth;
            imageLayoutParams.height = itemHeight;
            imageView.setBackgroundResource(R.drawable.image_holder_big);
            helper.setGone(R.id.iv_step, false);
            String url = baseUrl + item.n.nu;
            ImageLoader.loadResized(imageView, url, itemWidth, itemHeight);
        }
    }
}
