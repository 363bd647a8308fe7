/*
 * Builds an ordered, duplicate-free list of full video URLs, one per recipe detail, so that a
 * URL's position and the URL after it can be looked up for preloading.
 */
package app.videodetail;

import android.text.TextUtils;

import com.melvetro.recipe.detail.RecipeDetailEntity;
import com.melvetro.recipe.main.entity.Steps;

import app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class PlaylistIndex {
    private final List<String> urls = new ArrayList<>();

    /**
     * Only the first step's video is taken; its URL is imageHost followed by that step's n.nu.
     */
    public void addDetail(RecipeDetailEntity.Detail detail) {
        String host = detail.imageHost;
        if (CollectionUtils.allNotEmpty(detail.steps)) {
            Steps step = detail.steps.get(0);
            if (step != null && step.n != null) {
                String fullUrl = host + step.n.nu;
                if (!urls.contains(fullUrl)) {
                    urls.add(fullUrl);
                }
            }
        }
    }

    /**
     * Empty input gives 0, and a URL not in the list gives -1 from indexOf.
     */
    public long getIndex(String curUrl) {
        if (TextUtils.isEmpty(curUrl)) {
            return 0;
        }
        return urls.indexOf(curUrl);
    }

    public String getNextUrl(String curUrl) {
        if (TextUtils.isEmpty(curUrl)) {
            return null;
        }

        // An unknown URL yields -1, which becomes 0 here and returns the first URL.
        int index = urls.indexOf(curUrl);
        index += 1;
        if (index >= urls.size()) {
            return null;
        } else {
            return urls.get(index);
        }
    }
}
