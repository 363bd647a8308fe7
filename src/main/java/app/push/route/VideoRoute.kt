/*
 * Opens the video detail list for the video id that parse reads from the "url" key of a JSON
 * object string; launch must follow parse.
 */
package app.push.route

import app.util.JsonUtils
import app.util.NumberUtils
import app.videodetail.VideoDetailListFragment
import com.melvetro.recipe.RecipeApp
import com.melvetro.recipe.push.route.IRoute
import org.json.JSONObject

/**
 * 视频id在url中
 */
class VideoRoute : IRoute {
    private var mVideoId:String? = null
    override fun launch() {
        // Only a nonzero parsed id launches.
        NumberUtils.parseLong(mVideoId).takeIf { it != 0L }?.run { VideoDetailListFragment.launch(RecipeApp.appContext,this,false,"") }

    }

    override fun parse(msg: String): IRoute {
        if (msg.isBlank()) return this
        mVideoId = JsonUtils.getString(JSONObject(msg), "url")
        return this
    }
}
