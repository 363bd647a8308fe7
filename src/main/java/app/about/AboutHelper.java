/*
 * Builds and launches the About page through AboutManager. open sets the header (title, app name,
 * logo) and three rows keyed by the KEY_ constants, registers the click listeners, starts the
 * page, and plays a slide-in transition when the context is an Activity. Row clicks are routed
 * back by those same keys: the version row runs Beta.checkUpgrade and the two agreement rows open
 * a WebViewActivity on a fixed URL. setupTitleBar styles the title bar on its own and is not
 * called by open. The static clickCount makes repeated header taps show the current user id.
 */
package app.about;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.melvetro.recipe.R;
import com.melvetro.recipe.RecipeApp;
import com.melvetro.recipe.browser.WebViewActivity;
import com.melvetro.recipe.browser.WebViewFragment;
import com.drarorix.about.bean.InfoItem;
import com.tencent.bugly.beta.Beta;

import app.util.ToastUtil;
import app.util.AccountUtils;
import app.util.ResourceUtils;
import app.base.BundleBuilder;
import com.common.app.config.AppConstants.UrlConstants;
import lib.about.core.AboutManager;

import java.util.ArrayList;

public class AboutHelper {
    /**
     * Each key is the first InfoItem argument and is also what the item click listener switches
     * on, so a row and its handler must use the same constant.
     */
    private static final String KEY_VERSION = "version";
    private static final String KEY_USER_PROTOCOL = "user_protocol";
    private static final String KEY_PRIVACY = "privacy";

    //记录点击次数
    private static int clickCount = 1;

    public static void open(Context context) {
        if (context == null) {
            return;
        }

        // Header, rows and listeners are all set on AboutManager before start is called, and each
        // call to open builds them again.
        buildInfoItems();
        setListeners();
        AboutManager.start(context);

        // overridePendingTransition exists only on Activity, so any other context opens the page
        // without the custom animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.keep_position);
        }
    }

    public static void setupTitleBar(Context context) {
        // Unlike open, this does not check context, which must be non-null because its resources
        // are read.
        AboutManager.with(context)
                .setImmersive(true)
                .setStatusBarDarkFont(true)
                .setTitleBarHeight(48)
                .setTitleBarColor(context.getResources().getColor(R.color.color_F5F5F5))
                .setTitleTextColor(ResourceUtils.getColorSafe(R.color.color_222222))
                .setBackIcon(R.drawable.common_back_black_selector)
                .setShowDivider(false)
                .setCompanyName("Example Co.")
                .setAppName(ResourceUtils.getString(R.string.app_name))
                .setAppNameTextSize(18)
                .setAccentColor(Color.parseColor("#ff5000"))
                .setBackgroundColor(Color.parseColor("#f5f5f5"));
    }

    /**
     * 构建App信息展示列表
     */
    private static void buildInfoItems() {
        ArrayList<InfoItem> infoItems = new ArrayList<>();

        SpannableStringBuilder ssb = new SpannableStringBuilder("用心做饭的人都在用");
        ssb.setSpan(new ForegroundColorSpan(ResourceUtils.getColorSafe(R.color.main_color)), 0, ssb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String title = "关于" + ResourceUtils.getString(R.string.app_name);
        Drawable drawable = ResourceUtils.getDrawableSafe(R.drawable.about_logo);
        String version = AccountUtils.getVersionName();

        AboutManager.with(RecipeApp.appContext)
                .setTitle(title)
                .setShowTitle(true)
                .setAppName(ResourceUtils.getString(R.string.app_name))
                .setLogo(drawable);

        // Only the version row passes a non-empty fourth argument, the version name from
        // AccountUtils.
        infoItems.add(new InfoItem(KEY_VERSION, "检查版本", "", version, true, true));

        infoItems.add(new InfoItem(KEY_USER_PROTOCOL, "用户协议", "", "", true, true));
        infoItems.add(new InfoItem(KEY_PRIVACY, "隐私政策", "", "", true, true));

        AboutManager.setInfoItems(infoItems);
    }

    /**
     * 设置事件监听器
     */
    private static void setListeners() {
        // 监听InfoItem点击事件
        AboutManager.setOnItemClickListener((context, position, item) -> {
            // instanceof is false for null, so the switch never receives a null key; non-String
            // items and unknown keys fall through with nothing done.
            if (item instanceof String) {
                String key = (String) item;
                switch (key) {
                    case KEY_VERSION:
                        Beta.checkUpgrade(true, false);
                        break;

                    case KEY_USER_PROTOCOL:
                        BundleBuilder builder = BundleBuilder.create()
                                .putString(WebViewFragment.KEY_URL, UrlConstants.USER_PROTOCOL_URL)
                                .putString(WebViewFragment.KEY_TITLE, "用户协议");
                        // The page is started with the application context, not the context handed
                        // to the listener.
                        WebViewActivity.start(RecipeApp.appContext, WebViewFragment.class, builder.build());
                        break;
                    case KEY_PRIVACY:
                        builder = BundleBuilder.create()
                                .putString(WebViewFragment.KEY_URL, UrlConstants.PRIVACY_URL)
                                .putString(WebViewFragment.KEY_TITLE, "隐私政策");
                        WebViewActivity.start(RecipeApp.appContext, WebViewFragment.class, builder.build());
                        break;
                }
            }
        });

        // 监听Head点击事件
        AboutManager.setOnHeadClickListener(view -> {
            // clickCount starts at 1 and is reset to 0, so the first toast needs 4 header taps (2,
            // 3, 4, 5) and each later one needs 5. Because it is static, the count carries over
            // between openings of the page within the process.
            clickCount++;
            if (clickCount == 5) {
                clickCount = 0;
                String uid = AccountUtils.getUserId(RecipeApp.appContext);
                ToastUtil.show(uid);
            }
        });
    }
}
