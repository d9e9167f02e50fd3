/*
 * Converts between dp, device pixels and CSS pixels using the display density, and reads the
 * heights of the system bars from the platform's dimension resources.
 */
package com.example.associations.utils

import android.content.Context
import kotlin.math.roundToInt

object DeviceUtil {
    /**
     * Rounds to the nearest pixel. For example, 10.5 dp at density 3 gives 31.5, which rounds to
     * 32.
     */
    fun dp2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density).roundToInt()

    fun dp2px(context: Context, dp: Int): Int = dp2px(context, dp.toFloat())

    fun getStatusBarHeight(context: Context): Int = systemDimension(context, "status_bar_height")

    fun getNavigationBarHeight(context: Context): Int = systemDimension(context, "navigation_bar_height")

    /**
     * Device pixels to the page's CSS pixels.
     */
    fun nativePx2cssPx(context: Context, px: Int): Float =
        px / context.resources.displayMetrics.density

    fun cssPx2nativePx(context: Context, cssPx: Int): Int =
        (cssPx * context.resources.displayMetrics.density).roundToInt()

    /**
     * getIdentifier returns 0 when the platform has no such resource, and the height is then 0.
     */
    private fun systemDimension(context: Context, name: String): Int {
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
