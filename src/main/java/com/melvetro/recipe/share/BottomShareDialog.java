/*
 * A full-screen share overlay that adds itself to the activity's content parent rather than using
 * a window. The constructor finds that parent, and when the context is a LifecycleOwner it
 * registers for ON_DESTROY, which closes the dialog through ShareUtils. showWithKits re-adds the
 * view on top and fills the share row with one ShareActionItem per kit. dismiss detaches the
 * observer and the view and clears the stored context and parent.
 */
package com.melvetro.recipe.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melvetro.recipe.R;

import app.share.ShareUtils;
import app.util.ActivityContentProvider;

import java.util.List;

/**
 * 底部 分享弹窗
 **/
public class BottomShareDialog extends RelativeLayout implements LifecycleObserver {
    /**
     * Kept so dismiss can remove the lifecycle observer.
     */
    private Context hostContext;
    private LayoutInflater inflater;
    private ViewGroup parentContainer;
    /**
     * Set only in onFinishInflate, so it stays null unless this view was inflated from XML.
     */
    private LinearLayout shareGroup;
    private TextView cancelButton;

    public BottomShareDialog(Context context) {
        this(context, null);
    }

    public BottomShareDialog(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomShareDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        hostContext = context;
        // A plain Context that is not a LifecycleOwner gets no ON_DESTROY cleanup.
        if (context instanceof LifecycleOwner) {
            try {
                ((LifecycleOwner) context).getLifecycle().addObserver(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != context) {
            inflater = LayoutInflater.from(context);
            parentContainer = ActivityContentProvider.getContentParent(context);
        }
    }

    public void dismiss() {
        try {
            ((LifecycleOwner) hostContext).getLifecycle().removeObserver(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hostContext = null;
        // After this, isShowing returns false because parentContainer is null.
        parentContainer.removeView(this);
        parentContainer = null;
    }

    public void showWithKits(List<IShareKit> platformList) {
        // bring to Front
        if (null != parentContainer) {
            // Removing before adding moves the view to the end of the child list, drawing it above
            // siblings; a view that is not yet attached is simply added.
            parentContainer.removeView(this);
            parentContainer.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // With an empty or null list the overlay is still shown, only without items.
        if (null == platformList || platformList.size() <= 0 || null == inflater) {
            return;
        }
        if (null == shareGroup) {
            return;
        }
        // Old items are cleared so repeated calls do not pile up entries.
        shareGroup.removeAllViews();
        for (IShareKit platform : platformList) {
            // Inflated without attaching (false) and then added, so the layout params come from
            // shareGroup; the item layout's root must be a ShareActionItem or the cast fails.
            ShareActionItem shareItem = (ShareActionItem) inflater.inflate(R.layout.share_layout_bottom_item, shareGroup, false);
            shareItem.bind(platform);
            shareGroup.addView(shareItem);
        }
    }

    public boolean isShowing() {
        // True only while attached to the stored content parent.
        return null != parentContainer && parentContainer.indexOfChild(this) != -1;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        ShareUtils.dismissShareDialog();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        shareGroup = findViewById(R.id.ll_share_group);
        cancelButton = findViewById(R.id.tv_share_dialog_btn_cancel);
        if (null != cancelButton) {
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel goes through ShareUtils rather than calling dismiss directly, the
                    // same path as ON_DESTROY.
                    ShareUtils.dismissShareDialog();
                }
            });
        }
    }
}
