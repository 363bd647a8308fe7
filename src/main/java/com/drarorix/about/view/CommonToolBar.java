/*
 * Inflates a toolbar layout into this LinearLayout, with a back button, a title, a right-hand
 * confirm button and a divider line. The constructor inflates the views, applies the XML
 * attributes and AppInfoConfig's immersive status bar setting, then wires the two buttons. Each
 * button calls its optional back or confirm callback, which is null until set. The public setters
 * change those inflated views afterwards, as AppInfoActivity does from its configuration.
 */
package com.drarorix.about.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarorix.about.R;

import lib.appinfo.core.AppInfoConfig;
import lib.appinfo.core.ui.BaseClickListener;
import lib.appinfo.core.ui.statusbar.StatusBarHelper;
import lib.appinfo.core.util.DensityUtils;

/**
 * 封装的 CommonToolBar , 类似标准BorderLayout 的形式 上、中、下，左右可选：
 * 1.<選用> 左侧返回键释放后回调 2、可变参数 标题、确认键 可以以属性形式设置 3.<選用> 右上角确认键释放后回调
 */
public class CommonToolBar extends LinearLayout {
    private Context context;
    /**
     * Holds the result of inflate with a parent to attach to, which is this toolbar itself, so
     * rootView.findViewById searches the toolbar's own children.
     */
    private View rootView;

    private LinearLayout backButton;//返回按钮
    private  ImageView backIcon;
    private TextView titleView;
    private LinearLayout navRightLayout;//确认按钮
    private TextView confirmView;
    private View dividerView;//分隔线

    private OnBackClickListener backClickListener;
    private OnConfirmClickListener confirmClickListener;

    public interface OnBackClickListener {
        void onBackClick();
    }

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }


    public CommonToolBar(Context context) {
        this(context, null);
    }

    /**
     * Inflation, attribute reading and listener wiring happen only in this constructor; the
     * one-argument constructor comes here without attributes. Every setter relies on the views it
     * assigns.
     */
    public CommonToolBar(Context context, AttributeSet attrs) {
        // initViews must come first, because setViews and setListeners both dereference the view
        // fields it assigns.
        super(context, attrs);
        this.context = context;
        initViews();
        setViews(attrs);
        setListeners();

    }

    private void initViews() {
        // 拿到布局文件填充的视图
        rootView = LayoutInflater.from(context).inflate(R.layout.appinfo_view_toolbar, this);
        backButton = rootView.findViewById(R.id.ll_common_toolbar_back);
        backIcon = rootView.findViewById(R.id.iv_back);
        navRightLayout = rootView.findViewById(R.id.ll_common_toolbar_nav_right);
        titleView = rootView.findViewById(R.id.tv_common_toolbar_title);
        confirmView = rootView.findViewById(R.id.tv_common_toolbar_confirm);
        dividerView = rootView.findViewById(R.id.toolbar_divider);
    }

    private void setListeners() {
        // 把点击事件的接口回调出去
        backButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                // The listener field is read at click time, so a callback set after construction
                // still takes effect and a null one makes the tap do nothing.
                if (backClickListener != null) {
                    backClickListener.onBackClick();
                }
            }
        });

        navRightLayout.setOnClickListener(new BaseClickListener() {
            @Override
            public void onViewClick(View v) {
                if (confirmClickListener != null) {
                    confirmClickListener.onConfirmClick();
                }
            }
        });
    }

    private void setViews(AttributeSet attrs) {
        AppInfoConfig configuration = AppInfoConfig.getInstance(context);
        // With the immersive status bar on, StatusBarHelper adjusts the inner toolbar layout
        // before any attributes are applied.
        if (configuration.isImmersiveStatusBar()) {
            StatusBarHelper.fitTitleBar(findViewById(R.id.rl_common_toolbar));
        }
        // A toolbar declared without attributes shows a back button and a divider, hides the
        // confirm button and keeps the layout's title. Its confirm button is labelled with
        // app_info_confirm, and -1 marks a missing title.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Appinfo_CommonToolBar);
        /**
         * 获取配置
         */
        int title = typedArray.getResourceId(R.styleable.Appinfo_CommonToolBar_toolbar_title, -1);
        int confirm = typedArray.getResourceId(R.styleable.Appinfo_CommonToolBar_confirm, R.string.app_info_confirm);
        boolean hasBack = typedArray.getBoolean(R.styleable.Appinfo_CommonToolBar_has_back, true);
        boolean hasConfirm = typedArray.getBoolean(R.styleable.Appinfo_CommonToolBar_has_confirm, false);
        boolean dividerVisible = typedArray.getBoolean(R.styleable.Appinfo_CommonToolBar_divider_line, true);
        // Values are copied out before recycle, since the TypedArray must not be read afterwards.
        typedArray.recycle();

        /**
         * 设置配置
         */
        // toolbar title
        if (title != -1) {
            titleView.setText(title);
        }
        // confirm
        confirmView.setText(confirm);

        if (!hasBack) {
            // INVISIBLE keeps the button's space, so the title does not shift when it is hidden.
            backButton.setVisibility(View.INVISIBLE);
        }
        if (!hasConfirm) {
            navRightLayout.setVisibility(View.INVISIBLE);
        }
        if (!dividerVisible) {
            dividerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置导航返回键的icon图片
     */

    public void setBackIcon(final int resId) {
        backIcon.setImageResource(resId);
    }

    /**
     * 设置导航区域的背景色
     */
    public void setBarBackgroundColor(final int color) {
        // Colors the first child, the view added by the inflation in initViews, rather than this
        // LinearLayout itself.
        View first = getChildAt(0);
        if (first != null) {
            first.setBackgroundColor(color);
        }
    }


    /**
     * 设置确认按钮的文字
     */
    public void setConfirmButtonText(final String text) {
        // This shows only the text view. If has_confirm was false, its parent navRightLayout stays
        // INVISIBLE, and the text cannot be seen until setNavRightButtonVisibility(true).
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setText(text);
    }

    /**
     * 设置确认按钮的文字颜色
     */
    public void setConfirmButtonTextColor(final int color) {
        confirmView.setTextColor(color);
    }

    /**
     * 设置确认按钮的可见性
     */
    public void setConfirmButtonVisibility(final int visibility) {
        confirmView.setVisibility(visibility);
    }

    /**
     * 设置确认键的button是否可见
     */
    public void setNavRightButtonVisibility(final boolean isVisible) {
        navRightLayout.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    /**
     * 设置点击返回键的回调接口
     */
    public void setOnBackClickListener(OnBackClickListener listener) {
        this.backClickListener = listener;
    }

    /**
     * 设置点击确认键的回调接口
     */
    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.confirmClickListener = listener;
    }

    /**
     * 设置标题
     */
    public void setTitle(final String content) {
        titleView.setText(content);
    }
    public void setTitleAlignLeft(boolean alignLeft) {
       LinearLayout titleLayout = findViewById(R.id.layout_title);
        // Only centering acts. True leaves the layout's own parameters, while false replaces them
        // with new wrap-width, full-height parameters centered horizontally, which drops any other
        // rules or margins.
        if (!alignLeft){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleLayout.setLayoutParams(params);
        }
    }
    /**
     * 这个是设置标题字体颜色
     */
    public void setTitleColor(final int color) {
        titleView.setTextColor(color);
    }

    public void setToolBarHeight(int toolBarHeight) {
        RelativeLayout toolBar = rootView.findViewById(R.id.rl_common_toolbar);
        // A zero or negative height is ignored; a positive one is in dp, so 48 on a density of 2
        // gives 96 pixels.
        if (toolBar != null && toolBarHeight > 0) {
            ViewGroup.LayoutParams params = toolBar.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = DensityUtils.dpToPx(context, toolBarHeight);
            toolBar.setLayoutParams(params);

            AppInfoConfig configuration = AppInfoConfig.getInstance(context);
            // fitTitleBar is applied again to the resized layout, as setViews did to the original
            // one.
            if (configuration.isImmersiveStatusBar()) {
                StatusBarHelper.fitTitleBar(findViewById(R.id.rl_common_toolbar));
            }
        }
    }

    public void setToolBarLineVisible(boolean toolBarLineVisible) {
        // INVISIBLE rather than GONE, so hiding the line keeps its height in the layout.
        dividerView.setVisibility(toolBarLineVisible ?VISIBLE :INVISIBLE);
    }
}
