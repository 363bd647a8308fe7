/*
 * Shows one recipe video page: the detail passed through newInstance fills the author,
 * description, share and favorite controls, and playback starts when startPlayback posts a message
 * that attaches BeePlayer to the video container. Player timer events store position and duration
 * and post a progress refresh to the same handler. Dragging the TouchSeekBar hides the remembered
 * controls, shows an elapsed/total label and seeks on release. Favoriting checks a 200-item limit,
 * plays a Lottie animation and saves a FavFood row, and every view creation saves a HistoryFood
 * row. Favorite, share and resume each send an operate call, and analytics events carry the recipe
 * name.
 */
package app.videodetail;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.melvetro.playbase.entity.DataSource;
import com.melvetro.playbase.event.OnPlayerEventListener;
import com.melvetro.recipe.R;
import com.melvetro.recipe.RecipeApp;
import com.melvetro.recipe.database.entity.FavFood;
import com.melvetro.recipe.database.entity.HistoryFood;
import com.melvetro.recipe.detail.RecipeDetailEntity;
import com.melvetro.recipe.http.IAppService;
import com.melvetro.recipe.main.entity.Cover;
import com.melvetro.recipe.main.entity.Steps;
import com.melvetro.recipe.player.BeePlayer;
import com.melvetro.recipe.player.cover.TouchSeekBar;
import com.melvetro.recipe.search.SearchActivity;
import com.melvetro.recipe.share.IShareAction;
import com.melvetro.recipe.share.IShareKit;
import com.melvetro.recipe.share.SharePlatform;

import app.config.AppConfig;
import app.config.PrefKeys;
import app.core.share.ShareUrlBuilder;
import app.database.dao.FoodRepository;
import app.database.entity.BuyFoodBase;
import app.net.ApiClient;
import app.proxycache.PreloadManager;
import app.share.ShareKitItem;
import app.share.ShareUtils;
import app.util.AccountUtils;
import app.util.AnalyticsUtils;
import app.util.CollectionUtils;
import app.util.ImageLoader;
import app.util.JsonUtils;
import app.util.Logger;
import app.util.MmkvUtils;
import app.util.ResourceUtils;
import app.util.ThrottleUtils;
import app.util.ToastUtil;
import playbase.event.BundlePool;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoDetailFragment extends PlayerBaseFragment implements OnPlayerEventListener {


    /**
     * Bundle key under which newInstance stores the serializable detail and onHandleArguments
     * reads it back.
     */
    private static final String KEY_VIDEO_DATA = "video_data";
    /**
     * Recipe data for this page; stays null when no detail was handed in, and most actions then
     * return early.
     */
    private RecipeDetailEntity.Detail detail;
    private ViewGroup videoContainer;
    /**
     * Local favorite state: set from the database in loadFavoriteStatus and read by toggleFavorite
     * to choose between removing and adding.
     */
    private boolean favorited;
    /**
     * Assigned only in attachAndPlay and cleared in onDestroyView; the seek release checks it, so
     * a drag before playback leaves the player alone.
     */
    private BeePlayer player;
    private TextView descText;
    private ProgressBar progressBar;
    /**
     * Latest timer values from onPlayerEvent; formatTime treats them as milliseconds, and the
     * handler reads them when the message runs, not when it was posted.
     */
    private int duration;
    private int position;
    /**
     * Handler codes: MSG_PLAY attaches and starts the player, MSG_UPDATE_PROGRESS refreshes the
     * progress bar, and MSG_SEEK_DONE is accepted and does nothing.
     */
    private static final int MSG_PLAY = 0;
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_SEEK_DONE = 2;
    private LottieAnimationView favoriteAnimation;
    private View favoriteTools;
    /**
     * Views hidden during a seek drag, each mapped to the visibility it gets back when the drag
     * ends.
     */
    private Map<View, Integer> visibilityMap = new HashMap<>();
    private TextView scrollTipsText;
    private ImageView scrollTipsIcon;
    private ViewGroup scrollTipsContainer;
    private TouchSeekBar seekBar;
    private TextView seekTimeText;
    /**
     * Latest seek bar progress, read as a percentage of duration by the /100 in both the time
     * label and the seek on release.
     */
    private int seekPercent;
    private TextView shareText;
    private ImageView headerImage;
    private TextView nameText;
    private TextView toPicText;
    private TextView favoriteText;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_detail;
    }


    @Override
    public void performDataRequest() {

    }

    /**
     * Registers a view for hiding during seeks with its current visibility; null views are
     * skipped, so optional views can be passed in.
     */
    private void rememberVisibility(View visibilityItem) {
        if (visibilityItem != null) {
            visibilityMap.put(visibilityItem, visibilityItem.getVisibility());
        }
    }

    private void setVideoVisibility(int visible) {
    }

    /**
     * Unfavoriting flips the flag, icon and database row at once; favoriting first reads the
     * stored favorite count, and a failed read only shows a retry toast.
     */
    private void toggleFavorite() {
        if (detail == null) {
            return;
        }
        if (favorited) {
            favorited = false;
            favoriteText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_favorite_detail, 0, 0);
            ToastUtil.show("取消收藏");
            // detail.id must parse as a long, or parseLong throws NumberFormatException; the same
            // holds everywhere the id is parsed below.
            FoodRepository.getInstance().removeFavorite(Long.parseLong(detail.id)).subscribe();
        } else {
            FoodRepository.getInstance().observeFavCount().subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer favCount) throws Exception {
                    // At 200 or more saved favorites nothing changes except the limit toast; a
                    // count of 199 still lets the 200th be added.
                    if (favCount >= 200) {
                        ToastUtil.show("最多支持收藏200条");
                    } else {
                        // The composition loads asynchronously, so the Lottie view becomes visible
                        // and plays only when onResult delivers it, after the state below has
                        // already been set.
                        LottieTask<LottieComposition> task =
                                LottieCompositionFactory.fromAsset(favoriteAnimation.getContext(), "favorite.json");
                        favoriteAnimation.setImageAssetsFolder("favorite");
                        task.addListener(new LottieListener<LottieComposition>() {
                            @Override
                            public void onResult(LottieComposition result) {
                                favoriteAnimation.setVisibility(View.VISIBLE);
                                favoriteText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.favorite_traslate, 0, 0);
                                favoriteAnimation.setComposition(result);
                                favoriteAnimation.playAnimation();
                            }
                        });
                        // The success toast and the selected icon wait for the animation to end; the
                        // listener of an earlier add is dropped, so they come once.
                        favoriteAnimation.removeAllAnimatorListeners();
                        favoriteAnimation.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ToastUtil.show("收藏成功");
                                favoriteAnimation.setVisibility(View.GONE);
                                favoriteText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_favorite_detail_selected, 0, 0);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        // Flag, database row and server call are committed right away, before the
                        // animation ends; operate gets code 1 here, 2 for a share and 3 on resume.
                        favorited = true;
                        saveRecord(new FavFood());
                        ApiClient.getInstance().getService(IAppService.class).operate(AccountUtils.getUserId(), 1, Long.parseLong(detail.id))
                                .observeOn(Schedulers.io())
                                .subscribeOn(Schedulers.io()).subscribe();
                        Map<String, String> map = new HashMap<>();
                        map.put("name", detail.name);
                        AnalyticsUtils.sendEventWithParams("video_shoucang", map);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtil.show("收藏失败，请重试");
                }
            });
        }

    }

    /**
     * Shows the detail's collection count as the label, then sets icon and flag from the database
     * lookup: an emitted FavFood means favorited and any error means not, and both paths make the
     * label visible.
     */
    private void loadFavoriteStatus() {
        if (favoriteText == null || detail == null) {
            return;
        }
        favoriteText.setText(String.format("%s", detail.collection));
        FoodRepository.getInstance().getFavorite(Long.parseLong(detail.id))
                .compose(bindToLifecycle())
                .subscribe(new Consumer<FavFood>() {
                    @Override
                    public void accept(FavFood favFood) throws Exception {
                        favoriteText.setVisibility(View.VISIBLE);
                        favorited = true;
                        favoriteText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_favorite_detail_selected, 0, 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        favoriteText.setVisibility(View.VISIBLE);
                        favorited = false;
                        favoriteText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_favorite_detail, 0, 0);
                    }
                });
    }

    /**
     * Rapid repeated taps, as judged by ThrottleUtils, are ignored so the share dialog is not
     * opened twice.
     */
    private void shareToPlatforms(List<IShareKit> shareKits) {
        if (ThrottleUtils.isRapidTap()) {
            return;
        }
        ShareUtils.showShareDialog(getActivity(), shareKits);
    }

    /**
     * Binds views, sets up the one-time scroll tip, seek bar and share items, loads favorite
     * state, fills author and text from detail, then records history and an open event.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoContainer = findView(view, R.id.videoLayout);
        descText = findView(view, R.id.tv_video_desc);
        progressBar = findView(view, R.id.pb_video);
        favoriteAnimation = findView(view, R.id.lav_favorite);
        favoriteTools = findView(view, R.id.favorite_tools);
        scrollTipsText = findView(view, R.id.tv_scroll_tips);
        scrollTipsIcon = findView(view, R.id.iv_scroll_tips);
        scrollTipsContainer = findView(view, R.id.vg_scroll_tips);
        seekTimeText = findView(view, R.id.seek_time);
        shareText = findView(view, R.id.tv_share);
        headerImage = findView(view, R.id.iv_header);
        nameText = findView(view, R.id.tv_name);
        toPicText = findView(view, R.id.tv_to_image);
        // The favorite label is looked up as optional, which is why loadFavoriteStatus checks it
        // for null.
        favoriteText = findOptionalView(view, R.id.tv_favorite);
        findOptionalView(view, R.id.tv_to_image);


        // The tip shows only while the stored flag is false; the flag is written at once, so later
        // pages and launches keep the tip invisible.
        if (MmkvUtils.getBoolean(PrefKeys.SCROLL_TIPS_SHOWN, false)) {
            scrollTipsContainer.setVisibility(View.INVISIBLE);
        } else {
            scrollTipsContainer.setVisibility(View.VISIBLE);
            ImageLoader.load(scrollTipsIcon, "file:///android_asset/up_more.gif");
            MmkvUtils.putBoolean(PrefKeys.SCROLL_TIPS_SHOWN, true);
        }

        // Recorded after the tip's visibility is decided, so a hidden tip stays hidden when a seek
        // drag ends.
        rememberVisibility(favoriteTools);
        rememberVisibility(progressBar);
        rememberVisibility(descText);
        rememberVisibility(scrollTipsContainer);
        rememberVisibility(nameText);

        seekBar = findView(view, R.id.tsb_progress);
        if (seekBar != null) {
            seekBar.setOnControllerListener(new TouchSeekBar.OnControllerListener() {
                @Override
                public void onProgressChanged(int progress) {
                    Logger.logDebug("VideoDetailFragment", "onProgressChanged：" + progress);
                    seekPercent = progress;
                    updateSeekTime(progress);
                }

                @Override
                public void onStartTrackingTouch() {
                    Logger.logDebug("VideoDetailFragment", "onStartTrackingTouch");
                    // Hides every remembered control and saves each one's visibility at this
                    // moment, so restoring brings back exactly what was on screen.
                    setControlsVisibility(View.INVISIBLE);
                    if (seekTimeText != null) {
                        seekTimeText.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onStopTrackingTouch() {
                    Logger.logDebug("VideoDetailFragment", "onStopTrackingTouch");
                    restoreControlsVisibility();
                    if (player != null) {
                        // Turns the percent into a position: duration 90000 at 40 percent seeks to
                        // 36000.
                        player.seekTo((int) (duration * 1.0f * seekPercent / 100));
                    }
                    if (seekTimeText != null) {
                        seekTimeText.setVisibility(View.GONE);
                    }
                }
            });
        }


        List<IShareKit> shareItems = new ArrayList<>();
        // One action serves all four share items; the platform string it gets is a SharePlatform
        // constant name turned back by valueOf, so item ids must stay enum names.
        IShareAction shareAction = new IShareAction() {
            @Override
            public void onShare(String platform) {
                // The dialog closes first, so a share dropped for a missing cover or share URL
                // still closes it.
                ShareUtils.dismissShareDialog();
                if (detail == null || detail.coverImage == null) return;

                if (TextUtils.isEmpty(detail.shareUrl)) return;


                String shareUrl = ShareUrlBuilder.INSTANCE.build(detail.id, detail.shareUrl);

                // Cover address is the image host followed by the cover's nu path.
                String coverUrl = detail.imageHost + detail.coverImage.nu;
                ShareUtils.shareLink(detail.name,
                        detail.introduce,
                        coverUrl,
                        shareUrl, SharePlatform.valueOf(platform), "");

                ApiClient.getInstance().getService(IAppService.class).operate(AccountUtils.getUserId(), 2, Long.parseLong(detail.id))
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe();

                Map<String, String> map = new HashMap<>();
                map.put("name", detail.name);
                AnalyticsUtils.sendEventWithParams("spzhuanfa", map);
            }
        };
        shareItems.add(new ShareKitItem(SharePlatform.Wechat.name(), ResourceUtils.getString(R.string.share_we_chat_friend), R.mipmap.share_we_chat_friend, shareAction));
        shareItems.add(new ShareKitItem(SharePlatform.QQ.name(), ResourceUtils.getString(R.string.share_qq_friend), R.mipmap.share_qq_friend, shareAction));
        shareItems.add(new ShareKitItem(SharePlatform.WechatMoments.name(), ResourceUtils.getString(R.string.share_moments), R.mipmap.share_we_chat_moment, shareAction));
        shareItems.add(new ShareKitItem(SharePlatform.QZone.name(), ResourceUtils.getString(R.string.share_qq_moments), R.mipmap.share_qq_zone, shareAction));
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToPlatforms(shareItems);
            }
        });
        // Runs only after the views are bound, since it reads favoriteText.
        loadFavoriteStatus();

        // Without detail, header, name, description and share label keep their layout values.
        if (detail != null) {
            if (detail.userInfo != null) {
                ImageLoader.loadWithPlaceholder(headerImage, detail.imageHost + detail.userInfo.n.nu, R.drawable.header_big_default);
                nameText.setText(String.format("@%s", detail.userInfo.c));
            }
            descText.setText(detail.introduce);
            shareText.setText(String.format("%s", TextUtils.isEmpty(detail.share) ? "" : detail.share));
            // Hides the image jump when there is no videoToPic keyword for onClick to search with.
            if (TextUtils.isEmpty(detail.videoToPic)) {
                toPicText.setVisibility(View.GONE);
            }
        }

        // Each view creation writes a history row for this detail, stamped with the current time.
        saveRecord(new HistoryFood());

        if (detail != null) {
            Map<String, String> map = new HashMap<>();
            map.put("name", detail.name);
            AnalyticsUtils.sendEventWithParams("dakai", map);
        }
    }

    /**
     * Label is elapsed, " / ", then total; the white span covers only elapsed and separator
     * because it is set before the total is appended. Duration 90000 at progress 40 reads 00:36 /
     * 01:30.
     */
    private void updateSeekTime(int progress) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(formatTime((long) (duration * (progress * 1.0f / 100)))).append(" / ");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(formatTime(duration));
        if (seekTimeText != null) {
            seekTimeText.setText(builder);
        }
    }

    /**
     * Putting existing keys again while iterating only replaces values, which HashMap allows
     * without a concurrent modification error.
     */
    private void setControlsVisibility(int visibility) {
        for (Map.Entry<View, Integer> item : visibilityMap.entrySet()) {
            View key = item.getKey();
            if (key == null) {
                continue;
            }
            visibilityMap.put(key, key.getVisibility());
            key.setVisibility(visibility);
        }
    }

    /**
     * Applies the visibilities saved by the last setControlsVisibility call, or by
     * rememberVisibility before any drag.
     */
    private void restoreControlsVisibility() {
        for (Map.Entry<View, Integer> item : visibilityMap.entrySet()) {
            View key = item.getKey();
            if (key == null) {
                continue;
            }
            key.setVisibility(item.getValue());
        }
    }

    /**
     * Reads the detail stored by newInstance; a missing entry leaves detail null.
     */
    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        detail = (RecipeDetailEntity.Detail) arguments.getSerializable(KEY_VIDEO_DATA);
    }

    /**
     * Puts the detail into the arguments bundle so it survives fragment recreation and reaches
     * onHandleArguments.
     */
    public static VideoDetailFragment newInstance(RecipeDetailEntity.Detail detail) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_VIDEO_DATA, detail);
        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Video address is the image host plus the first step's n.nu; an empty string comes back when
     * steps fail allNotEmpty or the first step or its n is null.
     */
    public String getVideoUrl(RecipeDetailEntity.Detail detail) {
        String host = detail.imageHost;
        if (CollectionUtils.allNotEmpty(detail.steps)) {
            Steps step = detail.steps.get(0);
            if (step != null && step.n != null) {
                return host + step.n.nu;
            }
        }

        return "";
    }

    /**
     * Fills the fields both record types share from detail, cover fields only when a first cover
     * exists, and the whole detail as JSON in content; the runtime type then picks favorite or
     * history storage, and any other subclass is not saved.
     */
    private void saveRecord(BuyFoodBase foodBase) {
        if (detail == null) {
            return;
        }
        foodBase.id = Long.parseLong(detail.id);
        if (CollectionUtils.allNotEmpty(detail.cover)) {
            Cover cover = detail.cover.get(0);
            foodBase.imageHost = detail.imageHost;
            foodBase.coverUrl = cover.nu;
            foodBase.imgWidth = cover.nw;
            foodBase.imgHeight = cover.nh;
        }
        foodBase.effect = detail.effect;
        foodBase.name = detail.name;
        foodBase.updateTime = System.currentTimeMillis();
        foodBase.extra1 = AppConfig.CHANNEL;
        foodBase.content = JsonUtils.toJson(detail);

        if (foodBase instanceof FavFood) {
            FoodRepository.getInstance().addFavorite((FavFood) foodBase).subscribe();
        } else if (foodBase instanceof HistoryFood) {
            FoodRepository.getInstance().addHistory((HistoryFood) foodBase).subscribe();
        }
    }


    /**
     * Favorite taps are throttled before toggling; the image jump opens search with the detail's
     * videoToPic and an empty second argument.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_favorite) {
            if (ThrottleUtils.isRapidTap()) {
                return;
            }
            toggleFavorite();
        } else if (view.getId() == R.id.tv_to_image) {
            if (detail != null) {
                SearchActivity.Companion.start(context, detail.videoToPic, "", true);
            }
        }
    }

    /**
     * Drops the player reference and remembered views, and removes all queued handler messages so
     * a pending play or progress refresh does not run against destroyed views.
     */
    @Override
    public void onDestroyView() {
        player = null;
        visibilityMap.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Plays through the handler instead of directly, so attaching happens when the message is
     * handled on the looper of the thread that created the handler.
     */
    @Override
    public void startPlayback() {
        if (handler != null) {
            Message message = Message.obtain();
            message.what = MSG_PLAY;
            handler.sendMessage(message);
        }
    }

    /**
     * Data source set, and the case sharing its branch, call setVideoVisibility visible; render
     * start calls it gone; timer updates store position and duration and post a progress refresh.
     */
    @Override
    public void onPlayerEvent(int event, Bundle bundle) {
        switch (event) {
            case -99050:
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                setVideoVisibility(View.VISIBLE);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE:
                Message message = Message.obtain();
                duration = bundle.getInt(BundlePool.INT_ARG2);
                position = bundle.getInt(BundlePool.INT_ARG1);
                message.what = MSG_UPDATE_PROGRESS;
                if (handler != null) {
                    handler.sendMessage(message);
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
                setVideoVisibility(View.GONE);
                break;
        }
    }

    /**
     * Each resume with a detail sends operation code 3 for it on an io scheduler; the result is
     * not observed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (detail != null) {
            ApiClient.getInstance().getService(IAppService.class).operate(AccountUtils.getUserId(), 3, Long.parseLong(detail.id))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe();
        }
    }

    /**
     * Created with the fragment and bound to the creating thread's looper; returning false lets
     * Handler's own handleMessage run as well, which does nothing by default.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg == null) {
                return false;
            }
            switch (msg.what) {
                case MSG_PLAY:
                    attachAndPlay(BeePlayer.getInstance(RecipeApp.appContext));
                    break;
                case MSG_UPDATE_PROGRESS:
                    if (progressBar != null) {
                        // With duration 0 the float division gives infinity, or NaN when position
                        // is also 0, and the int cast turns these into Integer.MAX_VALUE or 0.
                        progressBar.setProgress((int) (position * 1.00f / duration * 120 * 1000));
                    }
                    break;
                case MSG_SEEK_DONE:
                    break;
            }
            return false;
        }
    });

    /**
     * Assigns the field before attaching so seek releases reach the player; any exception is
     * printed and swallowed, leaving player assigned.
     */
    private void attachAndPlay(BeePlayer beePlayer) {
        if (beePlayer == null) {
            return;
        }
        try {
            player = beePlayer;
            // binding player and container.
            beePlayer.attachContainer(videoContainer);

            beePlayer.setLooping(true);
            beePlayer.play(buildDataSource());
            PreloadManager.getInstance(RecipeApp.appContext).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL from getVideoUrl goes through PreloadManager, and its proxy URL, not the raw one, is
     * what the player opens.
     */
    private DataSource buildDataSource() {
        Context context = RecipeApp.appContext;
        String url = getVideoUrl(detail);
        String proxyUrl = PreloadManager.getInstance(context).getProxyUrl(url);
        return new DataSource(proxyUrl);
    }

    /**
     * Converts milliseconds to mm:ss and drops hours: 125000 gives 02:05, and so does 3725000.
     */
    public static String formatTime(long time) {
        long totalSeconds = time / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        return new Formatter().format("%02d:%02d", minutes, seconds).toString();
    }
}
