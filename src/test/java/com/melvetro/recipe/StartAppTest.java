/*
 * Starts the app as a launcher would and follows the first-run privacy flow to MainActivity. One
 * stub server is shared by the class on the port from ApiConfig.BASE_URL, so the app's requests
 * reach it. launcherIntent resolves the single MAIN/LAUNCHER activity through the package manager.
 * The test builds SplashActivity, prints and screenshots the privacy dialog, and taps agree. It
 * then carries the permission request through PermissionActivity and checks that MainActivity is
 * started next and that the agreement and first-launch time were stored.
 */
package com.melvetro.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarorix.qpermission.PermissionActivity;
import com.melvetro.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import app.config.PrefKeys;
import app.data.api.ApiConfig;
import app.util.MmkvUtils;

/**
 * The start: the stub server at the address the settings name, then the manifest's launcher
 * activity started with the MAIN/LAUNCHER intent, as Android's launcher does. A first run shows
 * the privacy dialog: its text is printed and the screen saved to target/screenshots/start.png.
 * Run alone by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {
    /**
     * Started once before the class's tests and stopped once after them, so every test shares the
     * same server.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // BASE_URL must name its port explicitly, because URI.getPort returns -1 when it has none.
        server = StubServer.start(URI.create(ApiConfig.BASE_URL).getPort(), ApiConfig.HTTP_KEY);
        System.out.println("stub server at " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The launcher's intent, resolved through the manifest. */
    private static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own activities.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        // Exactly one launcher activity is allowed: none, or a second launcher entry in the
        // manifest, fails here.
        assertEquals(1, found.size());
        // FLAG_ACTIVITY_NEW_TASK matches a start from outside any activity, as a launcher's is.
        return intent.setClassName(app, found.get(0).activityInfo.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void firstRunShowsThePrivacyDialogAndAgreeingGoesOnToMain() throws Exception {
        Intent launch = launcherIntent();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs the activity through create, start, resume and visible, so the first-run
        // dialog is already shown when the next line reads it.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        StringBuilder text = new StringBuilder();
        collectText(privacy.getWindow().getDecorView(), text);
        System.out.println("privacy dialog:\n" + text);
        // The dialog's text must name the privacy policy (隐私政策).
        assertTrue(text.toString().contains("隐私政策"));
        screenshot(splash, privacy, new File("target/screenshots/start.png"));

        Application app = RuntimeEnvironment.getApplication();
        privacy.findViewById(R.id.tv_privacy_agree).performClick();
        // Tapping agree must also dismiss the dialog.
        assertFalse(privacy.isShowing());

        // The phone-state permission is asked through PermissionActivity, then MainActivity opens
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // READ_PHONE_STATE is granted before the host is built, so a check the host makes on the
        // permission finds it granted.
        PermissionActivity host = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // The result is handed in directly because no system dialog runs. A grant result of 0 is
        // PackageManager.PERMISSION_GRANTED.
        host.onRequestPermissionsResult(0x5150, new String[] {Manifest.permission.READ_PHONE_STATE}, new int[] {0});
        // Moves the paused looper's clock on by 600 ms, so work posted with a delay up to then
        // runs before the next start is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(MmkvUtils.getBoolean(PrefKeys.KEY_PRIVACY_AGREED));
        // The default of -1 makes a missing first-launch time fail the check, as a zero would.
        assertTrue(MmkvUtils.getLong(PrefKeys.FIRST_LAUNCH_TIME, -1) > 0);
    }

    /**
     * Unlike ShellTestSupport.text, visibility is checked only on the TextView itself, so text
     * inside an invisible group is still collected.
     */
    private static void collectText(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The activity's screen, dimmed, with the dialog drawn in its middle. */
    private static void screenshot(Activity activity, Dialog dialog, File out) throws Exception {
        // 720x1280 px is the 360x640 dp screen of the @Config qualifiers at xhdpi's scale of 2.
        int w = 720, h = 1280;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        View screen = activity.getWindow().getDecorView();
        // EXACTLY specs force the decor view to fill the bitmap, and it is then laid out at the
        // origin before drawing.
        screen.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, w, h);
        screen.draw(canvas);
        // An alpha of 0x80 (128 of 255) lays a roughly half-opaque black over the screen, as
        // behind a dialog.
        canvas.drawColor(Color.argb(0x80, 0, 0, 0));
        View box = dialog.getWindow().getDecorView();
        // AT_MOST lets the dialog take its own size, capped at the screen.
        box.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
        box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
        // Centres the dialog: a 600x400 box would be drawn at offset (60, 440).
        canvas.translate((w - box.getMeasuredWidth()) / 2f, (h - box.getMeasuredHeight()) / 2f);
        box.draw(canvas);
        // The path is relative to the working directory, and the missing directories are created.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // compress returns false when encoding or writing fails, which fails the test. PNG is
            // lossless, so the quality of 100 has no effect.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
