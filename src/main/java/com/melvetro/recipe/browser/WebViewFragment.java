/*
 * Shows a web page inside a WebView, with a title bar, progress bar, error layout, optional
 * pull-to-refresh and file upload, all configured from the arguments bundle. Setup runs in a fixed
 * order: onCreate reads the arguments and creates the file chooser, onViewCreated binds views,
 * inflates the WebView into its container and wires the buttons, and onActivityCreated configures
 * the WebView and loads the URL. The WebView client callbacks drive the progress bar, the close
 * control and the error layout. They also record currentUrl, which the retry button reloads.
 * onDestroy detaches, destroys and nulls the WebView, after which loadPage, goBack and canGoBack
 * do nothing.
 */
package com.melvetro.recipe.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetro.recipe.R;
import com.melvetro.recipe.RecipeApp;
import com.melvetro.recipe.browser.file.FileChooseImpl;
import com.melvetro.recipe.browser.file.IChoose;
import com.melvetro.recipe.widget.SRProgressBar;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.util.NetworkUtil;
import app.util.ThrottleUtils;
import app.util.ToastUtil;
import app.base.BaseFragment;

public class WebViewFragment extends BaseFragment {
    /**
     * Optional hook that runs after a pull-to-refresh has started a reload; it is set through
     * setRefreshListener.
     */
    public interface OnWebViewRefreshListener {
        void onRefresh();
    }

    private OnWebViewRefreshListener refreshListener;
    private WebView webView;
    private String type;

    /**
     * URL of the most recent load that started, set in onPageStarted. The retry button reloads
     * this rather than url, so it stays null until some load begins.
     */
    private String currentUrl;

    /**
     * Last title reported by the page; when the page gives an empty title, this falls back to the
     * url argument.
     */
    private String receivedTitle;

    private boolean titleReceived;

    /**
     * Becomes true once, on the first finished page, and only when a statistic prefix was passed.
     */
    private boolean pageLoaded;

    /**
     * Set from KEY_IS_NEED_FINISH_ON_BACK; when true, the back button closes the page without
     * walking the WebView history.
     */
    private boolean finishOnBack;

    private static final int MODE_ONE = 1;

    private static final int MODE_TWO = 2;

    private static final int MODE_THREE = 3;

    public View statusBarView;

    public View webViewRoot;

    public View actionBarView;

    public FrameLayout webViewContainer;

    public TextView titleText;

    public ImageView backButton;

    public View closeContainer;

    public ImageView closeIcon;

    public ImageView shareIcon;

    public View errorLayout;

    public ImageView errorLogo;

    public TextView errorMessage;

    public Button errorRetryButton;

    public SRProgressBar progressBar;

    public SmartRefreshLayout refreshLayout;

    public MaterialHeader refreshHeader;


    /**
     * The initial page from KEY_URL; it is also the only URL whose load error shows the error
     * layout.
     */
    private String url;
    private String title;
    private String statisticPrefix;

    private static final String USER_AGENT_SUFFIX = "bee_android_app";
    /**
     * Colour strings parsed by Color.parseColor, such as "#FF0000"; an empty string leaves the
     * layout's own colours.
     */
    public String titleColor;
    public String titleBgColor;
    public boolean showShare;
    /**
     * Created in onCreate with this fragment, so it exists before any page can ask for a file.
     */
    private IChoose<ValueCallback<Uri[]>> fileChooser;

    /**
     * Argument keys. onCreate reads the URL, type, title, share flag, statistic prefix,
     * finish-on-back flag and both colours, and initRefreshLayout reads the pull-refresh flag.
     */
    public static final String KEY_TYPE = "Type";

    public static final String KEY_URL = "URL";

    public static final String KEY_TITLE = "Title";

    public static final String KEY_SHOW_SHARE = "ShowShare";

    public static final String KEY_BACK_MAIN = "backMain";

    public static final String KEY_NOTIFI_ID = "notifiId";

    public static final String KEY_IS_DOWNLOAD_NOTIFY = "is_download_notify";

    public static final String KEY_IS_FROM_SHORT_CUT = "isFromShortCut";

    public static final String KEY_WEB_VIEW_STATISTIC_PREFIX = "web_view_statistic_prefix";

    public static final String KEY_WEB_VIEW_ACTIVITY_NAME = "web_view_activity_name";

    public static final String KEY_IS_NEED_FINISH_ON_BACK = "is_need_finish_on_back";

    public static final String KEY_IS_DO_AWARD_WEB_TASK = "is_do_award_web_task";

    public static final String KEY_WEB_VIEW_HAS_NATIVE_TITLE = "web_view_has_native_title";

    public static final String KEY_WEB_VIEW_HAS_PULL_REFRESH = "web_view_has_pull_refresh";

    public static final String KEY_WEB_VIEW_TITLE_COLOR = "web_view_title_color";

    public static final String KEY_WEB_VIEW_TITLE_BG_COLOR= "web_view_title_bg_color";


    /**
     * Precondition: the fragment is attached, because getActivity() is used to finish the host
     * activity. The WebView is paused first, before the activity goes.
     */
    private void exitPage() {
        progressBar.setVisibility(View.GONE);
        webView.onPause();
        getActivity().finish();

    }

    /**
     * Order matters. Finish-on-back wins outright; otherwise a visible error layout is only hidden
     * and the page stays; otherwise one history step back is taken, and the page closes when there
     * is no history left.
     */
    private void handleBack() {
        if (finishOnBack) {
            exitPage();
            return;
        }
        if (errorLayout.getVisibility() == View.VISIBLE) {
            showErrorLayout(false);
        } else {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                exitPage();
            }
        }
    }

    private boolean isSpecialState(int mode) {
        return (mode == MODE_TWO || mode == MODE_THREE);
    }

    /**
     * Load-more is always off. Pull-to-refresh is on only when the arguments set
     * KEY_WEB_VIEW_HAS_PULL_REFRESH; with no arguments at all, the layout's own setting stays.
     */
    private void initRefreshLayout() {
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollDrag(false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean hasPullRefresh = bundle.getBoolean(KEY_WEB_VIEW_HAS_PULL_REFRESH, false);
            refreshLayout.setEnableRefresh(hasPullRefresh);
        }
    }

    /**
     * Binds every view field from the inflated layout. It runs first in onViewCreated because
     * every later setup step uses these fields.
     */
    private void initViews(View view) {
        statusBarView = findView(view, R.id.status_bar);
        webViewRoot = findView(view, R.id.web_view_root_box);
        actionBarView = findView(view, R.id.action_bar);
        webViewContainer = findView(view, R.id.fl_webview_parent);
        titleText = findView(view, R.id.title_text);
        backButton = findView(view, R.id.back_btn);
        closeContainer = findView(view, R.id.close_container);
        // This id comes from the com.lanlelin.upload R class, so the inflated layout must contain a
        // view with that id.
        closeIcon = findView(view, com.lanlelin.upload.R.id.iv_close);
        shareIcon = findView(view, R.id.iv_web_share);
        errorLayout = findView(view, R.id.page_error_layout);
        errorLogo = findView(view, R.id.page_error_logo);
        errorMessage = findView(view, R.id.page_error_msg);
        errorRetryButton = findView(view, R.id.page_error_retry);
        progressBar = findView(view, R.id.progress_bar);
        refreshLayout = findView(view, R.id.refresh_layout);
        refreshHeader = findView(view, R.id.refresh_header);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        // Appends the app marker to the default agent, giving "<default agent>;bee_android_app".
        final String currentUA = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(currentUA + ";" + USER_AGENT_SUFFIX);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setHorizontalScrollBarEnabled(false);
        String cacheDirPath = RecipeApp.appContext.getCacheDir().getAbsolutePath();
        webView.getSettings().setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21. An https page loads no http script or
        // resource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Content and file URLs can be opened, but script in a file page cannot read other file
        // URLs or other origins.
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                if (!TextUtils.isEmpty(url)) {
                    if (contentLength == 0) {
                        return;
                    }
                }
            }
        });


        // Cookies are accepted through the process-wide CookieManager.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            @Nullable
            public Bitmap getDefaultVideoPoster() {
                try {
                    return BitmapFactory.decodeResource(RecipeApp.appContext.getResources(), R.drawable.web_video_play_normal);
                } catch (Exception e) {
                    return super.getDefaultVideoPoster();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                receivedTitle = TextUtils.isEmpty(title) ? url : title;
                if (TextUtils.isEmpty(WebViewFragment.this.title) && !TextUtils.isEmpty(title)) {
                    if (titleText != null) titleText.setText(title);
                }
                titleReceived = true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (fileChooser != null) {
                    fileChooser.use(filePathCallback).choose();
                    return true;
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        };
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                if (closeContainer != null && webView != null) {
                    int closeVisibility = webView.canGoBack() ? View.VISIBLE : View.GONE;
                    closeContainer.setVisibility(closeVisibility);
                }

                // The bar is set to full and then hidden with INVISIBLE, which keeps its space in
                // the layout.
                setProgress(100f);
                setProgressVisible(false);

                if(!pageLoaded && !TextUtils.isEmpty(statisticPrefix)){

                    pageLoaded = true;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
                setProgress(2f);
                setProgressVisible(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                try {
                    if (failingUrl.equals(url)) {
                        showErrorLayout(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!NetworkUtil.isNetworkConnected(view.getContext())) {
                    showErrorLayout(true);
                    return true;
                }
                return !URLUtil.isNetworkUrl(url);
            }

        });

        // Loads the initial page only when a url argument was given; without one, the WebView
        // stays blank.
        if(!TextUtils.isEmpty(url)) webView.loadUrl(url);

    }

    /**
     * A null bundle leaves the arguments unset, so url stays null and nothing is loaded.
     */
    public static WebViewFragment newInstance(Bundle bundle) {
        WebViewFragment fragment = new WebViewFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWebView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fileChooser != null) {
            fileChooser.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            url = args.getString(KEY_URL);
            type = args.getString(KEY_TYPE);
            title = args.getString(KEY_TITLE);
            statisticPrefix = args.getString(KEY_WEB_VIEW_STATISTIC_PREFIX);
            finishOnBack = args.getBoolean(KEY_IS_NEED_FINISH_ON_BACK, false);
            titleColor = args.getString(KEY_WEB_VIEW_TITLE_COLOR, "");
            titleBgColor = args.getString(KEY_WEB_VIEW_TITLE_BG_COLOR, "");
            showShare = args.getBoolean(KEY_SHOW_SHARE,false);
        }
        fileChooser = new FileChooseImpl(this);
    }

    @Override
    public void onDestroy() {
        // Detaches from the parent before destroying, and uses separate try blocks so a failed
        // removeView still lets destroy run. Once webView is nulled, goBack and canGoBack do
        // nothing.
        if (webView != null) {
            try {
                webViewContainer.removeView(webView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                webView.setVisibility(View.GONE);
                webView.stopLoading();
                webView.removeAllViews();
                webView.destroy();
                webView = null;
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initRefreshLayout();
        applyTitleColors();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                webView.reload();
                WebViewFragment.this.refreshLayout.finishRefresh();
                if(refreshListener != null)refreshListener.onRefresh();
            }
        });
        try {
            // Inflated with no parent, so it is attached by hand below. Index 0 places it beneath
            // the container's existing children, which a FrameLayout draws over it.
            webView = (WebView) LayoutInflater.from(getActivity()).inflate(R.layout.layout_webview, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webViewContainer.addView(webView, 0);
        // A title argument is set here, and onReceivedTitle then leaves the bar text alone.
        if(!TextUtils.isEmpty(title)){
            titleText.setText(title);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        closeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
        errorRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!NetworkUtil.isNetworkConnected(getActivity())){
                    if (ThrottleUtils.isRapidTap()) {
                        return;
                    }
                    ToastUtil.show(R.string.please_connect_net);
                    return;
                }
                if (!TextUtils.isEmpty(currentUrl)) {
                    webView.loadUrl(currentUrl);
                    showErrorLayout(false);
                }

            }
        });
    }

    /**
     * One try covers both colours. The background is applied first, so an invalid title colour
     * still leaves a valid background in place. An invalid background string such as "#GG" throws
     * before the title colour is parsed, so nothing changes.
     */
    private void applyTitleColors() {
        try {
            if (actionBarView != null && !TextUtils.isEmpty(titleBgColor)) {
                actionBarView.setBackgroundColor(Color.parseColor(titleBgColor));
            }
            if(!TextUtils.isEmpty(titleColor)){
                int color = Color.parseColor(titleColor);
                if(backButton!=null) backButton.setColorFilter(color);
                if(closeIcon!=null)closeIcon.setColorFilter(color);
                if(titleText!=null)titleText.setTextColor(color);
                if(shareIcon!=null)shareIcon.setColorFilter(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getStatisticPrefix() {
        return statisticPrefix;
    }

    /**
     * Ignored for an empty url, and before the view is created or after onDestroy, when webView is
     * null.
     */
    public void loadPage(String url) {
        if (!TextUtils.isEmpty(url) && webView != null && url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Hiding uses INVISIBLE so the bar keeps its space, unlike exitPage, which uses GONE.
     */
    public void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void setProgress(float progress) {
        progressBar.setProgress(progress);
    }

    public void setRefreshListener(OnWebViewRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * The message is chosen by connectivity at the moment the layout is shown; hiding uses
     * INVISIBLE.
     */
    public void showErrorLayout(boolean show) {
        if (show) {
            if (NetworkUtil.isNetworkConnected(getActivity())) {
                errorMessage.setText("网络不稳定，请点击重试。");
            } else {
                errorMessage.setText("网络未连接，请连网重试。");
            }
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            errorLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void goBack() {
        if(webView != null)webView.goBack();
    }

    @Override
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }
}
