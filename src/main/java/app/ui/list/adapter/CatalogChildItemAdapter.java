/*
 * Shows the leaf entries of one category group, one name per cell. Tapping a name opens the search
 * screen for that entry's name and id and sends an analytics event with the name.
 */
package app.ui.list.adapter;

import com.melvetro.recipe.R;
import com.melvetro.recipe.RecipeApp;
import com.melvetro.recipe.main.entity.CatalogDetailChildEntity;
import com.melvetro.recipe.search.SearchActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util.AnalyticsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 目录详情孩子目录适配器
 */
public class CatalogChildItemAdapter extends BaseQuickAdapter<CatalogDetailChildEntity.Item, BaseViewHolder> {
    public CatalogChildItemAdapter(@Nullable List<CatalogDetailChildEntity.Item> data) {
        super(R.layout.catalog_deatil_child_child_item, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, final CatalogDetailChildEntity.Item child) {
        helper.setText(R.id.tv_name,child.name);
        // The listener is set again on every bind, so a recycled cell always opens the child it is
        // showing now. The search screen is started from the application context.
        helper.getView(R.id.tv_name).setOnClickListener(v -> {
            SearchActivity.Companion.start(RecipeApp.appContext, child.name, String.valueOf(child.id), false);
            Map<String,String> map=new HashMap<>();
            map.put("name",child.name);
            // The event is sent after the search screen has been started, with the name of the
            // tapped child.
            AnalyticsUtils.sendEventWithParams("3jifenlei",map);
        });
    }
}
