package com.example.associations.utils

import android.content.Context
import android.media.AudioManager

object AudioUtils {
    /**
     * Whether media sound can be heard, that is the music stream is not muted.
     */
    fun isMediaAudible(context: Context): Boolean {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return !audioManager.isStreamMute(AudioManager.STREAM_MUSIC)
    }

    fun toggleMute(context: Context, mute: Boolean) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val direction = if (mute) AudioManager.ADJUST_MUTE else AudioManager.ADJUST_UNMUTE
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0)
    }
}
