/*
 * Robolectric tests of audio playback from the page's request to the screen. The tab page's bridge
 * sends playAudio, the test hands the resulting ACTION_PLAY intent to the bound MusicService
 * itself, and the checks cover the session's player alongside the full and small player views.
 * Helpers keep the main screen, the bound service and generated tone files, and each test starts
 * from playing() or a similar launch. Waits go through waitFor and idle, because the player's
 * thread moves only with Robolectric's clock.
 */
package com.example.associations

import android.app.Application
import android.media.AudioManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.media3.common.Player
import androidx.test.core.app.ApplicationProvider
import com.example.associations.media.MusicService
import com.example.associations.model.AudioPlayerLayoutType
import com.example.associations.model.FullAudioEvent
import com.example.associations.ui.activity.MainActivity
import com.example.associations.ui.fragment.WebFragment
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** playAudio -> MusicService session -> MainActivity's MediaController -> FullAudioPlayerFragment. */
class AudioTest : AppTest() {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * A sine tone as a 16-bit mono WAV file, shorter than the 50 s the player buffers, so that it
     * is loaded whole.
     */
    private fun toneFile(seconds: Int): String {
        // At 8000 samples a second, a 45 s tone has 360000 samples, which make 720000 data bytes
        // and 720044 bytes in all with the 44-byte header.
        val rate = 8000
        val samples = rate * seconds
        val buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size counts everything after its own 8 bytes, hence 36 plus the data. The fmt
        // chunk declares PCM, one channel, 8000 Hz, 16000 bytes a second and 2-byte frames of 16
        // bits.
        buffer.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        // A 440 Hz sine at amplitude 8000, well inside the 16-bit range.
        for (i in 0 until samples) buffer.putShort((Math.sin(i * 2 * Math.PI * 440 / rate) * 8000).toInt().toShort())
        // Returns a file URI the player can open. The file is removed when the JVM exits.
        return File.createTempFile("tone", ".wav").apply { writeBytes(buffer.array()); deleteOnExit() }.toURI().toString()
    }

    private lateinit var service: MusicService
    /**
     * The player of the service's first session, the one MusicService builds in onCreate. It is
     * usable only after bindMusicService has set service.
     */
    private val player: Player get() = service.sessions.first().player

    /**
     * ViewPager2 tags its pages "f" plus the item id, so this is the page at position 2, the tab
     * whose bridge these tests drive.
     */
    private fun MainActivity.tab() = supportFragmentManager.findFragmentByTag("f2") as WebFragment

    private fun MainActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * The resource id the image's drawable was created from, as Robolectric records it.
     */
    private fun MainActivity.image(id: Int) = shadowOf(findViewById<ImageView>(id)!!.drawable).createdFromResId

    /**
     * Clicks the view and returns the page's last evaluated script. If the click sent nothing,
     * this is an older script.
     */
    private fun MainActivity.click(id: Int): String {
        findViewById<View>(id)!!.performClick()
        return shadowOf(tab().webView()).lastEvaluatedJavascript
    }

    /**
     * Kept so that a test can drive the screen's lifecycle after playing().
     */
    private lateinit var screen: ActivityController<MainActivity>

    /** MainActivity playing song 1 of the tone file, its player shown in full. */
    private fun playing(): MainActivity {
        screen = launchMain()
        val main = screen.get().also { idle() }
        service = bindMusicService()
        playAudio(main, """{"id":1,"name":"Song 1","url":"${toneFile(45)}","isCollect":false,"fromPage":"home"}""")
        // Waits until the player is actually playing and the screen has caught up with the song
        // title.
        waitFor { player.isPlaying && main.text(R.id.tv_song_title) == "Song 1" }
        return main
    }

    /** The system's part: the service receives the intent that MainActivity started it with. */
    private fun deliverStartedService() {
        // Drains the started-service intents until one carries ACTION_PLAY; first() throws if none
        // was started. Robolectric does not run startService, so onStartCommand is called here by
        // hand.
        val intent = generateSequence { shadowOf(app).nextStartedService }.first { it.action == MusicService.ACTION_PLAY }
        service.onStartCommand(intent, 0, 1)
        // The player's thread moves with Robolectric's clock: the tone repeats, so it is still
        // playing however much time the test lets pass.
        player.repeatMode = Player.REPEAT_MODE_ONE
    }

    /** The page's playAudio call, then the system's part; answers the script the page was sent. */
    private fun playAudio(main: MainActivity, json: String): String {
        main.tab().bridge().postMessage("""{"handlerName":"playAudio","data":$json}""")
        // Read before idle(), because later work may evaluate more scripts and replace the last
        // one.
        val script = shadowOf(main.tab().webView()).lastEvaluatedJavascript
        idle()
        deliverStartedService()
        return script
    }

    @Test
    fun playAudioShowsThePlayerAndTheSessionPlaysEachSong() {
        val main = launchMain().get().also { idle() }
        service = bindMusicService()
        val url = toneFile(45)
        val script = playAudio(main, """{"id":1,"name":"Song 1","url":"$url","isCollect":true,"fromPage":"home"}""")
        // The player fragment exists and is visible as soon as the request is handled.
        assertTrue(main.supportFragmentManager.findFragmentByTag("audio_player_tag")!!.isVisible)
        assertEquals("1", player.currentMediaItem?.mediaId)
        assertEquals("Song 1", player.mediaMetadata.title)
        assertTrue(player.playWhenReady)
        waitFor { main.text(R.id.tv_song_title) == "Song 1" }
        // isCollect true shows the collected star.
        assertEquals(R.drawable.ic_star_collected, shadowOf(main.findViewById<ImageView>(R.id.img_star)!!.drawable).createdFromResId)
        // The page is sent a nextSong hook with the song's id and fromPage, with isForced preset
        // to false.
        assertTrue(script.contains("""jsHooks.nextSong({"id":1,"fromPage":"home"}"""))
        assertTrue(script.contains("result.isForced = false"))

        waitFor { player.isPlaying }
        waitFor { main.image(R.id.btn_play_pause) == R.drawable.ic_full_audio_pause }
        assertEquals(R.drawable.ic_pause, main.image(R.id.small_btn_play_pause))
        idle(1000)
        // A 45 s tone gives both bars a range of 45000 ms. formatMilliseconds turns 45000 into 45
        // s, shown as "00:45".
        assertEquals(45000, main.findViewById<SeekBar>(R.id.audio_progress)!!.max)
        assertEquals(45000, main.findViewById<ProgressBar>(R.id.small_audio_progress)!!.max)
        assertEquals("00:45", main.text(R.id.tv_max_time_audio))

        // A second playAudio without fromPage replaces the queue instead of adding to it, hence a
        // single item.
        playAudio(main, """{"id":2,"name":"Song 2","url":"$url","isCollect":false}""")
        assertEquals("2", player.currentMediaItem?.mediaId)
        assertEquals(1, player.mediaItemCount)
        waitFor { main.text(R.id.tv_song_title) == "Song 2" }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.audio_full_player_container)!!.visibility)
    }

    @Test
    fun nextSongQueuesOnceNextSeeksToItAndPreviousAsksThePage() {
        val main = playing()
        val next = """{"handlerName":"nextSong","data":{"id":2,"name":"Song 2","url":"${toneFile(45)}","fromPage":"home","isForced":false}}"""
        // The same nextSong sent twice must still add Song 2 only once.
        main.tab().bridge().postMessage(next)
        main.tab().bridge().postMessage(next)
        waitFor { player.mediaItemCount == 2 }
        // Gives a late duplicate time to arrive before the count is checked again.
        idle(200)
        assertEquals(2, player.mediaItemCount)

        main.click(R.id.btn_next)
        waitFor { player.currentMediaItem?.mediaId == "2" && main.text(R.id.tv_song_title) == "Song 2" }
        // Previous does not seek. It asks the page through the lastSong hook, passing the current
        // song, id 2.
        assertTrue(main.click(R.id.btn_pre).contains("""jsHooks.lastSong({"id":2,"fromPage":"home"}"""))
    }

    @Test
    fun controlsDriveTheSessionAndAskThePageHooks() {
        val main = playing()
        main.click(R.id.btn_play_pause)
        waitFor { !player.isPlaying && main.image(R.id.btn_play_pause) == R.drawable.ic_full_audio_play }

        val seekBar = main.findViewById<SeekBar>(R.id.audio_progress)!!
        // Setting the progress does not seek by itself. The listener's stop-tracking callback
        // does, here to 2000 ms.
        seekBar.progress = 2000
        shadowOf(seekBar).onSeekBarChangeListener.onStopTrackingTouch(seekBar)
        waitFor { player.currentPosition == 2000L }

        // Each click moves the speed along a 1X, 2X, 3X cycle. Both the label and the player's
        // speed follow, ending back at 1X.
        for (speed in listOf("2X", "3X", "1X")) {
            main.click(R.id.btn_speed)
            assertEquals(speed, main.text(R.id.btn_speed))
            waitFor { player.playbackParameters.speed == speed.removeSuffix("X").toFloat() }
        }

        assertTrue(main.click(R.id.img_star).contains("""jsHooks.toggleFavSong({"id":1,"fromPage":"home"}"""))
        assertTrue(main.click(R.id.img_share).contains("jsHooks.onShare(function(result)"))

        // Mute acts on the music stream of the system AudioManager, and its icon follows each
        // toggle.
        val audio = app.getSystemService(AudioManager::class.java)!!
        main.click(R.id.img_voice_mute)
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC))
        assertEquals(R.drawable.ic_muted, main.image(R.id.img_voice_mute))
        main.click(R.id.img_voice_mute)
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC))
        assertEquals(R.drawable.ic_voice, main.image(R.id.img_voice_mute))

        // Resumes playback first so that close is tested from the playing state. Closing stops the
        // player, removes the fragment and hides the container.
        main.click(R.id.btn_play_pause)
        waitFor { player.isPlaying }
        main.click(R.id.small_btn_close)
        waitFor { player.playbackState == Player.STATE_IDLE }
        assertNull(main.supportFragmentManager.findFragmentByTag("audio_player_tag"))
        assertEquals(View.GONE, main.findViewById<View>(R.id.audio_full_player_container)!!.visibility)
    }

    @Test
    fun backCollapsesToTheSmallBarAndTheBarFlagOnlyChangesVisibility() {
        val main = playing()
        val container = main.findViewById<View>(R.id.audio_full_player_container)!!
        main.onBackPressedDispatcher.onBackPressed()
        idle()
        // Back collapses the player to an 80 dp bar instead of leaving the activity. For example,
        // that is 160 px at density 2.
        assertEquals((80 * main.resources.displayMetrics.density).toInt(), container.layoutParams.height)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.audi_player_small_layout)!!.visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.full_layout_with_rich_text)!!.visibility)
        assertFalse(main.isFinishing)

        // Tapping the small bar expands the player back to full height.
        main.click(R.id.audi_player_small_layout)
        idle()
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, container.layoutParams.height)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.full_layout_with_rich_text)!!.visibility)

        // Made small by another event, back still reaches the activity.
        EventBus.getDefault().post(FullAudioEvent(AudioPlayerLayoutType.Small))
        // With the player already small, back falls through to MainActivity's own handling, which
        // shows its toast instead of finishing.
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())

        // A playAudio with shouldHidePlayerBar only hides or shows the container, at once. No play
        // intent is started, and song 1 keeps playing.
        main.tab().bridge().postMessage("""{"handlerName":"playAudio","data":{"id":9,"shouldHidePlayerBar":true}}""")
        assertEquals(View.GONE, container.visibility)
        main.tab().bridge().postMessage("""{"handlerName":"playAudio","data":{"id":9,"shouldHidePlayerBar":false}}""")
        assertEquals(View.VISIBLE, container.visibility)
        idle()
        assertNull(generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.action == MusicService.ACTION_PLAY })
        assertEquals("1", player.currentMediaItem?.mediaId)
        assertTrue(player.playWhenReady)
    }

    @Test
    fun closingTheScreenWhilePlayingStopsItsProgressUpdates() {
        playing()
        // Destroys the screen while the song plays, then pauses the player so that its own thread
        // stops posting work.
        screen.pause().stop().destroy()
        player.pause()
        // Once the player's own messages are handled, nothing is due on the main thread within a
        // second: the 1 s progress update did not outlive the screen.
        waitFor {
            // 0 means nothing is scheduled. Otherwise, the next task must be more than 1 s away,
            // so no repeating 1 s update is left.
            val next = shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.toMillis()
            next == 0L || next > SystemClock.uptimeMillis() + 1000
        }
    }
}
