package com.drarorix.about.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarorix.about.OnRefreshListener;
import com.drarorix.about.R;
import com.drarorix.about.bean.InfoItem;
import com.drarorix.about.view.CommonToolBar;

import lib.appinfo.core.AppInfoConfig;
import lib.appinfo.core.AppInfoSdk;
import lib.appinfo.core.InfoItemManager;
import lib.appinfo.core.ui.InfoItemAdapter;
import lib.appinfo.core.util.DensityUtils;

import java.util.ArrayList;

public class AppInfoActivity extends BaseActivity2 implements View.OnClickListener {
    private InfoItemAdapter adapter;

    /**
     * A null context does nothing. A non-Activity context such as the Application has no task of
     * its own, so the intent gets FLAG_ACTIVITY_NEW_TASK before startActivity. An Activity context
     * opens the screen in its current task.
     */
    public static void start(Context context) {
        if (context != null) {
            Intent starter = new Intent(context, AppInfoActivity.class);
            if (!(context instanceof Activity)) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(starter);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.appinfo_activity_about;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppInfoConfig configuration = AppInfoSdk.getConfig(getApplication());
        LinearLayout layout_root = findViewById(R.id.layout_root);
        layout_root.setBackgroundColor(configuration.getBackgroundColor());
        CommonToolBar commonToolBar = findViewById(R.id.toolBar);
        int height = configuration.getToolBarHeight();
        // Zero or a negative height keeps the toolbar height from the layout; a positive value is
        // taken in dp by setToolBarHeight.
        if (height > 0) {
            commonToolBar.setToolBarHeight(height);
        }
        commonToolBar.setBarBackgroundColor(configuration.getToolBarBackgroundColor());
        commonToolBar.setTitleColor(configuration.getTitleColor());
        commonToolBar.setBackIcon(configuration.getBackIcon());
        commonToolBar.setTitle(configuration.getTitle());
        commonToolBar.setTitleAlignLeft(configuration.isTitleAlignLeft());
        commonToolBar.setToolBarLineVisible(configuration.isToolBarLineVisible());
        commonToolBar.setOnBackClickListener(new CommonToolBar.OnBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        // Without a logo the image view keeps its layout state and gets no click handler, so
        // onClick is reached only through a logo tap.
        if (configuration.getLogo() != null) {
            ImageView iv_logo = findViewById(R.id.iv_logo);
            iv_logo.setImageDrawable(configuration.getLogo());
            iv_logo.setOnClickListener(this);
        }
        CharSequence appName = configuration.getAppName();
        // The name view is made visible only when there is text; a null or empty name leaves it as
        // the layout has it.
        if (!TextUtils.isEmpty(appName)) {
            TextView tv_name = findViewById(R.id.tv_app_name);
            tv_name.setVisibility(View.VISIBLE);
            tv_name.setTextColor(configuration.getAppNameColor());
            float nameSize = configuration.getAppNameSize();
            if (nameSize > 0) {
                // COMPLEX_UNIT_DIP treats the size as dp, so a size of 20 on a density of 2
                // becomes 40 pixels.
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nameSize);
            }
            tv_name.setText(appName);
        }
        CharSequence slogan = configuration.getSlogan();
        if (!TextUtils.isEmpty(slogan)) {
            TextView tv_slogan = findViewById(R.id.tv_slogan);
            tv_slogan.setVisibility(View.VISIBLE);
            tv_slogan.setTextColor(configuration.getSloganColor());
            float size = configuration.getSloganSize();
            if (size > 0) {
                // The one-argument setTextSize takes the value in sp.
                tv_slogan.setTextSize(size);
            }
            LinearLayout.LayoutParams sloganParam = (LinearLayout.LayoutParams) tv_slogan.getLayoutParams();
            if (sloganParam != null) {
                // The configured margin is in dp and is converted to pixels; context is the field
                // that BaseActivity2.onCreate sets before initView runs.
                sloganParam.topMargin = DensityUtils.dpToPx(context, configuration.getSloganTopMargin());
                tv_slogan.setLayoutParams(sloganParam);
            }
            tv_slogan.setText(slogan);
        }
        CharSequence subSlogan = configuration.getSubSlogan();
        if (!TextUtils.isEmpty(subSlogan)) {
            TextView tv_slogan = findViewById(R.id.tv_slogan_sub);
            tv_slogan.setVisibility(View.VISIBLE);
            tv_slogan.setTextColor(configuration.getSubSloganColor());
            float size = configuration.getSubSloganSize();
            if (size > 0) {
                tv_slogan.setTextSize(size);
            }
            LinearLayout.LayoutParams sloganParam = (LinearLayout.LayoutParams) tv_slogan.getLayoutParams();
            // Same dp-to-pixel conversion as the slogan margin, using the sub-slogan value.
            sloganParam.topMargin = DensityUtils.dpToPx(context, configuration.getSubSloganTopMargin());
            tv_slogan.setLayoutParams(sloganParam);
            tv_slogan.setText(subSlogan);
        }
        TextView tv_copyright = findViewById(R.id.tv_copyright);
        String firmName = configuration.getFirmName();
        // A non-empty firm name replaces the layout's text; otherwise that text stays.
        if (!TextUtils.isEmpty(firmName)) {
            tv_copyright.setText(firmName);
        }
        String icpRecord = configuration.getIcpRecord();
        if (!TextUtils.isEmpty(icpRecord)) {
            // The record goes on its own line after whatever text is there, so firm name A and
            // record B give A, a newline, then B.
            tv_copyright.append("\n" + icpRecord);
        }
        ArrayList<InfoItem> infoItems = InfoItemManager.getInstance().getInfoItems();
        // With a null or empty list the RecyclerView gets no adapter and the adapter field stays
        // null.
        if (infoItems != null && !infoItems.isEmpty()) {
            adapter = new InfoItemAdapter(infoItems);
            //创建LinearLayoutManager 的实例
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            //给RecycleView 设置layoutManager
            RecyclerView rvMenu = findViewById(R.id.about_menu);
            rvMenu.setLayoutManager(layoutManager);
            rvMenu.setAdapter(adapter);
        }
        // Registered even when no list was shown; the null check on adapter turns a refresh into a
        // no-op in that case.
        InfoItemManager.getInstance().setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The static listener is read at click time, so one set after the screen opened is still
        // used, and a null listener ignores the tap.
        View.OnClickListener logoClickListener = AppInfoSdk.logoClickListener;
        if (logoClickListener != null) {
            logoClickListener.onClick(view);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base class teardown; once both static callbacks are cleared, a later
        // launch has none until they are set again.
        InfoItemManager.getInstance().release();
        AppInfoSdk.logoClickListener = null;
        AppInfoSdk.callback = null;
    }
}
