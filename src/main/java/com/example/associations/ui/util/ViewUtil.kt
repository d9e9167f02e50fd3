package com.example.associations.ui.util

import android.view.View

object ViewUtil {
    /**
     * Sets a fixed height in px; a negative value counts as 0.
     */
    fun setViewHeight(view: View, height: Int) {
        val params = view.layoutParams
        params.height = height.coerceAtLeast(0)
        view.layoutParams = params
    }
}
