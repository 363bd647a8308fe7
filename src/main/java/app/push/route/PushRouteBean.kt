package app.push.route

import app.util.JsonUtils
import com.melvetro.recipe.push.route.IRouteBean
import org.json.JSONObject

/**
 * Parsed once at construction; a pushData that is not a JSON object makes JSONObject throw, so no
 * bean is created.
 */
data class PushRouteBean(val pushData: String) : IRouteBean{
    var mClickType:String? = null
    var mClickUrl:String? = null
    init {
        JSONObject(pushData).apply {
            mClickType = JsonUtils.getString(this,"click_type")
            mClickUrl = JsonUtils.getString(this,"click_url")
        }
    }
    /**
     * Null and blank both become an empty string, which matches no route type.
     */
    override fun getClickType(): String {
        return if(mClickType.isNullOrBlank()) "" else mClickType!!
    }

    override fun getClickUrl(): String {
        return if(mClickUrl.isNullOrBlank()) "" else mClickUrl!!
    }

}
