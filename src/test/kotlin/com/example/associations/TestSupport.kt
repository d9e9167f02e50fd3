package com.example.associations

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.media3.session.MediaSessionService
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import cn.jpush.android.api.JPushInterface
import com.example.associations.media.MusicService
import com.example.associations.ui.activity.MainActivity
import com.example.associations.utils.RAJSBridge
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.mmkv.MMKV
import java.net.URI
import java.time.Duration
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/** Runs what is due on the main looper, after letting the given time pass. */
fun idle(millis: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

/**
 * Lets time pass in 10 ms steps until the condition holds. Network answers arrive on other threads,
 * and the player's thread only moves on when the (Robolectric) clock does.
 */
fun waitFor(condition: () -> Boolean) {
    repeat(2000) {
        idle(10)
        if (condition()) return
        Thread.sleep(10)
    }
    fail("condition not met in time")
}

/** The WebView of a WebFragment, WebLiveFragment or WebMessageFragment. */
fun Fragment.webView(): WebView = requireView().findViewById(R.id.webview)!!

/** The bridge object that the fragment registered on its WebView, as the page sees it. */
fun Fragment.bridge(): RAJSBridge = shadowOf(webView()).getJavascriptInterface("RAJSBridge") as RAJSBridge

val MainActivity.bottomNav: BottomNavigationView get() = findViewById(R.id.bottom_navigation_view)!!

/** The stand-in backend of this test JVM; RetrofitClient is pointed at it before its first use. */
object TestBackend {
    var server = BackendStandIn().start().also { System.setProperty("associations.baseUrl", it.baseUrl) }

    /** Runs the block while nothing answers at the backend's address. */
    fun whileDown(block: () -> Unit) {
        val port = URI(server.baseUrl).port
        server.stop()
        try {
            block()
        } finally {
            server = BackendStandIn(port = port).start()
        }
    }
}

/** Each test starts with a fresh EventBus and no push registration, and ends its activities. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private val controllers = mutableListOf<ActivityController<*>>()
    private var musicService: ServiceController<MusicService>? = null

    @Before
    fun resetGlobals() {
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        JPushInterface.registrationId = ""
    }

    @After
    fun closeActivities() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        musicService?.destroy()
    }

    /** The system's part in binding: MainActivity's MediaController reaches the MusicService session. */
    fun bindMusicService(): MusicService {
        musicService?.let { return it.get() }
        val app = ApplicationProvider.getApplicationContext<Application>()
        val component = ComponentName(app, MusicService::class.java)
        val service = Robolectric.buildService(MusicService::class.java).create().also { musicService = it }.get()
        val binder = service.onBind(Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(component))
        shadowOf(app).setComponentNameAndServiceForBindService(component, binder)
        return service
    }

    fun <T : android.app.Activity> track(controller: ActivityController<T>) = controller.also { controllers.add(it) }

    /** MainActivity logged in (notification question answered unless told), its tabs fetched from the backend. */
    fun launchMain(
        intent: Intent? = null,
        waitForTabs: Boolean = true,
        notificationAnswered: Boolean = true
    ): ActivityController<MainActivity> {
        TestBackend.server
        MMKV.defaultMMKV().encode("loginToken", "token")
        MMKV.defaultMMKV().putBoolean("isNotificationSet", notificationAnswered)
        val service = bindMusicService()
        val controller = track(Robolectric.buildActivity(MainActivity::class.java, intent).setup())
        waitFor { service.sessions.any { it.connectedControllers.isNotEmpty() } }
        if (waitForTabs) waitFor { controller.get().bottomNav.menu.size() > 0 }
        return controller
    }
}
