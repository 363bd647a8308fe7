/*
 * Acts as the state machine that TwiceSplashAd's config answers and the vendor loaders report
 * into. Every entry point first drops calls once finished is set or when their splash number is no
 * longer wanted. All scheduling goes through one main-looper Handler: a timeout task per load and
 * a countdown task that starts the next load. finish is the single exit: it sets finished, cancels
 * every pending task and reports at most once, only if the activity is still usable.
 */
package com.drarorix.business.splash.twice;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.drarorix.business.base.BaseCallbackWrapper;
import com.drarorix.business.base.IBaseAdCallback;
import com.drarorix.business.entity.AdConfigEntity;
import com.drarorix.business.utils.BusCheckUtils;
import com.drarorix.business.utils.BusLogUtils;
import com.qq.e.ads.splash.SplashAD;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one (twice) splash for TwiceSplashAd and reports to the caller. Splashes are numbered from
 * 1 (showCount); curShowCnt is the one on screen, loadCnt the one being loaded. Results for any
 * other number are stale and ignored.
 * <p>
 * The first splash is loaded at once, within config.timeOut. Once it shows, the next one is
 * loaded after its countdown, or when it ends; the next one replaces it on screen as soon as it
 * has loaded. When the last splash ends, or the next one fails after the shown one has ended, the
 * caller gets onAdSkip. Nothing is reported once the activity is finishing.
 */
public class TwiceSplashCallbackWrapper extends BaseCallbackWrapper {
    private final ITwiceSplashCallback callback;
    private final TwiceSplashConfig config;
    private final TwiceSplashAd twiceSplashAd;
    /**
     * Number of slot names; 0 makes start report notShowAd without loading anything.
     */
    private final int splashCount;
    /**
     * Main-looper handler, so timeouts and countdown loads run on the UI thread that also touches
     * the container.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Number of the splash on screen; 0 before the first shows.
     */
    public int curShowCnt;
    /**
     * Number of the splash being loaded, 0 when no load runs; accept refuses results for any other
     * number.
     */
    private int loadCnt;
    /**
     * Highest splash number whose load has begun; unlike loadCnt it is never reset, so stageEnded
     * knows which slot comes next.
     */
    private int lastStarted;
    /**
     * Set once per displayed splash, so a second end report of the same splash is ignored.
     */
    private boolean curEnded;
    /**
     * Set only by finish and never cleared: one wrapper serves one sequence.
     */
    private boolean finished;
    private String curCodeId = "";
    /**
     * Source string of the last show or end; onAdSkip reuses it when the next load fails after the
     * shown splash has ended.
     */
    private String lastFrom = "";
    /**
     * Only read for the end log; it stays 0 until setAdShowTime runs.
     */
    private long adShowTime;
    private AdConfigEntity adConfigEntity;
    /**
     * Remaining sources of the slot being loaded, a copy so removing from it leaves the entity's
     * list alone; null until that slot's config arrives.
     */
    private List<AdConfigEntity.AdConfigItem> items;
    /**
     * Only the latest timeout is kept; loadStage cancels the previous one before posting.
     */
    private Runnable timeoutTask;

    public TwiceSplashCallbackWrapper(ITwiceSplashCallback callback, TwiceSplashConfig config,
                                      TwiceSplashAd twiceSplashAd, int splashCount) {
        this.callback = callback;
        this.config = config;
        this.twiceSplashAd = twiceSplashAd;
        this.splashCount = splashCount;
    }

    @Override
    public IBaseAdCallback getCallback() {
        return callback;
    }

    void start() {
        if (splashCount == 0) {
            // An empty adName finishes at once with notShowAd.
            finish(() -> callback.notShowAd());
            return;
        }
        loadStage(1);
    }

    private void loadStage(int showCount) {
        // loadCnt and lastStarted move to the new number before the config request, so answers for
        // older numbers fail their showCount check.
        loadCnt = showCount;
        lastStarted = showCount;
        // Cleared so that an error before this slot's config arrives ends the stage instead of
        // trying the previous slot's leftover sources.
        items = null;
        // The timeout covers every stage: with timeOut 3000 the second splash also gets 3 s from
        // the start of its load. With timeOut 0 or less nothing here limits the load.
        if (config.timeOut > 0) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = () -> onLoadTimeout(showCount);
            handler.postDelayed(timeoutTask, config.timeOut);
        }
        twiceSplashAd.loadStage(showCount);
    }

    // ---- config of a splash slot (from TwiceSplashAd) ----

    void onStageConfig(int showCount, AdConfigEntity entity) {
        if (finished || showCount != loadCnt) {
            return;
        }
        adConfigEntity = entity;
        items = new ArrayList<>(entity.items);
        loadNextItem();
    }

    void onStageNotShow(int showCount) {
        if (finished || showCount != loadCnt) {
            return;
        }
        // stageFailed decides what the caller hears: notShowAd only if no splash has shown yet.
        stageFailed(() -> callback.notShowAd());
    }

    void onStageConfigError(int showCount, int code, String msg) {
        if (finished || showCount != loadCnt) {
            return;
        }
        // Only the first splash falls back to the default CSJ unit. loadCnt stays 1, so the
        // default's result is accepted, and items stays null, so its failure ends the sequence
        // with onError.
        if (showCount == 1 && !TextUtils.isEmpty(config.csjDefaultSplashId)) {
            BusLogUtils.i("开屏配置获取失败，使用默认穿山甲开屏 " + msg);
            twiceSplashAd.loadDefault(showCount);
            return;
        }
        stageFailed(() -> callback.onError(code, msg, ""));
    }

    private void loadNextItem() {
        // Takes the head of the remaining sources, so they are tried in config order, each at most
        // once.
        twiceSplashAd.loadItem(adConfigEntity, items.remove(0), loadCnt);
    }

    // ---- results of the loaders ----

    public void onError(int code, String msg, String codeId) {
        // Without a number, the error is charged to the load in progress, or to the splash on
        // screen when nothing is loading.
        onError(code, msg, codeId, loadCnt != 0 ? loadCnt : curShowCnt);
    }

    /**
     * A failure of the source being loaded moves on to the slot's next source; a failure of the
     * splash on screen ends it.
     */
    public void onError(int code, String msg, String codeId, int showCount) {
        BusLogUtils.i("开屏错误 " + msg + " codeId " + codeId + " code " + code + " 第" + showCount + "个");
        if (finished) {
            return;
        }
        // For the loading splash, each failure reports onFail and moves on: with sources [A, B],
        // A's failure loads B and B's failure calls stageFailed.
        if (showCount == loadCnt) {
            onFail(code, msg, codeId);
            if (items != null && !items.isEmpty()) {
                loadNextItem();
            } else {
                stageFailed(() -> callback.onError(code, msg, codeId));
            }
        } else if (showCount == curShowCnt) {
            // An error of the splash already on screen counts as its end, with the last known from
            // string; errors for any other number are only logged.
            stageEnded(lastFrom);
        }
    }

    /**
     * Per-source failure; skipped when codeId is null or empty.
     */
    private void onFail(int code, String msg, String codeId) {
        if (!TextUtils.isEmpty(codeId) && callback != null) {
            callback.onFail(code, msg, codeId);
        }
    }

    public void onCsjAdLoaded(View splashView, String codeId, long countdown, int showCount) {
        // Puts the vendor's view in the container, replacing the splash shown so far, then marks
        // it displayed.
        if (accept(showCount)) {
            placeView(splashView);
            displayed(showCount, codeId, countdown);
        }
    }

    public void onKsAdLoaded(View splashView, String codeId, long countdown, int showCount) {
        if (accept(showCount)) {
            placeView(splashView);
            displayed(showCount, codeId, countdown);
        }
    }

    /**
     * GDT and Baidu report no show of their own here, so the show is reported when placed.
     */
    public void onGdtAdLoaded(SplashAD splashAD, String codeId, long countdown, int showCount) {
        if (accept(showCount)) {
            // Drops the previous splash before the GDT ad draws into the container.
            config.container.removeAllViews();
            splashAD.showAd(config.container);
            displayed(showCount, codeId, countdown);
            // Reported after displayed, so onAdShow carries the new curShowCnt and curCodeId.
            onAdShow("tencent");
            setAdShowTime(System.currentTimeMillis());
        }
    }

    public void onBdAdLoaded(SplashAd splashAd, String codeId, long countdown, int showCount) {
        if (accept(showCount)) {
            config.container.removeAllViews();
            splashAd.show(config.container);
            displayed(showCount, codeId, countdown);
            onAdShow("baidu");
            setAdShowTime(System.currentTimeMillis());
        }
    }

    /**
     * Refuses results after finish and for any number but the current load, such as a first splash
     * loading after its timeout already ended the sequence.
     */
    private boolean accept(int showCount) {
        if (finished || showCount != loadCnt) {
            BusLogUtils.e("开屏加载完成，但已不需要第" + showCount + "个");
            return false;
        }
        return true;
    }

    private void placeView(View splashView) {
        // A View that still has a parent cannot be added to another ViewGroup, so it is detached
        // first.
        if (splashView.getParent() instanceof ViewGroup) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
        }
        config.container.removeAllViews();
        config.container.addView(splashView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void displayed(int showCount, String codeId, long countdown) {
        // Cancelling the timeout and clearing loadCnt makes any further result for this number
        // refused; then this splash becomes the one on screen.
        handler.removeCallbacks(timeoutTask);
        loadCnt = 0;
        curShowCnt = showCount;
        curEnded = false;
        curCodeId = codeId;
        // Only a splash with a successor and a positive countdown schedules the next load: splash
        // 1 of 2 with countdown 5000 starts loading splash 2 after 5 s while splash 1 is still on
        // screen.
        if (showCount < splashCount && countdown > 0) {
            handler.postDelayed(() -> {
                // Re-checks state because the task can fire late: nothing loads if the sequence
                // finished, another splash took the screen, a load is running, or stageEnded
                // already started the next slot.
                if (!finished && curShowCnt == showCount && loadCnt == 0 && lastStarted == showCount) {
                    loadStage(showCount + 1);
                }
            }, countdown);
        }
    }

    public void onAdShow(String from) {
        lastFrom = from;
        if (callback != null) {
            // The second argument is curShowCnt, the number of the splash on screen.
            callback.onAdShow(from, curShowCnt, curCodeId);
        }
    }

    public void setAdShowTime(long adShowTime) {
        this.adShowTime = adShowTime;
    }

    public void onAdClick(String from, String codeId) {
        // This calls the overridden one-argument form, so the caller gets onAdClick twice: first
        // with curCodeId, then with codeId.
        onAdClick(from);
        if (callback != null) {
            callback.onAdClick(from, codeId);
        }
    }

    @Override
    public void onAdClick(String from) {
        super.onAdClick(from);
        if (callback != null) {
            callback.onAdClick(from, curCodeId);
        }
    }

    /**
     * CSJ: skipped or timed over.
     */
    public void onClickAdClose(String from) {
        // Both end routes go through stageEnded, which ignores repeats.
        stageEnded(from);
    }

    /**
     * GDT, Baidu, Kuaishou: the splash on screen has ended.
     */
    public void onAdSkip(String from) {
        stageEnded(from);
    }

    // ---- sequence ----

    private void stageEnded(String from) {
        // Ignored before any splash has shown and for a second end report of the same splash.
        if (finished || curShowCnt == 0 || curEnded) {
            return;
        }
        curEnded = true;
        lastFrom = from;
        BusLogUtils.i("第" + curShowCnt + "个开屏结束，展示" + (System.currentTimeMillis() - adShowTime) + "ms");
        // If the next splash is already loading, it takes over once loaded; if that load fails,
        // stageFailed sees curEnded and reports onAdSkip.
        if (loadCnt != 0) {
            return;
        }
        // Otherwise the next slot loads now, as when splash 1 of 2 ends before its countdown
        // fired; once every slot has been started, this end finishes the sequence.
        if (lastStarted < splashCount) {
            loadStage(lastStarted + 1);
        } else {
            finish(() -> callback.onAdSkip(from));
        }
    }

    /**
     * The splash being loaded has no source left (or no config).
     */
    private void stageFailed(Runnable report) {
        // With nothing shown yet the caller gets the given report; with the shown splash ended,
        // onAdSkip. With it still on screen nothing is reported, and its later end moves on past
        // the failed slot, since lastStarted already names it.
        handler.removeCallbacks(timeoutTask);
        loadCnt = 0;
        if (curShowCnt == 0) {
            finish(report);
        } else if (curEnded) {
            finish(() -> callback.onAdSkip(lastFrom));
        }
    }

    private void onLoadTimeout(int showCount) {
        if (finished || showCount != loadCnt) {
            return;
        }
        BusLogUtils.i("开屏加载超时 第" + showCount + "个");
        // A first splash that never loaded ends with onTimeOut; a later one fails like a load with
        // no sources left, and the splash on screen stays.
        if (curShowCnt == 0) {
            loadCnt = 0;
            finish(() -> callback.onTimeOut());
        } else {
            stageFailed(null);
        }
    }

    private void finish(Runnable report) {
        if (finished) {
            return;
        }
        finished = true;
        loadCnt = 0;
        // Drops the timeout and any pending countdown task, so nothing runs after the end.
        handler.removeCallbacksAndMessages(null);
        // The report runs only while the activity is non-null, not finishing and not destroyed;
        // otherwise the sequence ends silently.
        if (report != null && callback != null && BusCheckUtils.isActivityAva(config.activity)) {
            report.run();
        }
    }
}
