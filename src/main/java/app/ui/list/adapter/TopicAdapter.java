/*
 * Shows the home topic cards: each has a title and an image loaded from the base URL plus the
 * item's image path. Tapping a card opens the topic screen and sends an analytics event with the
 * card's 1-based position.
 */
package app.ui.list.adapter;

import android.view.View;
import android.widget.ImageView;

import com.melvetro.recipe.R;
import com.melvetro.recipe.RecipeApp;
import com.melvetro.recipe.main.entity.HomeEntity;
import com.melvetro.recipe.topic.TopicActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util.AnalyticsUtils;
import app.util.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 首页专题adapter
 */
public class TopicAdapter extends BaseQuickAdapter<HomeEntity.Item, BaseViewHolder> {
    private String imageBaseUrl;

    public TopicAdapter(String imageBaseUrl, @Nullable List<HomeEntity.Item> data) {
        super(R.layout.home_topic_item, data);
        this.imageBaseUrl = imageBaseUrl;

    }


    @Override
    public void convert(@NotNull BaseViewHolder helper, HomeEntity.Item item) {
        helper.setText(R.id.tv_title, item.name);
        ImageView topicIV = helper.getView(R.id.iv_topic);
        // The placeholder background is set before the image load so that the card is not blank
        // while the image loads.
        topicIV.setBackgroundResource(R.drawable.image_holder_small);
        ImageLoader.loadTransparentBackground(topicIV, imageBaseUrl + item.image);
        // The left spacer is shown only on the first card, which gives it extra room at the
        // leading edge.
        helper.setGone(R.id.space_left,helper.getAdapterPosition()!=0);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The topic screen is started from the application context and gets the base URL
                // as well as the item.
                TopicActivity.start(RecipeApp.appContext,imageBaseUrl,item);
                Map<String,String> map=new HashMap<>();
                // The position is read when the card is tapped and sent 1-based, so the third card
                // reports "3".
                map.put("position",String.valueOf(helper.getAdapterPosition()+1));
                AnalyticsUtils.sendEventWithParams("zhuanti",map);
            }
        });
    }
}
