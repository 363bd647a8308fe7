/*
 * Picks one of four routes by the bean's click type, then passes the click URL through parse and
 * then launch; an unknown type leaves route null, so nothing happens.
 */
package app.push.route

import android.text.TextUtils
import com.melvetro.recipe.push.route.IRoute
import com.melvetro.recipe.push.route.IRouteBean

object RouteDispatcher {
    private const val SEARCH = "1"
    private const val VIDEO = "2"
    const val RECIPE = "3"
    private const val PIC_DETAIL = "8"

    fun handle(data:IRouteBean){
        val clickType = data.getClickType()
        val clickUrl = data.getClickUrl()
        // Click types must match exactly, so "3" picks RecipeRoute but " 3" matches nothing.
        val route: IRoute? = when{
            TextUtils.equals(SEARCH,clickType) -> SearchRoute()

            TextUtils.equals(VIDEO,clickType) -> VideoRoute()

            TextUtils.equals(RECIPE,clickType) -> RecipeRoute()

            TextUtils.equals(PIC_DETAIL,clickType) -> PicDetailRoute()

            else -> null
        }
        route?.parse(clickUrl)?.launch()
    }
}
