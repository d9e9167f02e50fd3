/*
 * Robolectric tests that drive the tab page's bridge inside MainActivity with JSON messages and
 * check each handler's effect. The checks cover answers evaluated back into the page, the
 * clipboard, the stored token, started or stopped components, fragments, the star icon and
 * EventBus posts. Answers are read from the WebView's last evaluated script, after its
 * RAJSBridge._handleMessageFromNative wrapper is stripped so the JSON can be parsed. EventRecorder
 * collects the events the bridge posts, in order.
 */
package com.example.associations

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.test.core.app.ApplicationProvider
import com.example.associations.media.MusicService
import com.example.associations.model.JsEvent
import com.example.associations.model.RenderVideoPlayerEvent
import com.example.associations.ui.activity.MainActivity
import com.example.associations.ui.activity.WebLoginActivity
import com.example.associations.ui.fragment.WebFragment
import com.example.associations.ui.fragment.WebLiveFragment
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Records what the bridge posts. */
class EventRecorder {
    val events = mutableListOf<Any>()

    @Subscribe
    fun onJsEvent(event: JsEvent) {
        events.add(event)
    }

    @Subscribe
    fun onVideo(event: RenderVideoPlayerEvent) {
        events.add(event)
    }
}

/** Each bridge handler as the tab page calls it through MainActivity. */
@Config(qualifiers = "xxhdpi")
class BridgeTest : AppTest() {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    private fun MainActivity.tab() = supportFragmentManager.findFragmentByTag("f2") as WebFragment

    private fun WebFragment.lastJs() = shadowOf(webView()).lastEvaluatedJavascript

    /** The message of the last RAJSBridge._handleMessageFromNative(...) call the app evaluated. */
    private fun WebFragment.answer() =
        JSONObject(lastJs()!!.removePrefix("RAJSBridge._handleMessageFromNative(").removeSuffix(")"))

    private fun MainActivity.star(): ImageView = findViewById(R.id.img_star)!!

    @Test
    fun copyToClipboardPageInitAndUnknownHandlersAnswerThePage() {
        val tab = launchMain().get().also { idle() }.tab()
        tab.bridge().postMessage("""{"handlerName":"copyToClipboard","data":{"text":"hello"}}""")
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("hello", clipboard.primaryClip!!.getItemAt(0).text)

        // pageInit answers under the page's callbackId with code 200 and the heights of the status
        // and navigation bars in CSS pixels.
        tab.bridge().postMessage("""{"handlerName":"pageInit","callbackId":"cb_1"}""")
        val res = app.resources
        // xxhdpi gives density 3, so the expected CSS height is the pixel size divided by 3. For
        // example, 72 px would give 24.
        val css = { name: String -> res.getDimensionPixelSize(res.getIdentifier(name, "dimen", "android")) / 3.0 }
        var answer = tab.answer()
        assertEquals("cb_1", answer.getString("responseId"))
        assertEquals(200, answer.getJSONObject("responseData").getInt("code"))
        assertEquals(css("status_bar_height"), answer.getJSONObject("responseData").getDouble("nativeStatusBarHeight"), 0.001)
        assertEquals(css("navigation_bar_height"), answer.getJSONObject("responseData").getDouble("nativeBottomSafeAreaInset"), 0.001)

        // An unregistered handler name still gets an answer under its callbackId: code 500 and a
        // message that names the handler.
        tab.bridge().postMessage("""{"handlerName":"shareTo","callbackId":"cb_2"}""")
        answer = tab.answer()
        assertEquals("cb_2", answer.getString("responseId"))
        assertEquals(500, answer.getJSONObject("responseData").getInt("code"))
        assertEquals("Unknown handler: shareTo", answer.getJSONObject("responseData").getString("message"))
        // A truncated message must not replace that answer with a script that lacks cb_2.
        tab.bridge().postMessage("""{"handlerName":""")
        assertTrue(tab.lastJs()!!.contains("cb_2"))
    }

    @Test
    fun logoutClearsTokenAndWebDataStopsMusicAndOpensLogin() {
        val main = launchMain().get().also { idle() }
        val tab = main.tab()
        // logout empties the stored token, clears the WebView's history, stops MusicService and
        // opens WebLoginActivity.
        tab.bridge().postMessage("""{"handlerName":"logout"}""")
        assertEquals("", AssociationsApplication.getInstance().currentToken)
        assertTrue(shadowOf(tab.webView()).wasClearHistoryCalled())
        assertEquals(MusicService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        assertEquals(WebLoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }

    @Test
    fun openInWebViewShowsTheLivePageAndNavigateBackClosesIt() {
        val main = launchMain().get().also { idle() }
        // A song is started first, so the test can see the live page remove the player fragment.
        main.tab().bridge().postMessage("""{"handlerName":"playAudio","data":{"id":1,"name":"Song","url":"http://x/a.mp3","isCollect":false}}""")
        idle()
        main.tab().bridge().postMessage("""{"handlerName":"openInWebView","data":{"url":"https://h5.example/live/7"}}""")
        idle()
        assertNull(main.supportFragmentManager.findFragmentByTag("audio_player_tag"))
        val live = main.supportFragmentManager.findFragmentById(R.id.new_web_container) as WebLiveFragment
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.new_web_container)!!.visibility)
        assertEquals("https://h5.example/live/7", shadowOf(live.webView()).lastLoadedUrl)

        // navigateBack with toSuper false closes the live page, which leaves the container empty.
        live.bridge().postMessage("""{"handlerName":"navigateBack","data":{"toSuper":false}}""")
        idle()
        assertNull(main.supportFragmentManager.findFragmentById(R.id.new_web_container))
    }

    @Test
    fun toggleFavoritesFlipTheCurrentSongsStar() {
        val main = launchMain().get().also { idle() }
        val bridge = main.tab().bridge()
        // With no current song, the toggle changes nothing and currentAudioData stays null.
        bridge.postMessage("""{"handlerName":"toggleFavSong","data":{"result":true}}""")
        assertNull(main.currentAudioData)

        bridge.postMessage("""{"handlerName":"playAudio","data":{"id":1,"name":"Song","url":"http://x/a.mp3","isCollect":false}}""")
        idle()
        // toggleFavSong with result true marks the current song as collected and swaps the star
        // icon.
        bridge.postMessage("""{"handlerName":"toggleFavSong","data":{"result":true}}""")
        assertEquals(true, main.currentAudioData?.isCollect)
        assertEquals(R.drawable.ic_star_collected, shadowOf(main.star().drawable).createdFromResId)
        // toggleFavArticle, whose data is a bare boolean, leaves the current song uncollected with
        // the uncollected star.
        bridge.postMessage("""{"handlerName":"toggleFavArticle","data":true}""")
        assertEquals(false, main.currentAudioData?.isCollect)
        assertEquals(R.drawable.ic_star_uncollected, shadowOf(main.star().drawable).createdFromResId)
    }

    @Test
    fun audioAndVideoHandlersPostTheirEvents() {
        val main = launchMain().get().also { idle() }
        // Registered after launch, so only events from the calls below are recorded.
        val recorder = EventRecorder().also { EventBus.getDefault().register(it) }
        val bridge = main.tab().bridge()
        bridge.postMessage("""{"handlerName":"playAudio","data":{"id":1,"name":"A"}}""")
        // nextSong with isForced true is recorded as a play event, just like playAudio. With
        // isForced false, it is recorded as a queue event.
        bridge.postMessage("""{"handlerName":"nextSong","data":{"id":2,"name":"B","isForced":true}}""")
        bridge.postMessage("""{"handlerName":"nextSong","data":{"id":3,"name":"C","isForced":false}}""")
        // lastSong with null data posts no event, as the expected list shows.
        bridge.postMessage("""{"handlerName":"lastSong","data":null}""")
        bridge.postMessage("""{"handlerName":"renderVideoPlayer","data":{"position":{"x":0,"y":10,"width":300,"height":200},"resourceURL":["http://v/1.mp4"]}}""")
        val kinds = recorder.events.map {
            when (it) {
                is JsEvent.PlayAudioEvent -> "play ${it.data.id}"
                is JsEvent.AllAudioEvent -> "queue ${it.data.id}"
                is RenderVideoPlayerEvent -> "video ${it.data.resourceURL} type ${it.data.type}"
                else -> it.toString()
            }
        }
        // The renderVideoPlayer event carries the URL list, and its type is 0 when the message
        // gives none.
        assertEquals(listOf("play 1", "play 2", "queue 3", "video [http://v/1.mp4] type 0"), kinds)
        // Unregistered so the recorder does not outlive the test. The stored login token is still
        // set after all these calls.
        EventBus.getDefault().unregister(recorder)
        assertTrue(MMKV.defaultMMKV().decodeString("loginToken")!!.isNotEmpty())
    }
}
