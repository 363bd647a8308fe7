/*
 * Opens MeFragment through FragmentContainerActivity.start, builds the started activity from the
 * recorded intent, then clicks each settings row and checks what the row produces. Robolectric
 * records started activities instead of launching them, so click answers the next intent recorded
 * for that page. setUp initialises Bugly because the version row's update check answers through
 * it, and that check reports its result in a toast.
 */
package app.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.drarorix.about.activity.AppInfoActivity;
import com.lanlelin.container.activity.CysFragmentContainerKitActivity;
import com.melvetro.recipe.R;
import com.melvetro.recipe.ShellTestSupport;
import com.melvetro.recipe.base.FragmentContainerActivity;
import com.melvetro.recipe.setting.PrefSettingActivity;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.upload.UploadFragment;
import app.util.AssetUtils;
import lib.feedback.sdk.FeedbackActivity;

/**
 * The settings page: MeFragment in FragmentContainerActivity (opened from the favourites tab);
 * each row opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.freshProcess();
        // As InitHelper does at start: the upgrade check answers through Bugly's context
        Bugly.init(RuntimeEnvironment.getApplication(), "YOUR_BUGLY_APP_ID", false);
    }

    /** Clicks the row and answers the activity it started. */
    private static Intent click(Activity page, int row) {
        // Each click records at most one intent, which getNextStartedActivity then takes off the
        // page's queue.
        page.findViewById(row).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // start sends its intent from the application context, so the intent is read from the
        // application's shadow and not from an activity's.
        FragmentContainerActivity.start(app, MeFragment.class, null);
        Intent open = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(FragmentContainerActivity.class, open).setup().get();
        String text = ShellTestSupport.text(page.getWindow().getDecorView());
        // The collected page text is passed as the assertion message, so a failure shows what was
        // on screen.
        assertTrue(text, text.contains("设置") && text.contains("当前版本：v5.1.0"));

        assertEquals(PrefSettingActivity.class.getName(),
                click(page, R.id.vg_preference_setting).getComponent().getClassName());

        Intent upload = click(page, R.id.vg_user_upload);
        assertEquals(CysFragmentContainerKitActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(UploadFragment.class,
                upload.getSerializableExtra(CysFragmentContainerKitActivity.EXTRA_FRAGMENT_CLASS));
        // The upload form's extras carry the bottom label 发布菜谱 and the config text read from the
        // asset user_upload.json.
        Bundle form = upload.getBundleExtra(CysFragmentContainerKitActivity.EXTRA_FRAGMENT_EXTRAS);
        assertEquals("发布菜谱", form.getString("bottomText"));
        assertEquals(AssetUtils.readAssetText(page, "user_upload.json"), form.getString("config"));

        assertEquals(FeedbackActivity.class.getName(),
                click(page, R.id.vg_feedback).getComponent().getClassName());
        assertEquals(AppInfoActivity.class.getName(),
                click(page, R.id.vg_about).getComponent().getClassName());

        // No update server: the manual check says so
        page.findViewById(R.id.vg_version).performClick();
        // The toast appears asynchronously, and its text must equal Beta.NO_NEW_VERSION.
        ShellTestSupport.waitUntil("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(Beta.NO_NEW_VERSION, ShadowToast.getTextOfLatestToast());

        // The back button finishes the settings page.
        page.findViewById(R.id.iv_back).performClick();
        assertTrue(page.isFinishing());
    }
}
