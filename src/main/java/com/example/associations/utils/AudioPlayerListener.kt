package com.example.associations.utils

/**
 * The audio player's controls, implemented by the activity that hosts FullAudioPlayerFragment.
 */
interface AudioPlayerListener {
    fun onPlayPauseClicked()
    fun onNextClicked()
    fun onPreClicked()
    fun onSeekTo(position: Long)
    fun onSpeedClicked(speed: Float)
    fun onCollectClicked()
    fun onCloseClicked()

    /**
     * The player fragment has resumed; hosts that need nothing here keep this default.
     */
    fun onPlayerFragmentReady() {}
}
