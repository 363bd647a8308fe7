/*
 * Adds the recipe id to the server's link when it has none, then has ShareUrlFactory finish it
 * with AppConfig.CHANNEL given to withFrom.
 */
package app.core.share

import android.net.Uri
import android.text.TextUtils
import app.config.AppConfig
import app.share.ShareUrlFactory

/**
 * The link a recipe is shared with: the recipe's shareUrl from the server, carrying the recipe id,
 * with the app's parameters added by ShareUrlFactory (the one place share links are built).
 */
object ShareUrlBuilder {

    fun build(id: String?, shareUrl: String): String {
        var url = shareUrl
        val uri = Uri.parse(shareUrl)
        // The server's link normally names the recipe already; otherwise the id is added.
        if (!TextUtils.isEmpty(id) && uri.isHierarchical && uri.getQueryParameter("id") == null) {
            url = uri.buildUpon().appendQueryParameter("id", id).build().toString()
        }
        return ShareUrlFactory.create(url).withFrom(AppConfig.CHANNEL).build()
    }
}
