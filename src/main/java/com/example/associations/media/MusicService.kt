/*
 * Hosts one ExoPlayer inside a Media3 session, which connected controllers obtain through
 * onGetSession. onCreate makes the player and session, onStartCommand fills the queue from play
 * intents, and onDestroy releases both. After onDestroy, no session is handed out.
 */
package com.example.associations.media

import android.content.Intent
import android.net.Uri
import androidx.core.content.IntentCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import com.example.associations.model.AudioData

/**
 * Plays audio in a Media3 session, which MainActivity's MediaController follows. ACTION_PLAY
 * replaces the queue with the given list and plays from the start index.
 */
class MusicService : MediaSessionService() {
    /**
     * Null before onCreate and after onDestroy. onGetSession returns this value, so controllers
     * get no session outside that span.
     */
    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        val player = ExoPlayer.Builder(this).build()
        mediaSession = MediaSession.Builder(this, player).build()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_PLAY) {
            // A missing extra becomes an empty list, which leaves the current queue and playback
            // untouched.
            val audioList = IntentCompat.getParcelableArrayListExtra(
                intent, EXTRA_MEDIA_DATA, AudioData::class.java
            ).orEmpty()
            // Starts from the first item when the extra is absent.
            val startIndex = intent.getIntExtra(EXTRA_START_INDEX, 0)
            mediaSession?.player?.let { player ->
                if (audioList.isNotEmpty()) {
                    // Replaces the whole queue and starts the chosen item at 0 ms. For example,
                    // three songs with index 1 start playing from the second song.
                    player.setMediaItems(audioList.map { it.toMediaItem() }, startIndex, 0L)
                    player.prepare()
                    player.play()
                }
            }
        }
        // Every intent, including ACTION_PLAY, is also passed on to MediaSessionService's own
        // handling.
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        // The player is released before the session that wraps it, and the field is then cleared
        // so onGetSession answers null.
        mediaSession?.run {
            player.release()
            release()
        }
        mediaSession = null
        super.onDestroy()
    }

    /**
     * Maps an AudioData to a queue entry. The numeric id becomes the media id as text, so 7 gives
     * "7", and a null img leaves the artwork unset.
     */
    private fun AudioData.toMediaItem(): MediaItem = MediaItem.Builder()
        .setUri(url)
        .setMediaId(id.toString())
        .setMediaMetadata(
            MediaMetadata.Builder()
                .setTitle(name)
                .setArtworkUri(img?.let { Uri.parse(it) })
                .build()
        )
        .build()

    companion object {
        const val ACTION_PLAY = "com.example.associations.media.ACTION_PLAY"
        const val EXTRA_MEDIA_DATA = "com.example.associations.media.EXTRA_MEDIA_DATA"
        const val EXTRA_START_INDEX = "com.example.associations.media.EXTRA_START_INDEX"
    }
}
