/*
 * Seeds the Room databases through their repositories before MainActivity starts, then checks
 * FavoritesFragment's three pager pages against that seed: one favourite, two history rows and one
 * shopping entry. setUp waits for the favourites tab fragment and keeps its root view in page.
 * open switches pages by clicking the title text and waits for the page's fragment, which the
 * pager tags "f" followed by its position. clearAll taps the clear-all button, presses confirm or
 * cancel in the dialog it shows, and answers that dialog's message.
 */
package app.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.melvetro.recipe.MainActivity;
import com.melvetro.recipe.R;
import com.melvetro.recipe.ShellTestSupport;
import com.melvetro.recipe.base.FragmentContainerActivity;
import com.melvetro.recipe.database.entity.FavFood;
import com.melvetro.recipe.database.entity.HistoryFood;
import com.melvetro.recipe.detail.RecipeDetailEntity;
import com.melvetro.recipe.main.HomeTabLayout;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.config.PrefKeys;
import app.database.dao.FoodRepository;
import app.database.entity.BuyFood;
import app.database.entity.BuyFoodBase;
import app.shopping.dao.BuyFoodRepository;
import app.ui.list.tab.NoDataType;
import app.util.MmkvUtils;

/**
 * The favourites tab: FavoritesFragment's three pages (favourites, history, shopping list) over
 * the Room databases, and its clear-all for the history and the shopping list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FavoritesFragmentTest {
    private MainActivity activity;
    private View page;

    @Before
    public void setUp() throws Exception {
        // Runs before any repository is touched here, so the rows seeded below are the only ones
        // counted later.
        ShellTestSupport.freshProcess();
        MmkvUtils.putBoolean(PrefKeys.PREF_REMIND_SHOWN, true);
        // blockingAwait holds each test until its write has finished, so every row exists before
        // the activity first reads the databases.
        FoodRepository.getInstance().addFavorite(food(new FavFood(), 1006, "红烧肉")).blockingAwait();
        FoodRepository.getInstance().addHistory(food(new HistoryFood(), 1002, "宫保鸡丁")).blockingAwait();
        FoodRepository.getInstance().addHistory(food(new HistoryFood(), 1003, "麻婆豆腐")).blockingAwait();
        // Recipe 1006 also goes on the shopping list, with one main material (五花肉, 500克); the last
        // test looks up 1006 to prove the list was emptied.
        BuyFood buy = food(new BuyFood(), 1006, "红烧肉");
        RecipeDetailEntity.Detail.MainMaterials pork = new RecipeDetailEntity.Detail.MainMaterials();
        pork.n = "五花肉";
        pork.c = "500克";
        buy.setMainMaterials(List.of(pork));
        BuyFoodRepository.getInstance().insert(buy).blockingAwait();

        // The favourites tab of the main page
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((HomeTabLayout) activity.findViewById(R.id.home_tab_layout)).selectTab(NoDataType.FAVORITES);
        // Selecting a tab adds its fragment asynchronously, under its class name as tag, so it is
        // polled for.
        ShellTestSupport.waitUntil("the favourites tab", () ->
                activity.getSupportFragmentManager().findFragmentByTag(FavoritesFragment.class.getName()) != null);
        page = activity.getSupportFragmentManager().findFragmentByTag(FavoritesFragment.class.getName()).requireView();
    }

    private static <T extends BuyFoodBase> T food(T row, long id, String name) {
        row.id = id;
        row.name = name;
        row.coverUrl = "img/" + id + ".png";
        row.imgWidth = 300;
        row.imgHeight = 200;
        row.imageHost = "http://127.0.0.1/media/";
        // Adding the id to the current time gives each row a distinct time, for example 1003 one
        // millisecond after 1002.
        row.updateTime = System.currentTimeMillis() + id;
        row.extra1 = "1";
        return row;
    }

    /** Selects the page by its title, as the user does, and answers the page's fragment. */
    private Fragment open(String title, int position) throws Exception {
        ShellTestSupport.clickText(page, title);
        // Waits until the page's fragment exists and the pager has settled on that position, since
        // a click alone does neither at once.
        ShellTestSupport.waitUntil(title, () ->
                activity.getSupportFragmentManager().findFragmentByTag("f" + position) != null
                        && ((ViewPager2) page.findViewById(R.id.vp_favorites)).getCurrentItem() == position);
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    private static int listed(Fragment list) throws Exception {
        RecyclerView rv = list.requireView().findViewById(R.id.rv_food_list);
        // The adapter is set only once the page has loaded its rows, so the count is taken after
        // that.
        ShellTestSupport.waitUntil("the list", () -> rv.getAdapter() != null);
        return rv.getAdapter().getItemCount();
    }

    /** Clear-all, confirmed or not; answers the dialog's message. */
    private String clearAll(boolean confirm) {
        page.findViewById(R.id.tv_clear_all).performClick();
        // ShadowDialog keeps the most recently shown dialog, which here is the confirmation just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString();
        dialog.findViewById(confirm ? R.id.tv_dialog_confirm : R.id.tv_dialog_cancel).performClick();
        return message;
    }

    @Test
    public void pagesShowFavouritesHistoryAndShoppingList() throws Exception {
        assertEquals(1, listed(open("我的收藏", 0)));
        // Clear-all is hidden on the favourites page and shown on the history page.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_clear_all).getVisibility());
        assertEquals(2, listed(open("浏览历史", 1)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_clear_all).getVisibility());
        Fragment shopping = open("买菜清单", 2);
        // The shopping page is checked by its visible text, waiting until 红烧肉 appears.
        ShellTestSupport.waitUntil("the shopping list", () -> ShellTestSupport.text(shopping.requireView()).contains("红烧肉"));

        // The settings entry opens the settings page
        page.findViewById(R.id.vg_to_setting).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), settings.getComponent().getClassName());
        // The settings entry names MeFragment as the fragment class for FragmentContainerActivity
        // to host.
        assertEquals(MeFragment.class, settings.getSerializableExtra(FragmentContainerActivity.PARAM_FRAGMENT_CLASS));
    }

    @Test
    public void clearAllEmptiesTheHistoryOrTheShoppingListOnceConfirmed() throws Exception {
        Fragment history = open("浏览历史", 1);
        // Cancelling leaves both history rows in the database.
        assertEquals("确定清空所有浏览历史？", clearAll(false));
        assertEquals(2, (int) FoodRepository.getInstance().observeHistoryCount().blockingGet());
        assertEquals("确定清空所有浏览历史？", clearAll(true));
        // After confirming, the history page shows its empty view, the stored count drops to 0 and
        // clear-all hides again.
        ShellTestSupport.waitUntil("the empty history", () ->
                history.requireView().findViewById(R.id.vg_no_data).isShown());
        assertEquals(0, (int) FoodRepository.getInstance().observeHistoryCount().blockingGet());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_clear_all).getVisibility());
        // Clearing history leaves the favourite untouched.
        assertEquals(1, listed(open("我的收藏", 0)));

        Fragment shopping = open("买菜清单", 2);
        // Clear-all must be visible for the non-empty shopping list before it can be used.
        ShellTestSupport.waitUntil("the shopping list", () ->
                page.findViewById(R.id.tv_clear_all).getVisibility() == View.VISIBLE);
        assertEquals("确认清空所有买菜清单吗？", clearAll(true));
        ShellTestSupport.waitUntil("the empty shopping list", () ->
                shopping.requireView().findViewById(R.id.vg_no_data_buy).isShown());
        // getById answers null once row 1006 has been deleted.
        assertNull(BuyFoodRepository.getInstance().getById(1006));
    }
}
