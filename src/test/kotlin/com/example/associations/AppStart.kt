package com.example.associations

import com.example.associations.ui.activity.MainActivity
import com.example.associations.ui.activity.SplashActivity
import com.example.associations.ui.activity.WebLoginActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command (kept out of the test run): Robolectric plays the host. It creates the
 * Application and SplashActivity, lets the splash second pass, then does the login page's part and
 * opens the main screen against the stand-in backend.
 */
class AppStart : AppTest() {
    @Test
    fun start() {
        println("backend stand-in: ${TestBackend.server.baseUrl}")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("screen: SplashActivity")
        idle(1000)
        val login = track(Robolectric.buildActivity(WebLoginActivity::class.java, shadowOf(splash).nextStartedActivity).setup()).get()
        idle()
        val page = login.supportFragmentManager.findFragmentByTag("web_login_fragment")!!
        println("screen: WebLoginActivity, page: ${shadowOf(page.webView()).lastLoadedUrl}")

        page.bridge().postMessage("""{"handlerName":"loginSuccess","data":{"token":"start-token"}}""")
        idle()
        val next = shadowOf(login).nextStartedActivity
        println("screen after login: ${next.component?.shortClassName}")

        bindMusicService()
        val main = track(Robolectric.buildActivity(MainActivity::class.java, next).setup()).get()
        waitFor { main.bottomNav.menu.size() > 0 }
        val menu = main.bottomNav.menu
        println("tabs: " + (0 until menu.size()).joinToString(", ") { menu.getItem(it).title.toString() })
        println("selected tab: ${menu.findItem(main.bottomNav.selectedItemId).title}")
        for (i in 0 until menu.size()) {
            main.bottomNav.selectedItemId = i
            idle()
            val tab = main.supportFragmentManager.findFragmentByTag("f$i")!!
            println("  ${menu.getItem(i).title}: ${shadowOf(tab.webView()).lastLoadedUrl}")
        }
    }
}
