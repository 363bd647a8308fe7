/*
 * Binds plain strings into the same search_flex_item row layout used for hot words, one string per
 * row in its tv_content text. The list may be null at construction.
 */
package app.search;

import com.melvetro.recipe.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TextFlexAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public TextFlexAdapter(@Nullable List<String> data) {
        super(R.layout.search_flex_item, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_content, item);
    }
}
