/*
 * Shows the groups of one category page: each row has an optional title and a nested three-column
 * grid of that group's children, shown through CatalogChildItemAdapter.
 */
package app.ui.list.adapter;

import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetro.recipe.R;
import com.melvetro.recipe.RecipeApp;
import com.melvetro.recipe.main.entity.CatalogDetailChildEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 目录详情孩子目录
 */
public class CatalogDetailChildAdapter extends BaseQuickAdapter<CatalogDetailChildEntity, BaseViewHolder> {
    public CatalogDetailChildAdapter(@Nullable List<CatalogDetailChildEntity> data) {
        super(R.layout.catalog_deatil_child_item, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, CatalogDetailChildEntity item) {
        helper.setText(R.id.tv_title, item.title);
        // TextUtils.isEmpty covers both null and "", so a group with no title hides its title row
        // and shows only the grid.
        if(TextUtils.isEmpty(item.title)){
            helper.setGone(R.id.vg_title, true);
        }else {
            helper.setGone(R.id.vg_title, false);

        }
        RecyclerView recyclerView = helper.getView(R.id.rv_catalog_detail_child_item);
        // A new grid layout manager and child adapter are created on every bind, so a recycled row
        // never keeps the previous group's children.
        recyclerView.setLayoutManager(new GridLayoutManager(RecipeApp.appContext, 3));
        CatalogChildItemAdapter childItemAdapter=new CatalogChildItemAdapter(item.list);
        recyclerView.setAdapter(childItemAdapter);

    }
}
