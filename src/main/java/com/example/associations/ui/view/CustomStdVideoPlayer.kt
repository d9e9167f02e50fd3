package com.example.associations.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.example.associations.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

/**
 * The standard player with the app's control layout; a live stream hides its start button.
 */
class CustomStdVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : StandardGSYVideoPlayer(context, attrs) {

    override fun getLayoutId(): Int = R.layout.video_layout_standard

    fun setForceHideStartButton(hide: Boolean) {
        startButton.visibility = if (hide) View.GONE else View.VISIBLE
    }
}
