/*
 * Routes the app to screens. navigateByClickType dispatches a home-screen item by its clickType
 * code to a web page, a topic screen or a recipe detail screen, and passes from on to the last
 * two. The openMainTab methods start MainActivity with the tab index in the TO_WHICH_TAB extra.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvetro.recipe.MainActivity;
import com.melvetro.recipe.browser.WebViewActivity;
import com.melvetro.recipe.browser.WebViewFragment;
import com.melvetro.recipe.detail.RecipeDetailActivity;
import com.melvetro.recipe.main.entity.FoodListEntity;
import com.melvetro.recipe.main.entity.HomeEntity;
import com.melvetro.recipe.topic.TopicActivity;

import app.FragmentTags;
import app.base.BundleBuilder;

public class Navigator {

    public static void navigateByClickType(Activity activity, String from, HomeEntity.Item data) {
        // A switch on a String throws NullPointerException when clickType is null, and codes other
        // than 1, 3 and 4 do nothing.
        switch (data.clickType) {
            case "1":
                // Code 1 treats content as a URL and hands it to WebViewFragment under KEY_URL.
                WebViewActivity.start(activity, WebViewFragment.class, BundleBuilder.create().putString(WebViewFragment.KEY_URL, data.content).build());
                break;
            case "3":
                TopicActivity.start(activity, from, data);
                break;
            case "4":
                FoodListEntity.Item item = new FoodListEntity.Item();
                try {
                    // Code 4 treats content as a numeric recipe id. If parsing fails, name stays
                    // unset and the item keeps its default id, but the detail screen still opens.
                    item.id = Long.parseLong(data.content);
                    item.name = data.name;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RecipeDetailActivity.launcher.start(activity, item, from);
                break;
            default: break;
        }
    }

    public static void openMainTab(Activity activity, int which) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(FragmentTags.TO_WHICH_TAB, which);
        // Starts MainActivity from the given Activity, so it opens in that Activity's task.
        activity.startActivity(intent);
    }

    /**
     * 整个APP回到首页
     */
    public static void openMainTabInNewTask(Context context, int which) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(FragmentTags.TO_WHICH_TAB, which);
        // FLAG_ACTIVITY_NEW_TASK allows a non-Activity context such as the application context to
        // start the screen; without this flag that call throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
