/*
 * Binds each answer option to a list row. The option's name becomes the label, and its selection
 * state picks one of three pairs of text colour and background. The adapter keeps no state of its
 * own, so all styling comes from the item at bind time.
 */
package app.preference;

import android.widget.TextView;

import com.melvetro.recipe.R;
import com.melvetro.recipe.setting.AnswerEntity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util.ResourceUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnswerOptionAdapter extends BaseQuickAdapter<AnswerEntity, BaseViewHolder> {


    public AnswerOptionAdapter(int layoutResId, @Nullable List<AnswerEntity> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, AnswerEntity item) {
        TextView optionView = helper.getView(R.id.tv_option);
        optionView.setText(item.name);
        // Only the three known states restyle the row. Any other value leaves the colour and
        // background the row already had, from its layout or from an earlier binding of a reused
        // view.
        switch (item.selectType) {
            case AnswerEntity.UN_SELECT:
                optionView.setTextColor(ResourceUtils.getColorSafe(R.color.color_222222));
                optionView.setBackgroundResource(R.drawable.preference_item_bg1);
                break;
            case AnswerEntity.SELECTED:
                optionView.setTextColor(ResourceUtils.getColorSafe(R.color.white));
                optionView.setBackgroundResource(R.drawable.preference_item_bg2);
                break;
            case AnswerEntity.SELECTED_AFTER_UPLOAD:
                optionView.setTextColor(ResourceUtils.getColorSafe(R.color.main_color));
                optionView.setBackgroundResource(R.drawable.preference_commit_bg2);
                break;
        }
    }
}
