/*
 * Binds each hot search word's name into the tv_content text of a search_flex_item row. The list
 * is given at construction and may be null.
 */
package app.search;

import com.melvetro.recipe.R;
import com.melvetro.recipe.search.HotWordEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HotWordAdapter extends BaseQuickAdapter<HotWordEntity.HotWordItem, BaseViewHolder> {


    public HotWordAdapter(@Nullable List<HotWordEntity.HotWordItem> data) {
        super(R.layout.search_flex_item, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, HotWordEntity.HotWordItem item) {
        helper.setText(R.id.tv_content, item.name);
    }
}
