/*
 * Checks the web pages that sit over the tabs and the video player a live page uses. The live page
 * in new_web_container opens on an openInWebView bridge message, and the message page opens from a
 * notification intent. The player appears at the position the page sends in renderVideoPlayer.
 * Tests start from launchMain, reach fragments through the fragment manager, and call
 * WebViewClient callbacks and player methods directly. The xxhdpi qualifier fixes the density at
 * 3, which the position checks rely on, and the player's saved position is kept in MMKV keyed by
 * video URL.
 */
package com.example.associations

import android.app.PendingIntent
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.example.associations.ui.activity.MainActivity
import com.example.associations.ui.fragment.WebFragment
import com.example.associations.ui.fragment.WebLiveFragment
import com.example.associations.ui.fragment.WebMessageFragment
import com.example.associations.ui.view.CustomStdVideoPlayer
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** Web pages over the tabs and their video player. */
@Config(qualifiers = "xxhdpi")
class WebPageTest : AppTest() {
    /**
     * The tools tab's own URL. A live page that finishes loading it counts as having gone back to
     * a first-level page.
     */
    private val tabUrl = "https://h5.example/app-h5-prod/#/tools"

    private fun MainActivity.tab() = supportFragmentManager.findFragmentByTag("f2") as WebFragment

    /**
     * Nullable cast: once the live page is removed the container is empty and this returns null.
     */
    private fun MainActivity.livePage() = supportFragmentManager.findFragmentById(R.id.new_web_container) as WebLiveFragment?

    private fun Fragment.player(): CustomStdVideoPlayer = requireView().findViewById(R.id.video_player)!!

    /**
     * Sends a page-finished event straight to the fragment's WebViewClient, as the WebView would.
     */
    private fun Fragment.pageFinished(url: String) = shadowOf(webView()).webViewClient.onPageFinished(webView(), url)

    /**
     * Opens the live page over the tools tab. Returns the controller for lifecycle steps together
     * with the fragment.
     */
    private fun openLive(): Pair<ActivityController<MainActivity>, WebLiveFragment> {
        val controller = launchMain().also { idle() }
        controller.get().tab().bridge().postMessage("""{"handlerName":"openInWebView","data":{"url":"https://h5.example/live/7"}}""")
        idle()
        return controller to controller.get().livePage()!!
    }

    private fun WebLiveFragment.renderVideo(type: String, vararg urls: String) {
        // URLs become a JSON string array, which is empty when none are given. The box is x 10, y
        // 20, 300 by 150, and the player scales these values by density.
        val list = urls.joinToString(",") { "\"$it\"" }
        bridge().postMessage("""{"handlerName":"renderVideoPlayer","data":{"type":"$type","position":{"x":10,"y":20,"width":300,"height":150},"resourceURL":[$list]}}""")
    }

    @Test
    fun aLivePageLoadsBackPopsItAndAFirstLevelPageClosesItAndReloadsTheTab() {
        val (controller, live) = openLive()
        val main = controller.get()
        val web = live.webView()
        assertEquals("https://h5.example/live/7", shadowOf(web).lastLoadedUrl)
        // Back on a live page removes it and destroys its WebView.
        main.onBackPressedDispatcher.onBackPressed()
        idle()
        assertNull(main.livePage())
        assertTrue(shadowOf(web).wasDestroyCalled())

        // A second live page that finishes on the tab's own URL closes itself and reloads the tab
        // once.
        main.tab().bridge().postMessage("""{"handlerName":"openInWebView","data":{"url":"https://h5.example/live/8"}}""")
        idle()
        val reloads = shadowOf(main.tab().webView()).reloadInvocations
        main.livePage()!!.pageFinished(tabUrl)
        idle()
        assertNull(main.livePage())
        assertEquals(reloads + 1, shadowOf(main.tab().webView()).reloadInvocations)
    }

    @Test
    fun aMessagePageHidesTheTabsAndBackShowsThem() {
        val controller = launchMain().also { idle() }
        val main = controller.get()
        // A url that is not a tab route opens a message page, with the route put after # on the h5
        // app base.
        controller.pause().newIntent(Intent().putExtra("JMessageExtra", """{"n_extras":{"url":"/notice/detail?id=3"}}""")).resume()
        idle()
        val page = main.supportFragmentManager.findFragmentByTag("web_message_fragment") as WebMessageFragment
        val web = page.webView()
        assertEquals("https://h5.example/app-h5-prod/#/notice/detail?id=3", shadowOf(web).lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.settings.mixedContentMode)
        // The tabs stay hidden while the message page is open, and back shows them again and
        // destroys its WebView.
        assertEquals(View.GONE, main.bottomNav.visibility)
        main.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(View.VISIBLE, main.bottomNav.visibility)
        assertNull(main.supportFragmentManager.findFragmentByTag("web_message_fragment"))
        assertTrue(shadowOf(web).wasDestroyCalled())
    }

    @Test
    fun theVideoPlayerShowsAtThePagePositionAndPlaysItsUrlsInTurn() {
        val (_, live) = openLive()
        live.renderVideo("0", "http://v/1.mp4", "http://v/2.mp4")
        val player = live.player()
        val params = player.layoutParams as ConstraintLayout.LayoutParams
        assertEquals(View.VISIBLE, player.visibility)
        // Page values times the density of 3: x 10 gives a left margin of 30, y 20 gives a top
        // margin of 60, and height 150 gives 450. Width is not checked.
        assertEquals(listOf(30, 60, 450), listOf(params.leftMargin, params.topMargin, params.height))
        assertEquals("http://v/1.mp4", player.url)
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.currentState)

        // When the first URL completes, the player moves to the next one in the list and keeps
        // playing.
        player.onAutoCompletion()
        assertEquals("http://v/2.mp4", player.url)
        assertEquals(GSYVideoView.CURRENT_STATE_PLAYING, player.currentState)

        val speed = player.findViewById<TextView>(R.id.tv_speed_option)!!
        // One tap on the speed option moves it to 2X and sets the player speed to 2.
        speed.performClick()
        assertEquals("2X", speed.text.toString())
        assertEquals(2f, player.speed)

        // Share calls back into the page's jsHooks.onShare with 0 as the first argument.
        player.findViewById<View>(R.id.img_video_share)!!.performClick()
        assertTrue(shadowOf(live.webView()).lastEvaluatedJavascript.contains("jsHooks.onShare(0, function(result)"))

        // Fullscreen stretches the player to MATCH_PARENT height. Back first leaves fullscreen,
        // giving 450 again and keeping the live page.
        player.fullscreenButton.performClick()
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.layoutParams.height)
        live.requireActivity().onBackPressedDispatcher.onBackPressed()
        assertEquals(450, player.layoutParams.height)
        assertNotNull(live.requireActivity().supportFragmentManager.findFragmentById(R.id.new_web_container))
    }

    @Test
    fun liveTypeHidesSeekingAndAnEmptyListShowsNothing() {
        val (_, live) = openLive()
        // An empty URL list leaves the player hidden.
        live.renderVideo("0")
        assertEquals(View.GONE, live.player().visibility)

        // Type "1" removes seeking: speed, total time and start button are GONE and the progress
        // bar is INVISIBLE.
        live.renderVideo("1", "http://v/live.m3u8")
        val player = live.player()
        assertEquals(View.GONE, player.findViewById<View>(R.id.tv_speed_option)!!.visibility)
        assertEquals(View.GONE, player.findViewById<View>(R.id.total)!!.visibility)
        assertEquals(View.INVISIBLE, player.findViewById<View>(R.id.progress)!!.visibility)
        assertEquals(View.GONE, player.startButton.visibility)
    }

    @Test
    fun thePositionIsSavedOnStopAndRestoredOnPrepare() {
        val (controller, live) = openLive()
        live.renderVideo("0", "http://v/1.mp4")
        live.player().seekTo(5000)
        // Stopping the activity saves the position under the video URL as the MMKV key, 5000 after
        // seekTo(5000).
        controller.pause().stop()
        assertEquals(5000L, MMKV.defaultMMKV().getLong("http://v/1.mp4", 0))
        controller.restart().resume()
        idle()
        // Rendering the same URL again reads 5000 back from that key when the player prepares.
        live.renderVideo("0", "http://v/1.mp4")
        assertEquals(5000L, live.player().gsyVideoManager.currentPosition)
    }

    @Test
    fun leavingTheAppWhilePlayingEntersPictureInPictureWithAPlayPauseAction() {
        val (controller, live) = openLive()
        live.renderVideo("0", "http://v/1.mp4")
        val main = controller.get()
        // Leaving while a video plays puts the activity into picture-in-picture, and the mode
        // change hides the WebView.
        controller.userLeaving()
        assertTrue(main.isInPictureInPictureMode)
        main.onPictureInPictureModeChanged(true, Configuration())
        assertEquals(View.GONE, live.webView().visibility)

        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // FLAG_NO_CREATE returns only a PendingIntent that already exists with the same request
        // code, action and package, and null if there is none. Sending its saved intent acts like
        // tapping the play-pause action.
        val action = PendingIntent.getBroadcast(
            app, 101, Intent("com.example.myapp.ACTION_MEDIA_CONTROL").setPackage(app.packageName),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        )
        app.sendBroadcast(shadowOf(action).savedIntent)
        idle()
        // The broadcast switches playback from playing to paused.
        assertEquals(GSYVideoView.CURRENT_STATE_PAUSE, live.player().currentState)

        // Leaving picture-in-picture shows the WebView and the fullscreen button again.
        main.onPictureInPictureModeChanged(false, Configuration())
        assertEquals(View.VISIBLE, live.webView().visibility)
        assertEquals(View.VISIBLE, live.player().fullscreenButton.visibility)
    }
}
