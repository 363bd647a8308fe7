/*
 * One tappable share target row: an icon and a title, found after inflation and filled by bind
 * from an IShareKit. A tap calls the kit's onActionShare with that kit's own platform name.
 */
package com.melvetro.recipe.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melvetro.recipe.R;

public class ShareActionItem extends LinearLayout {
    private ImageView icon;
    private TextView title;

    public ShareActionItem(Context context) {
        super(context);
    }

    public ShareActionItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareActionItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up only after XML inflation; built in code, both stay null and bind
        // skips them.
        icon = findViewById(R.id.share_action_icon);
        title = findViewById(R.id.share_action_title);
    }

    public void bind(IShareKit kit) {
        // A null kit leaves the row unchanged and without a click listener.
        if (null == kit) {
            return;
        }
        if (null != icon) {
            icon.setImageResource(kit.getIconRes());
        }
        if (null != icon) {
            title.setText(kit.getShareTitle());
        }
        // Each bind replaces the previous click listener, so only the latest kit is used.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                kit.onActionShare(kit.getPlatformName());
            }
        });
    }
}
