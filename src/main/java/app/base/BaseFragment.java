/*
 * Base fragment with a shared page skeleton. onCreate passes the arguments to onHandleArguments.
 * onCreateView then inflates getLayoutId(), binds the optional tv_page_title view, calls
 * performDataRequest and fits the status_bar view. onViewCreated makes an optional iv_back view
 * finish the activity. Page start and end are reported to MobclickAgent under the class's simple
 * name, on both resume/pause and hide/show. One loading dialog per fragment is created on first
 * use and is dismissed when the view is destroyed.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvetro.recipe.R;
import com.umeng.analytics.MobclickAgent;

import app.util.StatusBarHelper;
import app.widget.dialog.LoadingDialog;
import lib.ui.base.CoreFragment;

public abstract class BaseFragment extends CoreFragment {
    private TextView titleView;
    private LoadingDialog loadingDialog;

    /**
     * Subclasses override this or provideLayoutId; if they override neither, 0 is passed to
     * inflate, so every page must supply one of them.
     */
    @LayoutRes
    public int getLayoutId() { return provideLayoutId(); }

    /**
     * The layout of the page, for pages that name it here rather than in getLayoutId().
     */
    @LayoutRes
    public int provideLayoutId() {
        return 0;
    }

    public void onReady() {
        checkDataValid();

    }

    /**
     * Does nothing before onCreateView, or when the layout has no tv_page_title view.
     */
    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The dialog is built on first use from getActivity(), so the fragment must be attached; a
     * call made while the dialog is showing returns early.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), "加载中...");
        }

        if (loadingDialog.isShowing()) {
            return;
        }

        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    public boolean isUIActive() {
        return isAdded() && !isDetached() && !isRemoving();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so state read from the arguments is ready when
        // performDataRequest runs.
        Bundle arguments = getArguments();
        if (arguments != null) {
            onHandleArguments(arguments);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);

        titleView = view.findViewById(R.id.tv_page_title);
        // Runs after titleView is bound, so a request may call setTitle, but before onViewCreated,
        // so views a subclass binds there are not yet set.
        performDataRequest();
        StatusBarHelper.fitStatusBarView(view.findViewById(R.id.status_bar));

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show/hide transactions change the hidden state without pausing, so start and end are
        // reported here; onPause and onResume skip hidden pages so that the end of a page is not
        // reported twice.
        if (hidden) {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        } else {
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView backView = view.findViewById(R.id.iv_back);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    public void onHandleArguments(@NonNull Bundle arguments) {

    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * statusBar must already have layout params, because the height is written into them and then
     * set back.
     */
    public void adjustStatusBarHeight(View statusBar) {
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        layoutParams.height = StatusBarHelper.getStatusBarHeight(getActivity());
        statusBar.setLayoutParams(layoutParams);
    }

    public void performDataRequest() {

    }
}
