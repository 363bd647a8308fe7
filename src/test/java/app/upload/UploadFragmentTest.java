/*
 * Walks the recipe upload form end to end under Robolectric. The page is opened either from
 * MeFragment's upload row or through UploadFragment.start with a form built here from JSON rows;
 * each started intent is taken from the shadow application and built into an activity by hand. The
 * cover picker is an ImageSelectActivity fed by FakeMediaStore, which is registered under
 * MediaStore.AUTHORITY, and the picker waits poll its grid adapter while idling the main looper.
 * setUp rebuilds ApiClient, clears the StubServer's recorded events and grants READ_MEDIA_IMAGES
 * before each test. The default 4000dp-high screen keeps the form's rows bound, while the
 * scrolling tests use a 640dp screen so that rows are recycled.
 */
package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lanlelin.container.activity.CysFragmentContainerKitActivity;
import com.lanlelin.picker.select.ImageItem;
import com.lanlelin.picker.select.ImageSelectActivity;
import com.lanlelin.picker.select.MultiImageSelector;
import com.melvetro.recipe.base.FragmentContainerActivity;
import com.melvetro.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.api.ApiConfig;
import app.main.fragment.MeFragment;
import app.net.ApiClient;

/**
 * Upload a recipe, as the settings page opens it: the form built from assets/user_upload.json,
 * submit enabled only once every required field is filled, the cover picked through the image
 * picker from a fake MediaStore, and the submit reported to the stub server's api/app/event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h4000dp")
public class UploadFragmentTest {
    /**
     * View id of the text input inside form rows and step rows; most tests look inputs up by it.
     */
    private static final int INPUT = com.lanlelin.ixlero.R.id.edt_input;
    private static StubServer server;
    private Application app;

    /** MediaStore's images: the files in paths, newest first. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * Static state shared with the provider: tests set paths before registering it, and each
         * query returns one row per path in array order.
         */
        public static String[] paths = new String[0];

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has exactly the requested columns, so each row is filled column by column
            // from the projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int n = 0; n < paths.length; n++) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.Images.Media.DATA: row[i] = paths[n]; break;
                        case MediaStore.Images.Media.DISPLAY_NAME: row[i] = new File(paths[n]).getName(); break;
                        case MediaStore.Images.Media.MIME_TYPE: row[i] = "image/png"; break;
                        // DATE_ADDED falls with the index (1000, 999, ...), so paths[0] is the
                        // newest, matching the newest-first grid.
                        case MediaStore.Images.Media.DATE_ADDED: row[i] = 1000 - n; break;
                        // Any other requested column gets 100, so no column is left null.
                        default: row[i] = 100;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * Registration needs onCreate to return true; the other overrides return null or 0 because
         * the tests only query.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(URI.create(ApiConfig.BASE_URL).getPort(), ApiConfig.HTTP_KEY);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Field instance = ApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The singleton is cleared and then initialised again, so it is built for the current
        // application and not kept from an earlier test.
        instance.set(null, null);
        ApiClient.getInstance().init(ApiConfig.HTTP_KEY);
        // Events left from earlier tests would otherwise be read as this test's submit report.
        server.events().clear();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView form, int position) {
        // A row that is not currently bound, for example one scrolled off, has no holder; the
        // assertion names the position instead of failing later on null.
        RecyclerView.ViewHolder holder = form.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The settings page (MeFragment in its container), then a tap on its upload row. */
    private Activity openUploadFromSettings() {
        // start only records an intent on the shadow application; the next statement builds the
        // activity from it.
        FragmentContainerActivity.start(app, MeFragment.class, null);
        Activity settings = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settings.findViewById(com.melvetro.recipe.R.id.vg_user_upload).performClick();
        Intent upload = shadowOf(app).getNextStartedActivity();
        // The upload row must launch the kit's fragment container, which is then built from that
        // same intent.
        assertEquals(CysFragmentContainerKitActivity.class.getName(), upload.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CysFragmentContainerKitActivity.class, upload).setup().get();
        // Idling lets the form load and bind its rows before the tests look them up.
        idle();
        return page;
    }

    /** Fills every required text field and picks a difficulty. */
    private static void fillTexts(RecyclerView form) {
        ((EditText) row(form, 1).findViewById(INPUT)).setText("番茄炒蛋");
        RecyclerView labels = row(form, 2).findViewById(com.lanlelin.ixlero.R.id.rv_list);
        labels.getChildAt(1).performClick();
        ((EditText) row(form, 5).findViewById(INPUT)).setText("鸡蛋 2个，番茄 1个");
        RecyclerView steps = row(form, 8).findViewById(com.lanlelin.ixlero.R.id.rv_list);
        // The steps row starts with two inputs; only the first is filled, and submit still turns
        // on once the cover is picked.
        assertEquals(2, steps.getAdapter().getItemCount());
        ((EditText) steps.getChildAt(0).findViewById(INPUT)).setText("鸡蛋打散炒熟");
        ((EditText) row(form, 10).findViewById(INPUT)).setText("番茄先去皮");
        idle();
    }

    /** A tap on the cover slot: the picker, listing MediaStore's two images (newest first). */
    private ImageSelectActivity openPicker(RecyclerView form) throws Exception {
        File newer = new File(app.getCacheDir(), "b.png");
        File older = new File(app.getCacheDir(), "a.png");
        // Empty files are enough, because the tests check only names and paths.
        new FileOutputStream(newer).close();
        new FileOutputStream(older).close();
        FakeMediaStore.paths = new String[] {newer.getPath(), older.getPath()};
        // The provider is registered before the cover tap, so the picker's query reaches
        // FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        RecyclerView cover = row(form, 0).findViewById(com.lanlelin.ixlero.R.id.rv_image_picker);
        cover.getChildAt(0).performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), pick.getComponent().getClassName());
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, pick).setup().get();
        GridView grid = picker.findViewById(com.lanlelin.picker.R.id.feedback_select_image_grid_view);
        // The grid fills some time after setup, so it is polled for up to 250 x 20 ms with an idle
        // each round.
        for (int i = 0; i < 250 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(2, grid.getAdapter().getCount());
        // The grid is laid out by hand, so getChildAt returns real cells for the clicks.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        return picker;
    }

    @Test
    public void filledFormWithAPickedCoverIsSubmittedAndReported() throws Exception {
        Activity page = openUploadFromSettings();
        RecyclerView form = page.findViewById(com.lanlelin.upload.R.id.rv_list);
        TextView submit = page.findViewById(com.lanlelin.upload.R.id.tv_bottom_view);
        assertEquals(12, form.getAdapter().getItemCount());
        assertEquals("发布菜谱", submit.getText().toString());
        assertFalse("nothing filled yet", submit.isEnabled());
        fillTexts(form);
        assertFalse("the cover is still missing", submit.isEnabled());

        ImageSelectActivity picker = openPicker(form);
        GridView grid = picker.findViewById(com.lanlelin.picker.R.id.feedback_select_image_grid_view);
        TextView done = picker.findViewById(com.lanlelin.picker.R.id.feedback_select_image_commit);
        // The counter reads picked/maximum, and the maximum for the cover is 1.
        assertEquals("完成(0/1)", done.getText().toString());
        // Child 1 is the older a.png, which the report later names as the cover.
        grid.getChildAt(1).performClick();
        assertEquals("完成(1/1)", done.getText().toString());
        done.performClick();
        assertTrue(picker.isFinishing());
        idle();
        // The cover counts as filled only after the picker has returned and the main looper has
        // idled.
        assertTrue("every required field filled", submit.isEnabled());

        submit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("恭喜你，菜谱发布成功！", ((TextView) dialog.findViewById(com.melvetro.recipe.R.id.tv_dialog_message)).getText().toString());
        // The report arrives asynchronously and is polled for up to 5 seconds; if none arrives,
        // get(0) below throws.
        for (int i = 0; i < 250 && server.events().isEmpty(); i++) {
            Thread.sleep(20);
        }
        JsonObject event = server.events().get(0);
        assertEquals("upload", event.get("api").getAsString());
        assertEquals("commit", event.get("event_name").getAsString());
        // extra_name carries the submitted form as a JSON string, so it is parsed again here.
        JSONObject sent = new JSONObject(event.get("extra_name").getAsString());
        assertEquals("番茄炒蛋", sent.getString("title"));
        assertEquals(1, sent.getInt("difficulty"));
        assertEquals("番茄先去皮", sent.getString("tips"));
        assertEquals("a.png", sent.getJSONArray("cover").getJSONObject(0).getString("name"));
        assertEquals("鸡蛋打散炒熟", sent.getJSONArray("steps").getJSONObject(0).getString("text"));

        // Confirming the success dialog finishes the upload page.
        dialog.findViewById(com.melvetro.recipe.R.id.tv_dialog_confirm).performClick();
        idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePickerKeepsToOneCoverAndClearingAFieldDisablesSubmit() throws Exception {
        Activity page = openUploadFromSettings();
        RecyclerView form = page.findViewById(com.lanlelin.upload.R.id.rv_list);
        TextView submit = page.findViewById(com.lanlelin.upload.R.id.tv_bottom_view);
        fillTexts(form);

        ImageSelectActivity picker = openPicker(form);
        GridView grid = picker.findViewById(com.lanlelin.picker.R.id.feedback_select_image_grid_view);
        TextView done = picker.findViewById(com.lanlelin.picker.R.id.feedback_select_image_commit);
        grid.getChildAt(0).performClick();
        // The second tap would exceed the single allowed cover, so it is refused with a toast and
        // the counter stays at 1/1.
        grid.getChildAt(1).performClick();
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(1/1)", done.getText().toString());
        done.performClick();
        idle();
        assertTrue(submit.isEnabled());

        ((EditText) row(form, 1).findViewById(INPUT)).setText("");
        idle();
        assertFalse("the name was cleared", submit.isEnabled());
    }

    /** The upload page opened with the given form, as the settings page opens it with its own. */
    private Activity openUpload(JSONArray rows) {
        // The rows are passed as a JSON string, and the started intent is built into the page in
        // the same way as in openUploadFromSettings.
        UploadFragment.start(app, "", "发布菜谱", rows.toString());
        Activity page = Robolectric.buildActivity(CysFragmentContainerKitActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        return page;
    }

    /** A form row of the given type; its JSON is written with ' for ". */
    private static JSONObject formRow(int type, String internal) throws Exception {
        // Writing ' for " keeps the inner JSON readable in Java strings; internal is stored as a
        // string, not as a nested object.
        return new JSONObject().put("type", type).put("internal", internal.replace('\'', '"'));
    }

    /** Twenty 60dp dividers, more than a screen. */
    private static void addSpacers(JSONArray rows) throws Exception {
        for (int i = 0; i < 20; i++) {
            // 20 x 60dp = 1200dp, taller than the 640dp screen, so rows placed after the spacers
            // start off screen and are bound into reused views.
            rows.put(formRow(1, "{'dyStyle':{'background':'#F5F5F5','height':60}}"));
        }
    }

    /** The user's finger moving the form by dy a step at a time, to its end or its start. */
    private static void scrollThrough(RecyclerView form, int dy) {
        // 40 steps of 200 px move 8000 px, more than the spacers' total height, so the form
        // reaches its end, or its start when dy is negative.
        for (int i = 0; i < 40; i++) {
            form.scrollBy(0, dy);
            idle();
        }
    }

    @Test
    public void stepsKeepTheirTextWhenMoreStepsAreAdded() throws Exception {
        Activity page = openUploadFromSettings();
        RecyclerView form = page.findViewById(com.lanlelin.upload.R.id.rv_list);
        RecyclerView steps = row(form, 8).findViewById(com.lanlelin.ixlero.R.id.rv_list);
        View add = row(form, 8).findViewById(com.lanlelin.ixlero.R.id.tv_btn_view);
        // The two default steps are filled first; from i = 2 on, each step is added and then
        // filled, which gives six filled steps.
        for (int i = 0; i < 6; i++) {
            if (i >= 2) {
                add.performClick();
                idle();
            }
            ((EditText) row(steps, i).findViewById(INPUT)).setText("第" + (i + 1) + "步");
        }
        // A seventh step added after filling must start empty and leave the six earlier texts
        // where they were.
        add.performClick();
        idle();
        assertEquals(7, steps.getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            assertEquals("第" + (i + 1) + "步", ((EditText) row(steps, i).findViewById(INPUT)).getText().toString());
        }
        assertEquals("", ((EditText) row(steps, 6).findViewById(INPUT)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h640dp")
    public void aNameScrolledOffAndBackStaysFilled() throws Exception {
        JSONArray rows = new JSONArray()
                .put(formRow(4, "{'id':'title','dyText':{'text':'菜谱名称'},'necessary':true}"));
        addSpacers(rows);
        Activity page = openUpload(rows);
        RecyclerView form = page.findViewById(com.lanlelin.upload.R.id.rv_list);
        TextView submit = page.findViewById(com.lanlelin.upload.R.id.tv_bottom_view);
        ((EditText) row(form, 0).findViewById(INPUT)).setText("番茄炒蛋");
        idle();
        assertTrue(submit.isEnabled());

        // Scrolling down and back recycles row 0 and binds it again, so its text must come from
        // the form's state and not from the old view.
        scrollThrough(form, 200);
        scrollThrough(form, -200);
        assertEquals("番茄炒蛋", ((EditText) row(form, 0).findViewById(INPUT)).getText().toString());
        assertTrue("the name is still filled", submit.isEnabled());
    }

    @Test
    @Config(qualifiers = "w411dp-h640dp")
    public void aSecondStepGroupFurtherDownStartsEmpty() throws Exception {
        // Shared body of a required step group with one default step; each group below prefixes it
        // with its own id.
        String group = "'dyStepBean':{'dyText':{'text':'步骤'},'dyTextInput':{'hint':'怎么做'}},'defaultSize':1,'addBtnText':'+ 添加一步','necessary':true}";
        JSONArray rows = new JSONArray().put(formRow(10, "{'id':'steps'," + group));
        addSpacers(rows);
        rows.put(formRow(10, "{'id':'sauce'," + group));
        Activity page = openUpload(rows);
        RecyclerView form = page.findViewById(com.lanlelin.upload.R.id.rv_list);
        TextView submit = page.findViewById(com.lanlelin.upload.R.id.tv_bottom_view);
        RecyclerView steps = row(form, 0).findViewById(com.lanlelin.ixlero.R.id.rv_list);
        ((EditText) row(steps, 0).findViewById(INPUT)).setText("鸡蛋打散炒熟");
        idle();

        scrollThrough(form, 200);
        // Position 21 is the row after row 0 and the 20 spacers.
        RecyclerView sauce = row(form, 21).findViewById(com.lanlelin.ixlero.R.id.rv_list);
        assertEquals("", ((EditText) row(sauce, 0).findViewById(INPUT)).getText().toString());
        // The second group is required and still empty, so submit stays off even though the first
        // group is filled.
        assertFalse("the sauce steps are not filled yet", submit.isEnabled());
    }

    @Test
    @Config(qualifiers = "w411dp-h640dp")
    public void aSecondPickerFurtherDownShowsNoneOfTheCoverImages() throws Exception {
        String picker = "'dyText':{'text':'图片'},'defaultSize':1,'minSize':1,'maxSize':1,'necessary':true}";
        JSONArray rows = new JSONArray().put(formRow(3, "{'id':'cover'," + picker));
        addSpacers(rows);
        rows.put(formRow(3, "{'id':'dish'," + picker));
        Activity page = openUpload(rows);
        RecyclerView form = page.findViewById(com.lanlelin.upload.R.id.rv_list);
        TextView submit = page.findViewById(com.lanlelin.upload.R.id.tv_bottom_view);
        // openPicker taps the picker row at position 0, which is the cover.
        ImageSelectActivity picked = openPicker(form);
        ((GridView) picked.findViewById(com.lanlelin.picker.R.id.feedback_select_image_grid_view)).getChildAt(0).performClick();
        picked.findViewById(com.lanlelin.picker.R.id.feedback_select_image_commit).performClick();
        idle();

        scrollThrough(form, 200);
        RecyclerView dish = row(form, 21).findViewById(com.lanlelin.ixlero.R.id.rv_image_picker);
        // The dish picker shows a single cell with its close icon hidden, so none of the cover's
        // images carried over to it.
        assertEquals(1, dish.getAdapter().getItemCount());
        assertEquals(View.GONE, row(dish, 0).findViewById(com.lanlelin.ixlero.R.id.iv_close).getVisibility());
        assertFalse("no dish image picked yet", submit.isEnabled());
    }

    @Test
    @Config(qualifiers = "w411dp-h640dp")
    public void aTitleFurtherDownIsShownAfterAnEmptyOne() throws Exception {
        JSONArray rows = new JSONArray().put(formRow(2, "{'dyText':{'text':''}}"));
        addSpacers(rows);
        rows.put(formRow(2, "{'dyText':{'text':'小贴士'}}"));
        Activity page = openUpload(rows);
        RecyclerView form = page.findViewById(com.lanlelin.upload.R.id.rv_list);
        // A title row with empty text is hidden.
        assertEquals(View.GONE, row(form, 0).getVisibility());

        scrollThrough(form, 200);
        View title = row(form, 21);
        // The reused row must be shown again for a title that has text.
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("小贴士", ((TextView) title.findViewById(com.lanlelin.ixlero.R.id.tv_title_left_item)).getText().toString());
    }

    @Test
    public void thePickerInSingleModeReturnsTheTappedImageAlone() throws Exception {
        File newer = new File(app.getCacheDir(), "b.png");
        File older = new File(app.getCacheDir(), "a.png");
        new FileOutputStream(newer).close();
        new FileOutputStream(older).close();
        FakeMediaStore.paths = new String[] {newer.getPath(), older.getPath()};
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        ArrayList<ImageItem> origin = new ArrayList<>();
        // The origin list preselects a.png; a tap in single mode must still return only the tapped
        // image.
        origin.add(new ImageItem(older.getPath(), "a.png", 0, null));
        // start records the picker's intent on the application, and the next statement builds the
        // activity from it.
        MultiImageSelector.getInstance().reset().setSingleMode().setOriginList(origin).start();
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        GridView grid = picker.findViewById(com.lanlelin.picker.R.id.feedback_select_image_grid_view);
        for (int i = 0; i < 250 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);

        // Child 0 is the newer b.png; in single mode this tap finishes the picker at once, without
        // the done button.
        grid.getChildAt(0).performClick();
        assertTrue(picker.isFinishing());
        ArrayList<ImageItem> result = shadowOf(picker).getResultIntent()
                .getParcelableArrayListExtra(ImageSelectActivity.EXTRA_SELECT_RESULT);
        assertEquals(1, result.size());
        assertEquals(newer.getPath(), result.get(0).getPath());
    }
}
