/*
 * A two-column staggered list that requests more data when a downward scroll comes to rest with
 * the last item fully shown. It also reports which items are visible after each scroll and after
 * an adapter is set. onScrollStateChanged drives both jobs: on idle it reports visible items,
 * then, if no load is running and loading is allowed, it checks the end of the list and calls
 * OnLoadMoreListener. The owner ends each load with finishLoadMore. The layout manager must be a
 * StaggeredGridLayoutManager, and the adapter a BaseQuickAdapter.
 */
package com.melvetro.recipe.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.melvetro.recipe.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持加载更多及可见item回调的RecyclerView
 */
public class LoadMoreRecyclerView extends RecyclerView {

    //是否可以触发加载更多
    private boolean canLoadMore = true;
    /**
     * Direction of the last onScrolled call; only a downward move counts toward loading more.
     */
    private boolean scrollingDown = false;
    /**
     * True from the call to onLoadMore until finishLoadMore, which blocks repeated requests in
     * between.
     */
    private boolean isLoading;
    private View footerView;
    private Animation footerAnimation;
    /**
     * Distance of 50 dp in pixels, scrolled back after a successful load when the caller asks for
     * it.
     */
    private int footerOffset;

    private OnLoadMoreListener loadMoreListener;
    private OnVisibleItemListener visibleItemListener;

    public LoadMoreRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        footerAnimation = AnimationUtils.loadAnimation(context, R.anim.rotation);
        footerAnimation.setInterpolator(new LinearInterpolator());

        footerOffset = DensityUtils.dpToPx(50.0F);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            notifyVisibleItems();
        }

        //加载更多
        if (!isLoading && canLoadMore && state == SCROLL_STATE_IDLE) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) getLayoutManager();
            if (manager != null) {
                // The array has two slots, and notifyVisibleItems reads slots 0 and 1, so a
                // two-column grid is expected. Example: with 20 items and last fully visible
                // positions {18, 19}, the second column matches 19, and the load starts if the
                // last scroll went down.
                int[] positions = manager.findLastCompletelyVisibleItemPositions(new int[2]);
                int totalItemCount = manager.getItemCount();
                if ((positions[0] == totalItemCount - 1
                        || positions[1] == totalItemCount - 1)
                        && scrollingDown) {
                    isLoading = true;
                    if (footerView != null) {
                        footerView.startAnimation(footerAnimation);
                    }

                    // There is no null check, so a listener must be set before the user can reach
                    // the end of the list.
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // 判断下滑动方向
        scrollingDown = dy > 0;
    }

    /**
     * 设置完适配器后刷新一次可见item
     */
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        post(new Runnable() {
            @Override
            public void run() {
                notifyVisibleItems();
            }
        });
    }

    /**
     * 计算当前可见的item并回调给监听者
     */
    public void notifyVisibleItems() {
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) getLayoutManager();
        if (layoutManager == null || getAdapter() == null) {
            return;
        }

        //因为Layout分成了两列，因此此方法内有两个数组
        int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
        int[] lastVisibleItems = layoutManager.findLastVisibleItemPositions(null);
        //取两列中靠后的那个item的下标，用于最后一个可见的item的下标
        //取两列中靠前的那个item的下标，用于第一个可见的item的下标
        //最后一个下标不超过数据条数
        int firstVisiblePos = Math.min(firstVisibleItems[0], firstVisibleItems[1]);
        int lastVisiblePos = Math.max(lastVisibleItems[0], lastVisibleItems[1]);
        // The clamp uses the data size, not size minus one. Example: first positions {4, 5} and
        // last {11, 12} with 10 data items give the range 4 to 10.
        lastVisiblePos = Math.min(lastVisiblePos, ((BaseQuickAdapter) getAdapter()).getData().size());

        if (visibleItemListener != null) {
            List<Integer> morePercentList = new ArrayList<>();
            List<Integer> lessPercentList = new ArrayList<>();
            for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
                View itemView = layoutManager.findViewByPosition(i);
                if (itemView != null) {
                    // An item whose view exists but has no visible part scores 0. It goes into the
                    // second list along with items at 50 percent or less.
                    int percent = getVisiblePercent(itemView);
                    if (percent > 50) {
                        morePercentList.add(i);
                    } else {
                        lessPercentList.add(i);
                    }
                }
            }

            visibleItemListener.onVisible(morePercentList, lessPercentList, firstVisiblePos, lastVisiblePos);
        }
    }

    private int getVisiblePercent(View itemView) {
        boolean visible = false;
        Rect rect = new Rect();
        // getLocalVisibleRect gives the visible part in the item's own coordinates. It returns
        // false when none of the item is shown, which scores 0.
        if (itemView.getLocalVisibleRect(rect)) {
            int height = itemView.getMeasuredHeight();
            visible = true;
            if (isTopPartial(rect)) {
                // Top clipped: with height 200 and rect.top 50, (200 - 50) * 100 / 200 = 75.
                // Integer division truncates the result.
                return (height - rect.top) * 100 / height;
            }else if (isBottomPartial(rect, height)) {
                // Bottom clipped: with height 200 and rect.bottom 80, the result is 40. An item
                // clipped on neither side scores 100.
                return rect.bottom * 100 / height;
            }
        }
        return visible ? 100 : 0;
    }

    private boolean isBottomPartial(Rect rect, int height) {
        return (rect.bottom > 0 && rect.bottom < height);
    }

    private boolean isTopPartial(Rect rect) {
        return rect.top > 0;
    }

    /**
     * Must be called once per onLoadMore before another request can start. On failure it removes
     * every adapter footer and sets canLoadMore false, which stays off until setCanLoadMore(true).
     * On success with scrollBack, it scrolls back up by footerOffset.
     */
    public void finishLoadMore(boolean loadSuccess, boolean scrollBack) {
        isLoading = false;
        if (footerView != null) {
            if (footerView.getAnimation() != null) {
                footerView.clearAnimation();
            }
        }

        if (!loadSuccess) {
            BaseQuickAdapter adapter = (BaseQuickAdapter) getAdapter();
            if (adapter != null) {
                adapter.removeAllFooterView();
            }

            canLoadMore = false;
        } else {
            if (scrollBack) {
                scrollBy(0, -footerOffset);
            }
        }
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnVisibleItemListener(OnVisibleItemListener listener) {
        this.visibleItemListener = listener;
    }

    /**
     * 加载更多接口
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnVisibleItemListener {
        /**
         * 曝光的item回调
         *
         * @param morePercentList 可视部分大于一半的item的下标List
         * @param lessPercentList 其余可见item的下标List
         * @param firstVisible    第一个可见item的下标
         * @param lastVisible     最后一个可见item的下标
         */
        void onVisible(List<Integer> morePercentList, List<Integer> lessPercentList,
                       int firstVisible, int lastVisible);
    }
}
