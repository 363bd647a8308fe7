/*
 * Exercises the calorie diary as FunctionKit opens it, in Robolectric. Before each test the kit is
 * initialised as at app start and the static instances of CalorieMenuRepository and
 * CalorieMenuManager are cleared. The test follows each page the app starts through startedPage,
 * and finds rows and dialog options by their shown text with find and row. idleUntil advances the
 * main looper until the expected state appears. After each step it checks the day total, the meal
 * total and the carbohydrate line, and at the end it reads the stored day back from the
 * repository.
 */
package kit.func.core.module.calorie.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evtaza.func.FuncKitConfig;
import com.evtaza.func.FunctionKit;
import com.evtaza.func.R;
import com.evtaza.func.base.activity.FragmentContainerFuncKitActivity;
import com.evtaza.func.module.calorie.add.menu.CalorieMenuManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.calorie.menu.CalorieMenuRepository;
import app.data.api.ApiConfig;
import com.melvetro.recipe.ShellTestSupport;

/**
 * The calorie diary as FunctionKit opens it: a food added to a meal from the food list, its
 * portion changed in the food dialog, then removed; the day's totals follow each step.
 */
@RunWith(RobolectricTestRunner.class)
public class CalorieRecorderTest {

    @Before
    public void initKit() throws Exception {
        // As InitHelper does at app start
        FunctionKit.init(RuntimeEnvironment.getApplication(), new FuncKitConfig.Builder()
                .setPackageName("com.melvetro.recipe").setHttpKey(ApiConfig.HTTP_KEY).setLogEnable(false).build());
        // The singletons keep the first test's database and its edits
        for (Class<?> cls : new Class<?>[] {CalorieMenuRepository.class, CalorieMenuManager.class}) {
            // Nulling each private static instance stops this test from seeing a database or edits
            // left by an earlier test.
            Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is 5 s of real time and is checked before each round. Each round advances
        // the main looper by 20 ms of virtual time, which runs delayed tasks that fall due, then
        // sleeps 10 ms for background threads. A condition that already holds returns without
        // idling.
        for (long end = System.nanoTime() + 5_000_000_000L; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The page the app just started. */
    private static ActivityController<FragmentContainerFuncKitActivity> startedPage() {
        // setup takes the page the app started through create, start and resume, so its views
        // exist when it is returned.
        return Robolectric.buildActivity(FragmentContainerFuncKitActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
    }

    /** The shown view under root with exactly this text, or null. */
    private static View find(View root, String text) {
        // A depth-first search in child order with an exact text match, so "＋ 记录饮食" must include
        // its full-width plus. isShown is false when the view or any ancestor is not visible, or
        // when it is not attached, so hidden copies of a text are skipped.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        // The instanceof test in the loop condition keeps plain views from being scanned for
        // children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, String text) {
        View view = find(list, text);
        // Climbs from the matched text to the RecyclerView's direct child, the item view that
        // takes clicks and holds the row's other views. Returns null when the text is not shown.
        while (view != null && view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static View dialog() {
        // Always the most recently shown dialog, so each step must open its dialog before calling
        // this.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aFoodAddedFromTheListIsCountedChangedAndRemoved() throws Exception {
        FunctionKit.openCalorieRecord();
        ActivityController<FragmentContainerFuncKitActivity> diary = startedPage();
        RecyclerView list = diary.get().findViewById(R.id.rcv_list);
        idleUntil(() -> row(list, "＋ 记录饮食") != null);
        assertEquals("0", text(list, R.id.tv_total_value));

        // Record a meal: lunch, from the food list, 150 g of rice
        row(list, "＋ 记录饮食").performClick();
        // Picking a meal in the dialog starts the food list as a new page, which startedPage picks
        // up next.
        find(dialog(), "午餐").performClick();
        ActivityController<FragmentContainerFuncKitActivity> foods = startedPage();
        RecyclerView foodList = foods.get().findViewById(R.id.rcv_foods);
        assertNotNull(find(foods.get().getWindow().getDecorView(), "添加到午餐"));
        idleUntil(() -> row(foodList, "米饭") != null);
        row(foodList, "米饭").performClick();
        find(dialog(), "150克").performClick();
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(foods.get().isFinishing());

        // Pausing and resuming the diary stands in for coming back to it from the food page once
        // that page finishes.
        diary.pause().resume();
        idleUntil(() -> row(list, "米饭") != null);
        // 174 is 150 g of rice at 116 kcal per 100 g, the value the 100 g step below shows (116 ×
        // 1.5 = 174).
        assertEquals("174", text(list, R.id.tv_total_value));
        assertEquals("150克", text(row(list, "米饭"), R.id.tv_value));
        assertEquals("174千卡", text(row(list, "午餐"), R.id.tv_cur_value));
        // 38.9 g of carbohydrate at 3.6 each: 80% of the 174 kcal
        assertEquals("碳水化合物 38.9克", text(list, R.id.tv_carbohydrate));
        // 38.9 × 3.6 = 140.04 kcal of the 174, which is 0.805, shown as 80.
        assertEquals(80, ((ProgressBar) list.findViewById(R.id.pb_carbohydrate)).getProgress());

        // A tap on the food changes its portion: 100 g
        row(list, "米饭").performClick();
        find(dialog(), "100克").performClick();
        dialog().findViewById(R.id.tv_confirm).performClick();
        // 100 g gives 116, the per-100 g figure from which 174 followed for 150 g.
        idleUntil(() -> "116".equals(text(list, R.id.tv_total_value)));
        assertEquals("100克", text(row(list, "米饭"), R.id.tv_value));
        assertEquals("116千卡", text(row(list, "午餐"), R.id.tv_cur_value));

        // A long press shows only the delete dialog and removes it, once confirmed; the day is
        // stored without it
        int dialogs = ShadowDialog.getShownDialogs().size();
        ShellTestSupport.longPress(row(list, "米饭"));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // The confirm button's id comes from the app's own R class, not from the kit's.
        dialog().findViewById(com.melvetro.recipe.R.id.tv_dialog_confirm).performClick();
        idleUntil(() -> row(list, "米饭") == null);
        assertEquals("0", text(list, R.id.tv_total_value));
        // The repository's cached entity is cleared before the lookup, so the check does not rest
        // on the copy the diary has just edited.
        CalorieMenuRepository.getInstance().setCachedEntity(null);
        // The same date id is derived from the current date; a run that crosses midnight would
        // look up a different day.
        String today = CalorieRecorder.dateIdOf(new Date());
        assertTrue(CalorieMenuRepository.getInstance().findById(today).getMenus().isEmpty());
    }
}
