/*
 * Each test builds a HomeEntity.Item from a clickType, content and name, and passes it with the
 * image host to Navigator.navigateByClickType on a plain Robolectric activity. It then takes the
 * next started intent from that activity's shadow. The intent's component and extras show how
 * content and name are handed on: as a URL in fragment extras, as the whole serialized item, or
 * parsed into a recipe id.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melvetro.recipe.base.FragmentContainerActivity;
import com.melvetro.recipe.browser.WebViewActivity;
import com.melvetro.recipe.browser.WebViewFragment;
import com.melvetro.recipe.detail.RecipeDetailActivity;
import com.melvetro.recipe.main.entity.FoodListEntity;
import com.melvetro.recipe.main.entity.HomeEntity;
import com.melvetro.recipe.topic.TopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.pellavel.PellaVel;

/**
 * Navigator.navigateByClickType, as the home page calls it for a tapped block: by clickType a web
 * page, a topic, a recipe, or nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {
    /**
     * Only checked to be passed through to the opened page unchanged; nothing is fetched from it.
     */
    private static final String IMAGE_HOST = "http://127.0.0.1:18975/media/";

    /**
     * A new activity for each test instance, so intents started by one test never reach another.
     */
    private final Activity home = Robolectric.buildActivity(Activity.class).setup().get();

    private static HomeEntity.Item block(String clickType, String content, String name) {
        HomeEntity.Item item = new HomeEntity.Item();
        item.clickType = clickType;
        item.content = content;
        item.name = name;
        return item;
    }

    /** The activity the block opened, or null. */
    private Intent open(HomeEntity.Item block) {
        Navigator.navigateByClickType(home, IMAGE_HOST, block);
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // tap started, or null when nothing started.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void eachClickTypeOpensItsPage() {
        // Type "1" opens WebViewActivity as a fragment container: the fragment class and a nested
        // extras bundle carry WebViewFragment and the block's content as its URL.
        Intent web = open(block("1", "http://127.0.0.1:18975/web/recipe.html?id=1006", "红烧肉"));
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(WebViewFragment.class, web.getSerializableExtra(FragmentContainerActivity.PARAM_FRAGMENT_CLASS));
        assertEquals("http://127.0.0.1:18975/web/recipe.html?id=1006",
                web.getBundleExtra(FragmentContainerActivity.PARAM_FRAGMENT_EXTRAS).getString(WebViewFragment.KEY_URL));

        // Type "3" sends the whole block, serialized, plus the image host to TopicActivity.
        HomeEntity.Item topicBlock = block("3", "321", "十分钟快手菜");
        Intent topic = open(topicBlock);
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("321", ((HomeEntity.Item) topic.getSerializableExtra("item_bundle")).content);
        assertEquals(IMAGE_HOST, topic.getStringExtra("item_image_host_bundle"));

        // Type "4" parses the content into the recipe id (1006) and copies the block's name onto a
        // FoodListEntity.Item.
        Intent recipe = open(block("4", "1006", "今日推荐：红烧肉"));
        assertEquals(RecipeDetailActivity.class.getName(), recipe.getComponent().getClassName());
        FoodListEntity.Item item = (FoodListEntity.Item) recipe.getSerializableExtra(PellaVel.FOOD_LIST_BUNDLE);
        assertEquals(1006, item.id);
        assertEquals("今日推荐：红烧肉", item.name);
        assertEquals(IMAGE_HOST, recipe.getStringExtra(PellaVel.IMAGE_HOST_BUNDLE));
    }

    @Test
    public void aRecipeIdThatIsNoNumberAndAnUnknownTypeAreHandled() {
        // The recipe still opens, with no id and no name, and shows its error state
        FoodListEntity.Item item = (FoodListEntity.Item) open(block("4", "abc", "红烧肉"))
                .getSerializableExtra(PellaVel.FOOD_LIST_BUNDLE);
        // The unparsable id "abc" leaves the id at 0.
        assertEquals(0, item.id);
        assertNull(item.name);

        // "全部分类" (clickType 0) and any other type open nothing here
        assertNull(open(block("0", "", "全部分类")));
        // An unknown type starts nothing, even with a valid recipe id as content.
        assertNull(open(block("9", "1006", "红烧肉")));
    }
}
