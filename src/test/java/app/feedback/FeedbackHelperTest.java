/*
 * Runs a stub server on the port of ApiConfig.BASE_URL for the whole class and prepares the
 * feedback screen as the app does, with an ApiClient built for the configured key. Each test
 * reaches the screen through the settings page, fills it in and submits. It then reads the outcome
 * from the latest toast, the activity's finishing state and the JSON bodies the server recorded.
 * The failure case swaps in a client with a different key, and the image case feeds a fake media
 * store to the picker.
 */
package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanlelin.picker.select.ImageSelectActivity;
import com.melvetro.recipe.R;
import com.melvetro.recipe.ShellTestSupport;
import com.melvetro.recipe.base.FragmentContainerActivity;
import com.melvetro.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.data.api.ApiConfig;
import app.main.fragment.MeFragment;
import app.net.ApiClient;
import app.upload.UploadFragmentTest;
import lib.feedback.sdk.FeedbackActivity;

/**
 * The feedback screen as the settings page opens it (FeedbackHelper.openFeedback): submit posts
 * the text, contact and picked images to the stub server's api/app/feedback; an empty text or a failed post keeps
 * the screen open.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackHelperTest {
    private static StubServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server listens on the port that the client's base URL names and is given the same
        // key, so it can read what the client sends.
        server = StubServer.start(URI.create(ApiConfig.BASE_URL).getPort(), ApiConfig.HTTP_KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void initAsTheAppDoes() throws Exception {
        app = RuntimeEnvironment.getApplication();
        initClient(ApiConfig.HTTP_KEY);
        FeedbackHelper.initFeedback(app);
        // The server is static, so its recorded posts outlive a test; clearing them lets each test
        // count only its own.
        server.feedbacks().clear();
    }

    private static void initClient(String key) throws Exception {
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Dropping the singleton lets a fresh client be initialised with the given key; the
        // failure test uses this to swap keys midway.
        instance.set(null, null);
        ApiClient.getInstance().init(key);
    }

    /** The settings page (MeFragment in its container), then a tap on its feedback row. */
    private FeedbackActivity openFeedbackFromSettings() {
        FragmentContainerActivity.start(app, MeFragment.class, null);
        Activity settings = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.vg_feedback).performClick();
        // The tap starts the activity from the settings activity, so its intent is read from that
        // activity's shadow.
        Intent feedback = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        return Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
    }

    /** Submits, then waits (at most 5 s) for the answer's toast. */
    private static void submit(Activity page) throws InterruptedException {
        int toasts = ShadowToast.shownToastCount();
        page.findViewById(R.id.feedback_submit).performClick();
        // Polls up to 250 times at 20 ms each, about 5 s, idling the main looper each time, until
        // a new toast appears. On timeout it simply returns and the next assertion fails.
        for (int i = 0; i < 250 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void submittedFeedbackReachesTheServerAndClosesTheScreen() throws Exception {
        FeedbackActivity page = openFeedbackFromSettings();
        ((EditText) page.findViewById(R.id.feedback_content)).setText("  希望多一些素菜  ");
        ((EditText) page.findViewById(R.id.feedback_contact)).setText("qq 12345");
        submit(page);

        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals(1, server.feedbacks().size());
        JsonObject sent = server.feedbacks().get(0);
        // The content is sent trimmed, while the contact is sent as typed.
        assertEquals("希望多一些素菜", sent.get("content").getAsString());
        assertEquals("qq 12345", sent.get("contact").getAsString());
        assertEquals("YOUR_APP_ID", sent.get("app_id").getAsString());
    }

    @Test
    public void emptyTextIsNotSentAndAFailedPostKeepsTheScreen() throws Exception {
        FeedbackActivity page = openFeedbackFromSettings();
        ((EditText) page.findViewById(R.id.feedback_content)).setText("   ");
        // Whitespace-only text counts as empty and is refused before any request, so the toast is
        // there at once with no waiting.
        page.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());

        // The server can't read a request made with another key, and its answer does not decrypt
        initClient("fedcba9876543210");
        EditText content = page.findViewById(R.id.feedback_content);
        content.setText("收藏夹打不开");
        submit(page);
        assertEquals("提交失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        // After a failed post the screen stays open, the submit button is enabled again and the
        // text is kept for another try.
        assertFalse(page.isFinishing());
        assertTrue(page.findViewById(R.id.feedback_submit).isEnabled());
        assertEquals("收藏夹打不开", content.getText().toString());
        // Nothing is recorded because the server could not read the request.
        assertTrue(server.feedbacks().isEmpty());
    }

    @Test
    public void picksUpToTheConfiguredImagesAndSendsThem() throws Exception {
        String[] paths = new String[4];
        for (int i = 0; i < paths.length; i++) {
            File file = new File(app.getCacheDir(), "shot" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each file holds a distinct text, so a decoded upload can be matched to its file.
                out.write(("image " + i).getBytes("UTF-8"));
            }
            paths[i] = file.getPath();
        }
        UploadFragmentTest.FakeMediaStore.paths = paths;
        // Registered under the media store authority, FakeMediaStore answers gallery queries with
        // the four paths set above.
        Robolectric.setupContentProvider(UploadFragmentTest.FakeMediaStore.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        FeedbackActivity page = openFeedbackFromSettings();
        assertEquals("上传图片有助于更快地解决您的问题（选填)", ((TextView) page.findViewById(R.id.feedback_image_hint)).getText().toString());
        RecyclerView images = page.findViewById(R.id.feedback_images);
        assertEquals("only the add slot", 1, images.getAdapter().getItemCount());

        images.getChildAt(0).performClick();
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        GridView grid = picker.findViewById(com.lanlelin.picker.R.id.feedback_select_image_grid_view);
        // The gallery fills in later, so the test waits until all four images are listed.
        ShellTestSupport.waitUntil("the gallery", () -> grid.getAdapter().getCount() == 4);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // A GridView creates its child views only during layout, so it is measured and laid out at
        // a fixed size before its cells are tapped.
        grid.layout(0, 0, 1080, 2000);
        for (int i = 0; i < 4; i++) {
            grid.getChildAt(i).performClick();
        }
        // The limit is three: the first three taps select shot0 to shot2, and the fourth is
        // refused with this toast, which says at most 3 images can be chosen.
        assertEquals("最多只能选择3张图片", ShadowToast.getTextOfLatestToast());
        picker.findViewById(com.lanlelin.picker.R.id.feedback_select_image_commit).performClick();
        // The add slot is hidden once the limit is reached, so three children means three images.
        ShellTestSupport.waitUntil("three images, no add slot", () -> images.getChildCount() == 3);
        assertEquals(3, images.getAdapter().getItemCount());

        // The second one's close button removes it; the add slot is back
        images.getChildAt(1).findViewById(com.lanlelin.ixlero.R.id.iv_close).performClick();
        // Still three children: two images plus the add slot that came back.
        ShellTestSupport.waitUntil("two images and the add slot", () -> images.getChildCount() == 3);
        ((EditText) page.findViewById(R.id.feedback_content)).setText("截图里的菜谱打不开");
        submit(page);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        JsonArray sent = server.feedbacks().get(0).getAsJsonArray("images");
        assertEquals(2, sent.size());
        assertEquals("shot0.png", sent.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("shot2.png", sent.get(1).getAsJsonObject().get("name").getAsString());
        // Each image is sent as its file name and Base64 data; decoding with flags 0, the default,
        // gives back the file's text.
        assertEquals("image 2", new String(Base64.decode(sent.get(1).getAsJsonObject().get("data").getAsString(), 0), "UTF-8"));
    }
}
