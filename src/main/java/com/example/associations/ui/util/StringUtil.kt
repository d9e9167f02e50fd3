package com.example.associations.ui.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri

object StringUtil {
    /**
     * The tab routes of MainActivity.routerList: pages at these routes are first-level pages.
     */
    private val FIRST_LEVEL_ROUTES = listOf("/live", "/message", "/pastoral", "/tools", "/people")

    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }

    /**
     * Whether the route after "#" (its query dropped) is a tab route, e.g. ".../#/tools?x=1".
     */
    fun isFirstLevelUrl(url: String): Boolean {
        if (!url.contains("#")) return false
        val route = url.substringAfter("#").substringBefore("?")
        return route in FIRST_LEVEL_ROUTES
    }

    /**
     * Whether a web (http/https) URL lies outside the origin (scheme, host and port) of the page
     * that a WebView was handed. The WebViews carry the native bridge, so such pages open outside.
     */
    fun isOtherWebOrigin(url: String, pageUrl: String?): Boolean {
        val uri = Uri.parse(url)
        if (uri.scheme?.lowercase() != "http" && uri.scheme?.lowercase() != "https") return false
        val page = Uri.parse(pageUrl ?: return true)
        return uri.scheme != page.scheme || uri.host != page.host || uri.port != page.port
    }
}
