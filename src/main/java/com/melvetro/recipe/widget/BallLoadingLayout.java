/*
 * A FrameLayout that switches between a Lottie loading animation, an error view with a retry
 * button, and one content child. The constructor adds the loading and error views first, so the
 * content view supplied from XML or code lands at index 2. The show and hide methods reach it
 * through getChildAt(2). Each state method sets the visibility of all three children together, and
 * a retry click is forwarded to the IClickListener set by the owner.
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

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.melvetro.recipe.R;

import app.util.ResourceUtils;

public class BallLoadingLayout extends FrameLayout {
    private View loadingView;
    private View errorView;
    private LottieAnimationView lottieView;
    private IClickListener clickListener;
    public BallLoadingLayout(@NonNull Context context) {
        this(context, null);
    }

    public BallLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BallLoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both background colors come from the layout attributes and default to the white color
        // resource. The array is recycled once read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BallLoadingLayout);
        int loadingBackColor = typedArray.getColor(R.styleable.BallLoadingLayout_ll_loadingBackgroundColor,ResourceUtils.getColorSafe(R.color.white));
        int errorBackColor = typedArray.getColor(R.styleable.BallLoadingLayout_ll_errorBackgroundColor,ResourceUtils.getColorSafe(R.color.white));
        typedArray.recycle();
        // Inflated without attaching, so the addView calls below place these views at indices 0
        // and 1.
        loadingView = LayoutInflater.from(context).inflate(R.layout.layout_ball_loading, this, false);
        errorView = LayoutInflater.from(context).inflate(R.layout.layout_ball_error, this, false);
        lottieView = loadingView.findViewById(R.id.ball_loading);

        loadingView.setBackgroundColor(loadingBackColor);
        errorView.setBackgroundColor(errorBackColor);

        addView(loadingView);
        addView(errorView);
        // Both start hidden, so the content child stays visible until a show method runs.
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);

        // The error layout must contain tv_retry, because the result is used without a null check.
        View tvRetry = errorView.findViewById(R.id.tv_retry);
        tvRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onErrorBtnClick();
                }
            }
        });
    }

    @Override
    public void addView(View child) {
        // Caps the layout at three children. Once loading and error occupy indices 0 and 1, only
        // one content view fits, and a fourth add throws. All four addView overloads keep the same
        // limit.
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
     * Every show and hide method needs a content child at index 2; without one, getChildAt(2)
     * returns null and the call throws.
     */
    public void hideAll() {
        loadingView.setVisibility(GONE);
        lottieView.cancelAnimation();
        // Content is set INVISIBLE rather than GONE, so it keeps its space in the layout while
        // hidden.
        getChildAt(2).setVisibility(INVISIBLE);
        errorView.setVisibility(GONE);
    }

    public void showContent() {
        loadingView.setVisibility(GONE);
        lottieView.cancelAnimation();
        errorView.setVisibility(GONE);
        getChildAt(2).setVisibility(VISIBLE);
    }

    public void showLoading() {
        loadingView.setVisibility(VISIBLE);
        // Each call starts an asynchronous load of the asset. The composition is set on the view
        // only when onResult runs, while playAnimation is called right away.
        LottieCompositionFactory.fromAsset(lottieView.getContext(), "ball_loading.json")
                .addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition result) {
                        lottieView.setComposition(result);
                    }
                });
        lottieView.playAnimation();
        getChildAt(2).setVisibility(INVISIBLE);
        errorView.setVisibility(GONE);

    }

    public void showError() {
        loadingView.setVisibility(GONE);
        // The animation is cancelled here, as in showContent and hideAll, so it does not keep
        // running behind a hidden loading view.
        lottieView.cancelAnimation();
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
