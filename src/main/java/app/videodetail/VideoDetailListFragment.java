/*
 * Shows the opened recipe's video and then more recipe videos and ad pages in a vertically paging
 * ViewPager2, and plays the page the user settles on. fetchDetail loads the recipe, adds it as
 * page 0 and starts it, then fetchVideos appends list pages. Each recipe page's video URL also
 * goes into the PlaylistIndex, which the PreloadManager proxy listener queries for positions and
 * next URLs. The BeePlayer gets this fragment's listeners between onStart and onStop. On mobile
 * data, playback waits for a confirmation that is saved in MMKV, and the last list page number is
 * saved there too.
 */
package app.videodetail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.melvetro.playbase.event.OnErrorEventListener;
import com.melvetro.playbase.event.OnPlayerEventListener;
import com.melvetro.playbase.receiver.OnReceiverEventListener;
import com.melvetro.recipe.R;
import com.melvetro.recipe.RecipeApp;
import com.melvetro.recipe.base.FragmentContainerActivity;
import com.melvetro.recipe.detail.RecipeDetailEntity;
import com.melvetro.recipe.dialog.TwoButtonDialog;
import com.melvetro.recipe.event.AdClickReachMaxEvent;
import com.melvetro.recipe.helper.NetChangeHelper;
import com.melvetro.recipe.http.IAppService;
import com.melvetro.recipe.main.entity.Cover;
import com.melvetro.recipe.main.entity.FoodListEntity;
import com.melvetro.recipe.player.BeePlayer;
import com.melvetro.recipe.video.VideoAdFragment;
import com.melvetro.recipe.widget.LoadingLayout;
import com.melvetro.video.cache.ProxyListener;
import com.drarorix.business.helper.AdClickHelper;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import app.base.ApiResponse;
import app.base.BaseFragment;
import app.base.BundleBuilder;
import app.data.api.ApiConfig;
import app.config.AppConfig;
import app.config.PrefKeys;
import app.net.ApiClient;
import app.player.ReceiverGroupFactory;
import app.proxycache.PreloadManager;
import app.util.CollectionUtils;
import app.util.Logger;
import app.util.MmkvUtils;
import app.util.NetworkUtil;
import app.util.StatusBarHelper;
import app.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoDetailListFragment extends BaseFragment implements BeePlayer.PageDetachCallback, OnPlayerEventListener, OnErrorEventListener, OnReceiverEventListener {
    private static final String TAG = "VideoDetailListFragment";
    private ViewPager2 viewPager;
    private SmartRefreshLayout refreshLayout;
    private LoadingLayout loadingLayout;
    private PlaylistIndex playlist;
    private VideoPagerAdapter adapter;
    /**
     * currentIndex is the page the pager selected; lastIndex is the page last started, so
     * startCurrentPlayback does not restart the same page. Starting lastIndex at -1 lets page 0
     * start on first load.
     */
    private int currentIndex, lastIndex = -1;
    /**
     * Holds a tag name or a sort type, depending on fromBundle, and is also the MMKV key under
     * which the page counter is saved.
     */
    private String params;

    /**
     * Player obtained through BeePlayer.getInstance with the application context; onDestroy stops
     * and destroys it.
     */
    public BeePlayer player = BeePlayer.getInstance(RecipeApp.appContext);

    private NetChangeHelper netChangeHelper;

    private long recipeId;
    /**
     * Last network type reported by the change receiver; while it is null, startCurrentPlayback
     * queries the network itself.
     */
    private Boolean mobileNetwork;
    /**
     * The latest list request, disposed before onPageSelected or load-more start another one so
     * that the older result is dropped.
     */
    private Disposable loadDisposable;
    /**
     * True when params is a tag name, false when it is a sort type.
     */
    private boolean fromBundle;
    private static final String KEY_RECIPE_ID = "recipe_id";
    private static final String KEY_FROM = "bundle_from";
    private static final String KEY_PARAMS = "bundle_params";
    /**
     * Number of list pages already fetched; each request asks for pageCount + 1. onHandleArguments
     * restores it from MMKV.
     */
    private int pageCount = 0;

    /**
     * Called from onViewCreated; the callbacks read playlist, which onCreate has already created.
     */
    private void setupProxyListener() {
        PreloadManager.getInstance(RecipeApp.appContext).setProxyListener(new ProxyListener() {
            @Override
            public long getIndex(String url) {
                return playlist.getIndex(url);
            }

            @Override
            public String getNextVideoItem(String curUrl) {
                return playlist.getNextUrl(curUrl);
            }

            @Override
            public int getCountPreload() {
                // 视频预加载的数量
                return 2;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_detail_list;
    }

    /**
     * Left empty; loading starts in onViewCreated through fetchDetail.
     */
    @Override
    public void performDataRequest() {

    }

    /**
     * On success the recipe becomes page 0, its URL enters the playlist first, playback starts and
     * the first list page is requested. Any failure or incomplete response shows the error view,
     * whose retry button calls this method again.
     */
    private void fetchDetail() {
        loadingLayout.showLoading();
        ApiClient.getInstance().getService(IAppService.class)
                .getRecipeDetail(recipeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(this.<ApiResponse<RecipeDetailEntity>>bindToLifecycle())
                .subscribe(new Consumer<ApiResponse<RecipeDetailEntity>>() {
                    @Override
                    public void accept(ApiResponse<RecipeDetailEntity> entityApiResponse) throws Exception {
                        // Code, data and detail are each checked because any of them can be
                        // missing.
                        if (entityApiResponse.code == ApiConfig.SUCCESS_CODE && entityApiResponse.data != null && entityApiResponse.data.detail != null) {
                            loadingLayout.showContent();
                            refreshLayout.setVisibility(View.VISIBLE);
                            playlist.addDetail(entityApiResponse.data.detail);
                            adapter.addFragment(VideoDetailFragment.newInstance(entityApiResponse.data.detail));
                            // currentIndex is still 0 and lastIndex -1 here, so this starts the
                            // recipe's own video.
                            startCurrentPlayback();
                            fetchVideos(false);
                        } else {
                            loadingLayout.showError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingLayout.showError();
                    }
                });
    }

    /**
     * Requests the next list page and appends its items as pages. Only a pull-up load-more passes
     * true, so only then is the footer finished and are toasts shown; a request from fetchDetail
     * or onPageSelected fails silently.
     */
    private void fetchVideos(final boolean loadMore) {
        String tagName = "";
        String sortType = "";
        // Exactly one of tagName and sortType carries params, and the other is sent empty.
        if (fromBundle) {
            tagName = params;
        } else {
            sortType = params;
        }
        loadDisposable = ApiClient.getInstance().getService(IAppService.class)
                .getVideoList(tagName, pageCount + 1, sortType, AppConfig.VIDEO_LIST_TYPE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(this.<ApiResponse<FoodListEntity>>bindToLifecycle())
                .subscribe(new Consumer<ApiResponse<FoodListEntity>>() {
                    @Override
                    public void accept(ApiResponse<FoodListEntity> entityApiResponse) throws Exception {
                        if (entityApiResponse.code == ApiConfig.SUCCESS_CODE) {
                            // A non-empty page advances pageCount and saves it, so a later launch
                            // continues after it. An empty page saves 0, so a later launch starts
                            // again from page 1, while the in-memory count stays as it was.
                            if (CollectionUtils.allNotEmpty(entityApiResponse.data.list)) {
                                ++pageCount;
                                if (loadMore) {
                                    refreshLayout.finishLoadMore();
                                }
                                List<PlayerBaseFragment> list = buildItemList(entityApiResponse.data.list,
                                        entityApiResponse.data.info.imageHost);
                                adapter.addFragments(list);
                                // The counter is saved per params value, or under the shared
                                // default key when params is empty, which is where
                                // onHandleArguments reads it.
                                if (!TextUtils.isEmpty(params)) {
                                    MmkvUtils.putInt(params, pageCount);
                                } else {
                                    MmkvUtils.putInt(PrefKeys.DEFAULT_VIDEO_PAGE, pageCount);
                                }
                            } else {
                                if (loadMore) {
                                    ToastUtil.showToast("无更多视频了");
                                    refreshLayout.finishLoadMore();
                                }
                                if (!TextUtils.isEmpty(params)) {
                                    MmkvUtils.putInt(params, 0);
                                } else {
                                    MmkvUtils.putInt(PrefKeys.DEFAULT_VIDEO_PAGE, 0);
                                }
                            }
                        } else {
                            // A non-success code leaves pageCount unchanged, so the next request
                            // asks for the same page again.
                            if (loadMore) {
                                ToastUtil.showToast("加载失败，请重试");
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (loadMore) {
                            ToastUtil.showToast("加载失败，请重试");
                            refreshLayout.finishLoadMore();
                        }
                    }
                });
    }

    /**
     * Packs the values that onHandleArguments reads back under the same keys.
     */
    public static Bundle createArguments(long recipeId, boolean fromBundle, String params) {
        return BundleBuilder.create()
                .putSerializable(KEY_RECIPE_ID, recipeId)
                .putBoolean(KEY_FROM, fromBundle)
                .putString(KEY_PARAMS, params)
                .build();
    }

    /**
     * Turns one list page into pages, adding each kept recipe to the playlist in the same order as
     * its page. Ads are left out once the ad click limit is reached.
     */
    private List<PlayerBaseFragment> buildItemList(List<FoodListEntity.Item> items, String imageHost) {
        // Pages already present, used for the ad's second argument: with 5 pages present and an ad
        // at i = 2, newInstance gets 7. Skipped items still count in i.
        int currentSize = adapter.getItemCount();
        List<PlayerBaseFragment> list = new ArrayList<>();
        if (CollectionUtils.allNotEmpty(items)) {
            for (int i = 0, l = items.size(); i < l; i++) {
                FoodListEntity.Item item = items.get(i);
                if (AppConfig.CONTENT_TYPE_AD.equals(item.contentType)) {
                    if (AdClickHelper.exceedMaxClickCnt()) {
                        continue;
                    }
                    VideoAdFragment fragment = VideoAdFragment.newInstance(item.location,
                            currentSize + i);
                    fragment.setCallback(new VideoAdFragment.IAdCallback() {
                        @Override
                        public void onAdNotShow(int viewId) {
                            // 广告加载失败时移除
                            List<PlayerBaseFragment> oldList = adapter.getFragments();
                            // The ad page is found by comparing viewId with each page's hashCode,
                            // so it is removed only when viewId equals its own hashCode.
                            int idx = -1, sz = oldList.size();
                            for (int i = 0; i < sz; ++i) {
                                if (viewId == oldList.get(i).hashCode()) {
                                    idx = i;
                                    break;
                                }
                            }
                            // When no page matches, nothing is removed.
                            if (idx > -1) {
                                adapter.removeFragment(idx);
                                adapter.notifyItemRemoved(idx);
                            }
                        }
                    });
                    list.add(fragment);
                } else {
                    // Items without steps are left out, and the id check drops the recipe that
                    // fetchDetail already put on page 0.
                    if (CollectionUtils.allNotEmpty(item.steps) && recipeId != item.id) {
                        RecipeDetailEntity.Detail detailItem = new RecipeDetailEntity.Detail();
                        List<Cover> covers = new ArrayList<>();
                        // The list item has a single cover, wrapped in a one-element list because
                        // Detail holds a list of covers.
                        covers.add(item.cover);
                        detailItem.cover = covers;
                        detailItem.id = String.valueOf(item.id);
                        detailItem.userInfo = item.userInfo;
                        detailItem.imageHost = imageHost;
                        detailItem.collection = item.collection;
                        detailItem.introduce = item.introduce;
                        detailItem.name = item.name;
                        detailItem.steps = item.steps;
                        detailItem.coverImage = item.coverImage;
                        detailItem.share = item.share;
                        detailItem.shareUrl = item.shareUrl;
                        detailItem.videoToPic = item.videoToPic;
                        // The URL is added to the playlist before the page, so the preload proxy
                        // can already find it when the page exists.
                        playlist.addDetail(detailItem);
                        list.add(VideoDetailFragment.newInstance(detailItem));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Opens this fragment inside FragmentContainerActivity with the arguments from
     * createArguments.
     */
    public static void launch(Context context, long recipeId, boolean fromBundle, String params) {
        FragmentContainerActivity.start(context, VideoDetailListFragment.class, false,
                createArguments(recipeId, fromBundle, params));
    }

    /**
     * Repeated idle callbacks on the same page do nothing. On mobile data without saved permission
     * it asks first and starts only on confirm; cancel leaves lastIndex unchanged, so the next
     * idle scroll asks again.
     */
    private void startCurrentPlayback() {
        if (lastIndex == currentIndex) return;
        // Uses the network type last reported by the receiver when known, and otherwise queries
        // the current network.
        final boolean askFirst = (mobileNetwork == null ? NetworkUtil.isMobileNetwork(RecipeApp.appContext) : mobileNetwork)
                && !MmkvUtils.getBoolean(PrefKeys.MOBILE_PLAY_ALLOWED, false);
        if (askFirst) {
            TwoButtonDialog.create(hostActivity)
                    .setConfirmText("确定")
                    .setCancelText("取消")
                    .setMessage("当前是移动网络，确定继续播放?")
                    .setClickListener(new TwoButtonDialog.ClickListener() {
                        @Override
                        public void onCancel(TwoButtonDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm(TwoButtonDialog dialog) {
                            dialog.dismiss();
                            MmkvUtils.putBoolean(PrefKeys.MOBILE_PLAY_ALLOWED, true);
                            try {
                                // A currentIndex out of range throws here and is caught, so
                                // lastIndex keeps its old value.
                                PlayerBaseFragment fragment = adapter.getFragments().get(currentIndex);
                                fragment.startPlayback();
                                lastIndex = currentIndex;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
        } else {
            try {
                PlayerBaseFragment fragment = adapter.getFragments().get(currentIndex);
                fragment.startPlayback();
                // Recorded only after a start that did not throw.
                lastIndex = currentIndex;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With true it resumes the player, adds this fragment's listeners and sets up the receiver
     * group; with false it pauses, removes the listeners and clears the receivers. onStart and
     * onStop call it as a pair.
     */
    private void updatePlayer(boolean enable) {
        if (player == null) return;
        Logger.logDebug(TAG, "updatePlayer enable:" + enable);
        if (enable) {
            player.resume();
            // 为当前播放器添加事件监听;
            player.addOnPlayerEventListener(this);
            player.addOnErrorEventListener(this);
            player.addOnReceiverEventListener(this);
            // A group is created only when the player has none, because onStop clears receivers
            // but keeps the group; initGroup runs in both cases.
            if (player.getReceiverGroup() == null) {
                // 给播放器设置ReceiverGroup,通过工厂类创建
                player.setReceiverGroup(ReceiverGroupFactory.getInstance().createReceiverGroup(getContext()));
            }
            // 初始化ReceiverGroup
            ReceiverGroupFactory.getInstance().initGroup(getContext(), player.getReceiverGroup());
        } else {
            player.pause();
            // 移除播放器事件监听
            player.removePlayerEventListener(this);
            player.removeErrorEventListener(this);
            player.removeReceiverEventListener(this);

            // The group itself is kept for the next onStart, and only onDestroy sets it to null.
            if (player.getReceiverGroup() != null) {
                player.getReceiverGroup().clearReceivers();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Receives AdClickReachMaxEvent until onDestroy unregisters it.
        EventBus.getDefault().register(this);
        playlist = new PlaylistIndex();
        netChangeHelper = new NetChangeHelper();
        // Registered with the application context, which onDestroy passes again to unregister it.
        netChangeHelper.registerReceiver(RecipeApp.appContext, new NetChangeHelper.INetChangeCallback(){
            @Override
            public void onNetChange(boolean mobile) {
                // Cached for startCurrentPlayback.
                mobileNetwork = mobile;
                // On a switch to mobile data without saved permission, it puts key_pause into the
                // player's group value and asks; confirming saves the permission and puts
                // key_play.
                if (mobile && player != null && !MmkvUtils.getBoolean(PrefKeys.MOBILE_PLAY_ALLOWED, false)) {
                    player.getGroupValue().putString("key_pause", "");
                    TwoButtonDialog.create(hostActivity)
                            .setConfirmText("确定")
                            .setCancelText("取消")
                            .setMessage("当前是移动网络，确定继续播放?")
                            .setClickListener(new TwoButtonDialog.ClickListener() {
                                @Override
                                public void onCancel(TwoButtonDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onConfirm(TwoButtonDialog dialog) {
                                    dialog.dismiss();
                                    MmkvUtils.putBoolean(PrefKeys.MOBILE_PLAY_ALLOWED, true);
                                    player.getGroupValue().putString("key_play", "");
                                }
                            }).show();
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        netChangeHelper.unregisterReceiver(RecipeApp.appContext);
        // 为当前播放器移除事件监听;
        updatePlayer(false);
        // The group value and receivers are cleared before setReceiverGroup(null), since after
        // that getReceiverGroup no longer reaches them.
        if (player != null) {
            if (player.getReceiverGroup() != null) {
                if (player.getReceiverGroup().getGroupValue() != null) {
                    player.getReceiverGroup().getGroupValue().clear();
                }
                player.getReceiverGroup().clearReceivers();
            }
            player.setReceiverGroup(null);
            // 停止播放
            player.stop();
            player.destroy();
        }
        if (adapter != null) {
            adapter.clearFragments();
        }
        super.onDestroy();
    }

    /**
     * When ad clicks reach the limit, every ad page is removed and the adapter rebuilt. newIndex
     * is currentIndex minus the ads at or before it: ads at 1 and 4 with currentIndex 5 give
     * newIndex 3, the same recipe page.
     */
    @Subscribe
    public void onEvent(AdClickReachMaxEvent event) {
        if (adapter != null) {
            List<PlayerBaseFragment> list = adapter.getFragments();
            if (list != null) {
                boolean adRemoved = false;
                int newIndex = currentIndex, size = list.size();
                for (int i = 0; i < size; ++i) {
                    PlayerBaseFragment fragment = list.get(i);
                    if (fragment instanceof VideoAdFragment) {
                        if (i > currentIndex) {
                            break;
                        } else {
                            --newIndex;
                        }
                    }
                }
                // Removing through the iterator avoids the ConcurrentModificationException that
                // list.remove inside the loop would raise.
                Iterator<PlayerBaseFragment> iter = list.iterator();
                while (iter.hasNext()) {
                    PlayerBaseFragment fragment = iter.next();
                    if (fragment instanceof VideoAdFragment) {
                        iter.remove();
                        adRemoved = true;
                    }
                }
                if (adRemoved) {
                    // A new adapter with the remaining pages replaces the old one, and the
                    // selection is restored to newIndex, with currentIndex set to match.
                    adapter = new VideoPagerAdapter(getChildFragmentManager(), getLifecycle());
                    adapter.setFragments(list);
                    viewPager.setAdapter(adapter);
                    currentIndex = newIndex;
                    viewPager.setCurrentItem(newIndex);
                }
            }
        }
    }

    /**
     * Reads the launch arguments and restores pageCount from MMKV, using params as the key or the
     * default key when params is empty; fetchVideos writes the same keys.
     */
    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        recipeId = arguments.getLong(KEY_RECIPE_ID);
        fromBundle = arguments.getBoolean(KEY_FROM, false);
        params = arguments.getString(KEY_PARAMS, "");
        if (TextUtils.isEmpty(params)) {
            pageCount = MmkvUtils.getInt(PrefKeys.DEFAULT_VIDEO_PAGE, 0);
        } else {
            pageCount = MmkvUtils.getInt(params, 0);
        }
    }

    /**
     * Preloading is paused while the fragment is not resumed and restarted in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        PreloadManager.getInstance(RecipeApp.appContext).pause();
    }

    /**
     * Forwards player events to the page at currentIndex; an index out of range or a missing
     * adapter throws, which is caught, and the event is dropped.
     */
    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        Logger.logDebug(TAG, "onPlayerEvent: eventCode:" + eventCode + " bundle" + bundle);
        try {
            PlayerBaseFragment fragment = adapter.getFragments().get(currentIndex);
            fragment.onPlayerEvent(eventCode, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPlayViewDetach() {
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onResume() {
        super.onResume();
        PreloadManager.getInstance(RecipeApp.appContext).resume();
    }

    /**
     * Listeners are attached here and removed in onStop, so player events reach this fragment only
     * while it is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        updatePlayer(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 为当前播放器移除事件监听;
        updatePlayer(false);
    }

    /**
     * Sets up the preload proxy, the vertical pager, load-more and retry, then starts loading with
     * fetchDetail.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingLayout = view.findViewById(R.id.loading_layout);
        StatusBarHelper.setLightStatusBar(getActivity(), false);
        // 初始化预加载代理
        setupProxyListener();
        viewPager = view.findViewById(R.id.rcv_videos);
        viewPager.setOffscreenPageLimit(2);
        adapter = new VideoPagerAdapter(getChildFragmentManager(), getLifecycle());
        if (viewPager != null) {
            viewPager.setAdapter(adapter);
            viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    super.onPageScrollStateChanged(state);
                    // Playback starts when scrolling settles rather than on selection, so pages
                    // passed during a fling are not started.
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        startCurrentPlayback();
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    currentIndex = position;
                    // Prefetches the next list page when the third page from the end is selected:
                    // with 10 pages, selecting index 7 triggers it. A running list request is
                    // disposed first, so its result is not appended as well.
                    if (currentIndex == (adapter.getItemCount() - 3)) {
                        if (loadDisposable != null && !loadDisposable.isDisposed()) {
                            loadDisposable.dispose();
                        }
                        fetchVideos(false);
                    }
                }
            });
        }
        refreshLayout = findView(view, R.id.srl_loading);
        refreshLayout.setEnableNestedScroll(true);
        // Pull-to-refresh is turned off, and only pull-up load-more is used.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableScrollContentWhenRefreshed(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setEnableScrollContentWhenLoaded(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                // As in onPageSelected, a pending list request is dropped before asking again;
                // here loadMore is true, so the footer is finished and failures are shown.
                if (loadDisposable != null && !loadDisposable.isDisposed()) {
                    loadDisposable.dispose();
                }
                fetchVideos(true);
            }
        });
        // Retrying from the error view repeats the whole detail request.
        loadingLayout.setClickListener(new LoadingLayout.IClickListener() {
            @Override
            public void onErrorBtnClick() {
                fetchDetail();
            }
        });
        fetchDetail();
    }
}
