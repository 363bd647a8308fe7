/*
 * Binds each preference question as a numbered title plus a nested wrapping grid of answer
 * options. Tapping an option toggles its selectType in place on the shared AnswerEntity list,
 * refreshes that option and calls the select callback. layoutMode chooses the option item layout
 * and should be set before binding.
 */
package com.melvetro.recipe.setting;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.melvetro.recipe.R;
import com.melvetro.recipe.RecipeApp;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import app.preference.AnswerOptionAdapter;
import app.preference.IntentKeysKt;
import app.util.StringUtils;

import java.util.List;

public class PrefSettingAdapter extends BaseQuickAdapter<PrefSettingEntity.PrefEntityContent, BaseViewHolder> {
    public PrefSettingAdapter(int layoutResId, @Nullable List<PrefSettingEntity.PrefEntityContent> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, final PrefSettingEntity.PrefEntityContent content) {
        // The question number is the adapter position plus one, so the first row shows 1.
        helper.setText(R.id.tv_question,
                StringUtils.formatString(R.string.guide_question_format, helper.getAdapterPosition() + 1, content.problem));
        RecyclerView optionView = helper.getView(R.id.rv_options);
        // Recycled holders keep their layout manager, so the flexbox setup only runs the first
        // time a view is bound.
        if (null == optionView.getLayoutManager()) {
            FlexboxLayoutManager manager = new FlexboxLayoutManager(RecipeApp.appContext);
            manager.setFlexDirection(FlexDirection.ROW);
            manager.setFlexWrap(FlexWrap.WRAP);
            manager.setAlignItems(AlignItems.CENTER);
            manager.setJustifyContent(JustifyContent.FLEX_START);
            optionView.setLayoutManager(manager);
        }
        final RecyclerView.ItemAnimator animator = optionView.getItemAnimator();
        if (null != animator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        int optionLayoutId = R.layout.preference_options_item_guide;
        // Any mode other than INTENT_FROM_SETTING, including the default 0, uses the guide layout.
        if (layoutMode == IntentKeysKt.INTENT_FROM_SETTING) {
            optionLayoutId = R.layout.preference_options_item;
        }
        // A new option adapter is made on every bind and wraps the same content.answer list, so
        // selection state lives in the AnswerEntity objects, not in the adapter.
        AnswerOptionAdapter optionAdapter = new AnswerOptionAdapter(optionLayoutId, content.answer);
        optionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                AnswerEntity option = content.answer.get(position);
                // Both selected states, including one set by an earlier upload, toggle to
                // UN_SELECT; UN_SELECT or any other value becomes SELECTED.
                if (option.selectType == AnswerEntity.SELECTED || option.selectType == AnswerEntity.SELECTED_AFTER_UPLOAD) {
                    option.selectType = AnswerEntity.UN_SELECT;
                } else {
                    option.selectType = AnswerEntity.SELECTED;
                }
                adapter.notifyItemChanged(position);
                if (null != selectCallback) {
                    // Fires after every tap, whichever direction the toggle went.
                    selectCallback.onChange();
                }
            }
        });
        optionView.setAdapter(optionAdapter);
    }

    private ISelectStatusChangeCallback selectCallback;
    /**
     * Compared with IntentKeysKt.INTENT_FROM_SETTING at bind time; changing it does not rebind
     * rows already shown.
     */
    private int layoutMode;

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setSelectCallback(ISelectStatusChangeCallback selectCallback) {
        this.selectCallback = selectCallback;
    }

    public interface ISelectStatusChangeCallback {
        void onChange();
    }

}
