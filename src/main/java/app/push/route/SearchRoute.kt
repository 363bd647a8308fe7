/*
 * Opens the search screen with a keyword that parse reads from the "url" key of a JSON object
 * string.
 */
package app.push.route

import app.util.JsonUtils
import com.melvetro.recipe.RecipeApp
import com.melvetro.recipe.push.route.IRoute
import com.melvetro.recipe.search.SearchActivity
import org.json.JSONObject

/**
 *    1,搜索，在url中传关键字
 */
class SearchRoute : IRoute {
    private var mKeyword: String? = null

    override fun launch() {
        // Only a null keyword is skipped; an empty string still launches the search.
        mKeyword?.run { SearchActivity.launcher.launch(RecipeApp.appContext, this, "", false) }
    }

    override fun parse(msg: String): IRoute {
        if(msg.isBlank()) return this
        mKeyword = JsonUtils.getString(JSONObject(msg),"url")
        return this
    }


}
