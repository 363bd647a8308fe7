/*
 * initFeedback sets up the feedback SDK with app credentials, a limit of three images, a custom
 * theme and hints for the image and contact fields. openFeedback then opens the feedback screen
 * for an activity, passing empty strings for its two extra arguments.
 */
package app.feedback;

import android.app.Activity;
import android.app.Application;

import com.melvetro.recipe.R;

import lib.feedback.sdk.FeedbackConfig;
import lib.feedback.sdk.FeedbackSdk;

public class FeedbackHelper {

    public static void initFeedback(Application application) {
        FeedbackSdk.init(application, true);
        FeedbackConfig.getInstance().setAppInfo("YOUR_APP_ID", "YOUR_APP_SECRET")
                .setMaxImageCount(3)
                .setTheme(R.style.feedbackCustomTheme, false)
                .setImageHint(0, "上传图片有助于更快地解决您的问题（选填)")
                .setContactHint(0, "为便于沟通，请您留下有效的联系方式（选填）")
                .setContactPlaceholder("填写手机、QQ，方便我们与您取得联系")
                .setShowContact(true);
    }

    public static void openFeedback(Activity activity) {
        FeedbackSdk.open(activity, "", "");
    }
}
