/*
 * Binds shopping food items into a flex item layout, one row per item. Each row shows the item
 * name, and its delete icon deletes that item by id through the BuyFoodRepository singleton.
 */
package app.shopping.adapter;

import android.view.View;

import app.shopping.dao.BuyFoodRepository;

import com.melvetro.recipe.R;
import com.melvetro.recipe.module.shopping.food.BuyFoodNameBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FoodNameAdapter extends BaseQuickAdapter<BuyFoodNameBean.FoodItem, BaseViewHolder> {

    public FoodNameAdapter(@Nullable List<BuyFoodNameBean.FoodItem> datas) {
        super(R.layout.item_buy_food_name_flex, datas);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, BuyFoodNameBean.FoodItem item) {
        helper.setText(R.id.tv_content, item.getName());
        helper.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the repository is told to delete; the adapter's own list is not changed
                // here.
                BuyFoodRepository.getInstance().deleteById(item.getId());
            }
        });
    }

}
