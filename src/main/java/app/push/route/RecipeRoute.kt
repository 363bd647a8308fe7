/*
 * Opens the recipe detail screen from a push: parse reads the recipe id from the "url" key of a
 * JSON object string, and launch, called after it, passes that id to RecipeDetailActivity with an
 * empty name.
 */
package app.push.route

import app.util.JsonUtils
import app.util.NumberUtils
import com.melvetro.recipe.RecipeApp
import com.melvetro.recipe.detail.RecipeDetailActivity
import com.melvetro.recipe.main.entity.FoodListEntity
import com.melvetro.recipe.push.route.IRoute
import org.json.JSONObject

/** 菜谱id在url中
 */
class RecipeRoute : IRoute{
    private var mRecipeId:String? = null
    override fun launch() {
        // A zero result from parseLong counts as no usable id, so nothing opens.
        if (NumberUtils.parseLong(mRecipeId) == 0L) return
        FoodListEntity.Item().apply {
            id = NumberUtils.parseLong(mRecipeId)
            name = ""
            RecipeDetailActivity.launcher.launch(RecipeApp.appContext,this,"")
        }
    }

    override fun parse(msg: String): IRoute {
        // A blank msg leaves the id null but still returns this; launch then opens nothing.
        if(msg.isBlank()) return this
        mRecipeId = JsonUtils.getString(JSONObject(msg),"url")
        return this
    }
}
