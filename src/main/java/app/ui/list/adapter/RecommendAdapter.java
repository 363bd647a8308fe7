/*
 * Feeds the home recommendation list with three row types, recipe cards, video cards and ad cards,
 * all one column wide for a two-column layout. Video cards download their clip into a cache file
 * named after the URL and play it muted and looping in the shared player once the file is there.
 * Ad cards get a FeedAdEntity with a unique mark the first time they are bound, and the ad
 * callbacks use that mark to find the row again to refresh or remove it. Download and ad results
 * arrive later, so they check that the row is still present before changing any views.
 */
package app.ui.list.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvetro.playbase.entity.DataSource;
import com.melvetro.recipe.R;
import com.melvetro.recipe.RecipeApp;
import com.melvetro.recipe.helper.ExpressAdHelper;
import com.melvetro.recipe.main.entity.FeedAdEntity;
import com.melvetro.recipe.main.entity.FoodListEntity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.config.AdState;
import app.config.AppConfig;
import app.config.CacheDirs;
import app.player.PlayerReceiverGroup;
import app.util.DensityUtils;
import app.util.ImageLoader;
import app.util.Md5Utils;
import app.util.ScreenUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import zlc.season.rxdownload4.RxDownloadKt;
import zlc.season.rxdownload4.task.Task;

/**
 * 首页推荐列表adapter
 */
public class RecommendAdapter extends BaseMultiItemQuickAdapter<FoodListEntity.Item, BaseViewHolder> {
    /**
     * Activity passed to the ad loader.
     */
    private Activity activity;
    private String source;// 广告位置
    private String imageBaseUrl;
    private int itemWidth;
    /**
     * One player is shared by all video rows; attachContainer moves it into the layout of the row
     * being played.
     */
    private PlayerReceiverGroup videoPlayer;
    /**
     * Guards the ad callbacks so that searching for a row and then refreshing or removing it
     * happen as one step.
     */
    private final Object lock=new Object();
    // Source of the ad rows' uniqueMark: rows bound in the same millisecond still get their own.
    private static final AtomicLong AD_MARKS=new AtomicLong(System.currentTimeMillis());


    public RecommendAdapter(Activity activity, PlayerReceiverGroup player, String imageBaseUrl, @Nullable List<FoodListEntity.Item> data,String source) {
        super(data);
        this.activity=activity;
        this.source=source;
        addItemType(AppConfig.TYPE_RECOMMEND, R.layout.home_recommend_item);
        addItemType(AppConfig.TYPE_VIDEO, R.layout.home_recommend_item_video);
        addItemType(AppConfig.TYPE_AD, R.layout.home_ad_item);
        // The column width is the screen width less 45dp, split in two; if 45dp came to 135px on a
        // 1080px screen, itemWidth would be (1080 - 135) / 2 = 472.
        itemWidth = (ScreenUtils.getScreenWidth() - DensityUtils.dpToPx(45)) / 2;
        this.imageBaseUrl = imageBaseUrl;
        //创建视频播放器实例
        videoPlayer = player;
        // Without a player from the caller, the adapter creates its own from the application
        // context.
        if (videoPlayer == null) {
            videoPlayer = new PlayerReceiverGroup(RecipeApp.appContext);
        }


    }



    /**
     * 查询广告位置
     */
    private int findAdPosition(long uniqueMark){
        // Scans each index below getItemCount() for the row whose ad carries uniqueMark and
        // returns the first match. Any exception during the scan gives -1, the same as no match.
        int count=getItemCount();
        List<FoodListEntity.Item> items=getData();
        int pos=-1;
        try {
            FeedAdEntity feedAdEntity;
            for (int i = 0; i < count; i++) {
                feedAdEntity=items.get(i).feedAdEntity;
                if(feedAdEntity!=null&&uniqueMark==feedAdEntity.uniqueMark){
                    pos=i;
                    break;
                }
            }
        }catch (Exception e){
            return -1;
        }
        return pos;
    }

    private void playDownloadedVideo(FoodListEntity.Item item, String url, ImageView iv, int height, ViewGroup videoPlayLayout) throws Exception {
        // Shows the clip's frame in the cover image, then plays the file muted and looping only if
        // the item asks for it; otherwise the player area stays hidden.
        item.downloadStatus = AdState.STATE_DOWNLOADED;
        File file = RxDownloadKt.file(url);
        ImageLoader.loadResized(iv, file.getAbsolutePath(), itemWidth, height);
        if (item.playVideo) {
            videoPlayer.attachContainer(videoPlayLayout);
            videoPlayer.setLooping(true);
            videoPlayer.setVolume(0, 0);
            videoPlayer.play(new DataSource(file.getAbsolutePath()));
            videoPlayLayout.setVisibility(View.VISIBLE);
        } else {
            videoPlayLayout.setVisibility(View.GONE);
        }
    }

    private void setSize(ViewGroup.LayoutParams param, int width, int height) {
        param.width = width;
        param.height = height;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, FoodListEntity.Item item) {
        if (helper.getItemViewType() == AppConfig.TYPE_RECOMMEND) {
            helper.setText(R.id.rv_food_name, item.name);
            ImageView iv = helper.getView(R.id.iv_recommend_pic);
            if (item.cover != null && item.cover.nw > 0) {
                // The height keeps the cover's aspect ratio: with itemWidth 472 and a 600x800
                // cover, 472 * 800 / 600 = 629.33, cut to 629. The nw > 0 check keeps a zero width
                // out of the division.
                int height = (int) (itemWidth * (item.cover.nh * 1f / item.cover.nw));
                setSize(iv.getLayoutParams(), itemWidth, height);
                iv.setBackgroundResource(R.drawable.image_holder_small);
                //设置图片大小
                ImageLoader.loadResized(iv, item.cover.nu.startsWith("http") ? item.cover.nu : imageBaseUrl + item.cover.nu, itemWidth, height);
            } else {
                // Without a usable cover the image gets zero height, so the card shows only its
                // text.
                setSize(iv.getLayoutParams(), itemWidth, 0);
            }
            //tip显示
            helper.setGone(R.id.tv_recommend_tip, TextUtils.isEmpty(item.effect));
            helper.setText(R.id.tv_recommend_tip, item.effect);
        } else if (helper.getItemViewType() == AppConfig.TYPE_VIDEO) {
            helper.setText(R.id.rv_food_name, item.name);
            ImageView iv = helper.getView(R.id.iv_recommend_pic);
            ViewGroup videoPlayLayout = helper.getView(R.id.video_play_layout);
            View clickHelper = helper.getView(R.id.v_click_helper);
            // The click overlay on top of the video forwards taps to the adapter's item click
            // listener, using the holder's position at the time of the tap.
            clickHelper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(RecommendAdapter.this, helper.itemView, helper.getAdapterPosition());
                    }
                }
            });
            iv.setBackgroundResource(R.drawable.image_holder_small);

            if (item.cover != null && item.cover.nw > 0) {
                int height = (int) (itemWidth * (item.cover.nh * 1f / item.cover.nw));
                //设置控件宽高
                setSize(iv.getLayoutParams(), itemWidth, height);
                setSize(videoPlayLayout.getLayoutParams(), itemWidth, height);
                setSize(clickHelper.getLayoutParams(), itemWidth, height);
                // The old image is cleared first so that a recycled row shows no other item's
                // frame while this one loads.
                iv.setImageDrawable(null);
                String url = item.cover.nu.startsWith("http") ? item.cover.nu : imageBaseUrl + item.cover.nu;
                // The cache name is the MD5 of the URL, so one URL always maps to the same .mp4
                // file and is downloaded only once.
                String fileName = Md5Utils.stringMd5(url);
                Task task;
                // The external cache dir is used when it is set, and the internal one otherwise.
                if (CacheDirs.externalDir == null) {
                    task = new Task(url, fileName, fileName + ".mp4", CacheDirs.internalDir, "");
                } else {
                    task = new Task(url, fileName, fileName + ".mp4", CacheDirs.externalDir, "");
                }
                File file = RxDownloadKt.file(task);
                // If the clip is already on disk, it is shown and played at once, with no
                // download.
                if (file.exists() && file.isFile()) {
                    ImageLoader.loadResized(iv, file.getAbsolutePath(), itemWidth, height);
                    if (item.playVideo) {
                        videoPlayer.attachContainer(videoPlayLayout);
                        videoPlayer.setLooping(true);
                        videoPlayer.setVolume(0, 0);
                        videoPlayer.play(new DataSource(file.getAbsolutePath()));
                        videoPlayLayout.setVisibility(View.VISIBLE);
                    } else {
                        videoPlayLayout.setVisibility(View.GONE);
                    }

                } else if (item.downloadStatus != AdState.STATE_DOWNLOADING) {
                    item.downloadStatus = AdState.STATE_DOWNLOADING;
                    RxDownloadKt
                            .download(task)
                            .retry(1L)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(s -> {

                            }, e -> {
                                // Any failure marks the item FAILED, so it can be retried on a
                                // later bind.
                                item.downloadStatus = AdState.STATE_FAILED;
                            }, () -> {
                                // Uses the views captured at bind time to show and play the file
                                // once the download completes, unless the holder has since been
                                // recycled for another item; this item's next bind shows the file.
                                if (getItemOrNull(helper.getAdapterPosition() - getHeaderLayoutCount()) == item) {
                                    playDownloadedVideo(item, url, iv, height, videoPlayLayout);
                                } else {
                                    item.downloadStatus = AdState.STATE_DOWNLOADED;
                                }
                            });
                }

            } else {
                //设置控件宽高
                setSize(iv.getLayoutParams(), itemWidth, 0);
                setSize(videoPlayLayout.getLayoutParams(), itemWidth, 0);
                setSize(clickHelper.getLayoutParams(), itemWidth, 0);
            }


            //tip显示
            helper.setGone(R.id.tv_recommend_tip, TextUtils.isEmpty(item.effect));
            helper.setText(R.id.tv_recommend_tip, item.effect);
        } else {
            ViewGroup adParent= helper.getView(R.id.ad_item_container);
            // The ad container always takes the column width, and its height is set to 1.2 times
            // the width, for example 472 gives 566, only while it is still 0, so a height already
            // set on it is kept.
            adParent.getLayoutParams().width=itemWidth;
            if((adParent).getLayoutParams().height==0) {
                adParent.getLayoutParams().height=(int)(itemWidth*1.2f);
            }
            // The entity is made once per item, with the ad name from the item's location and the
            // next unique mark, so later ad callbacks can find this row.
            if(item.feedAdEntity==null){
                item.feedAdEntity=new FeedAdEntity();
                item.feedAdEntity.adName=item.location;
                item.feedAdEntity.uniqueMark=AD_MARKS.incrementAndGet();
            }
            // The inner ad_item_container is the view the ad goes into, and ad_parent_layout is
            // the view around it.
            loadAd(item.feedAdEntity,adParent,helper.getView(R.id.ad_parent_layout));

        }
    }

    /**
     * 加载广告
     */
    public void loadAd(FeedAdEntity entryItem, ViewGroup insertView, View adParentView) {
        boolean handled;
        try {
            // When dealItem throws or returns false, nothing is loaded for this bind.
            handled = ExpressAdHelper.Companion.dealItem(adParentView, insertView, entryItem);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!handled) {
            return;
        }
        // A status of LOAD_AD_SUCCESS_UPDATING is kept; any other status is set to LOAD_AD_ING.
        if (entryItem.status != FeedAdEntity.LOAD_AD_SUCCESS_UPDATING) {
            entryItem.status = FeedAdEntity.LOAD_AD_ING;
        }
        // The callbacks find the row by unique mark rather than by position, since rows may have
        // moved by the time the ad answers.
        ExpressAdHelper.Companion.loadItemAd(activity, entryItem.adName, source, entryItem, insertView, adParentView, itemWidth, new ExpressAdHelper.Companion.IAdCallback() {
            @Override
            public void onAdLoadSuccess(@Nullable FeedAdEntity item) {
                synchronized (lock) {
                    if (item != null) {
                        int pos = findAdPosition(item.uniqueMark);
                        if (pos > -1) {
                            // The matching row is rebound so it shows the loaded ad.
                            notifyItemChanged(pos);
                        }
                    }
                }
            }
            @Override
            public void onClose(@Nullable FeedAdEntity item) {
                synchronized (lock) {
                    if (item != null) {
                        // Closing the ad removes its row from the list.
                        int pos = findAdPosition(item.uniqueMark);
                        if (pos > -1) {
                            // The row is handed to removeAt only when it is still found.
                            removeAt(pos);
                        }

                    }
                }
            }
        });
    }



}
