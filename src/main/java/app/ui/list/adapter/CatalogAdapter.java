/*
 * Shows the category list, where at most one row is drawn as selected through its isSelect flag.
 * selectCategory moves that flag from the old row to the new one, redraws the list and sends an
 * analytics event with the chosen name.
 */
package app.ui.list.adapter;

import android.widget.TextView;

import com.melvetro.recipe.R;
import com.melvetro.recipe.main.entity.CatalogEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util.AnalyticsUtils;
import app.util.ResourceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 分类adapter
 */
public class CatalogAdapter extends BaseQuickAdapter<CatalogEntity, BaseViewHolder> {

    /**
     * Index of the row this adapter last selected, or -1 before any call to selectCategory. It
     * only follows calls to selectCategory, not isSelect flags set elsewhere.
     */
    private int selectedIndex = -1;

    public CatalogAdapter(@Nullable List<CatalogEntity> data) {
        super(R.layout.catalog_item, data);

    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, CatalogEntity item) {
        TextView textView = helper.getView(R.id.tv_name);
        textView.setText(item.name);
        // A selected row gets a white background, the main text color and a visible line, while
        // every other row hides its line.
        helper.itemView.setBackgroundColor(ResourceUtils.getColorSafe(item.isSelect ? R.color.white : R.color.color_F5F5F5));
        textView.setTextColor(ResourceUtils.getColorSafe(item.isSelect ? R.color.main_color : R.color.color_666666));
        helper.setGone(R.id.line, !item.isSelect);

    }

    /**
     * 选择目录
     */
    public void selectCategory(int position){
        // Choosing the row that is already selected returns early, so it does not redraw the list
        // or send the event again.
        if(selectedIndex==position) {
            return;
        }
        if(selectedIndex!=-1){
        getData().get(selectedIndex).isSelect=false;
        }
        getData().get(position).isSelect=true;
        selectedIndex=position;
        // All rows are rebound so that both the old and the new row are redrawn from their updated
        // flags.
        notifyDataSetChanged();
        // 上传统计

        Map<String,String> map=new HashMap<>();
        map.put("name",getData().get(position).name);
        AnalyticsUtils.sendEventWithParams("1jifenlei",map);


    }
}
