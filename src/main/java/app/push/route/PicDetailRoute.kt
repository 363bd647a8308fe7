/*
 * Route for a push message: parse reads the picture address from the message JSON, and launch
 * opens it in WebViewActivity hosting WebViewFragment. parse must run before launch, and it
 * returns the route itself so the two calls can be chained.
 */
package app.push.route

import app.base.BundleBuilder
import app.util.JsonUtils
import com.melvetro.recipe.RecipeApp
import com.melvetro.recipe.browser.WebViewActivity
import com.melvetro.recipe.browser.WebViewFragment
import com.melvetro.recipe.push.route.IRoute
import org.json.JSONObject

/**
 * 8,图片详情，图片地址在url中; opened in the in-app browser, whose title bar then shows the page's
 * own title.
 */
class PicDetailRoute : IRoute {
    private var mPicUrl: String? = null

    override fun launch() {
        // Nothing opens while the address is null or blank, as after a blank msg.
        mPicUrl?.takeIf { it.isNotBlank() }?.run {
            WebViewActivity.start(RecipeApp.appContext, WebViewFragment::class.java,
                    BundleBuilder.create().putString(WebViewFragment.KEY_URL, this).build())
        }
    }

    override fun parse(msg: String): IRoute {
        // A blank message leaves any earlier address in place.
        if (msg.isBlank()) return this
        // The picture address is read from the url field.
        mPicUrl = JsonUtils.getString(JSONObject(msg), "url")
        return this
    }
}
