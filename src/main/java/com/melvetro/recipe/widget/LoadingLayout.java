/*
 * A FrameLayout that switches between a loading view, an error view with an optional retry button,
 * and one content child. The constructor adds the loading and error views first, so the content
 * view added later, from XML or code, sits at index 2. It is reached through getChildAt(2). Each
 * show or hide method sets the visibility of all three at once, and retry clicks go to the
 * IClickListener set with setClickListener.
 */
package com.melvetro.recipe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetro.recipe.R;

import app.util.ResourceUtils;

/**
 * 自定义加载布局
 */
public class LoadingLayout extends FrameLayout {
    private View loadingView;
    private View errorView;
    private IClickListener clickListener;
    public LoadingLayout(@NonNull Context context) {
        this(context, null);
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Background colors come from the LoadingLayout attributes and default to the white color
        // resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout);
        int loadingBackColor = typedArray.getColor(R.styleable.LoadingLayout_ll_loadingBackgroundColor, ResourceUtils.getColorSafe(R.color.white));
        int errorBackColor = typedArray.getColor(R.styleable.LoadingLayout_ll_errorBackgroundColor, ResourceUtils.getColorSafe(R.color.white));
        typedArray.recycle();
        // Inflated without attaching, so the addView calls below place these views at indices 0
        // and 1 within the child limit.
        loadingView = LayoutInflater.from(context).inflate(R.layout.layout_loading, this, false);
        errorView = LayoutInflater.from(context).inflate(R.layout.layout_error, this, false);

        loadingView.setBackgroundColor(loadingBackColor);
        errorView.setBackgroundColor(errorBackColor);

        addView(loadingView);
        addView(errorView);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);

        View tvRetry = errorView.findViewById(R.id.tv_retry);
        // The error layout may omit tv_retry. In that case no retry click is wired, and the
        // listener is never called.
        if (tvRetry != null) {
            tvRetry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onErrorBtnClick();
                    }
                }
            });
        }
    }

    @Override
    public void addView(View child) {
        // Caps the layout at three children, which leaves room for exactly one content view after
        // loading and error. The other addView overloads apply the same check.
        if (getChildCount() > 2) {
            throw new IllegalStateException("LoadingLayout can host only 3 direct child");
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 2) {
            throw new IllegalStateException("LoadingLayout can host only 3 direct child");
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 2) {
            throw new IllegalStateException("LoadingLayout can host only 3 direct child");
        }
        super.addView(child, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 2) {
            throw new IllegalStateException("LoadingLayout can host only 3 direct child");
        }
        super.addView(child, index, params);
    }

    /**
     * Like the show methods, this needs a content child at index 2; without one, getChildAt(2) is
     * null and the call throws. Content is made INVISIBLE, not GONE, so it keeps its place in the
     * layout.
     */
    public void hideAll() {
        loadingView.setVisibility(GONE);
        getChildAt(2).setVisibility(INVISIBLE);
        errorView.setVisibility(GONE);
    }

    public void showContent() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        getChildAt(2).setVisibility(VISIBLE);
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        getChildAt(2).setVisibility(INVISIBLE);
        errorView.setVisibility(GONE);
    }

    public void showError() {
        loadingView.setVisibility(GONE);
        getChildAt(2).setVisibility(INVISIBLE);
        errorView.setVisibility(VISIBLE);
    }

    public void setClickListener(IClickListener listener) {
        this.clickListener = listener;
    }

    public interface IClickListener {
        void onErrorBtnClick();
    }
}
