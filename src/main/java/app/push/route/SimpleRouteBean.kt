/*
 * A route bean built from a given click type and URL, which are returned as is with no JSON
 * parsing.
 */
package app.push.route

import com.melvetro.recipe.push.route.IRouteBean

class SimpleRouteBean(private val clickType:String ,private val url:String) : IRouteBean {
    override fun getClickType(): String {
        return clickType
    }

    override fun getClickUrl(): String {
        return url
    }
}
