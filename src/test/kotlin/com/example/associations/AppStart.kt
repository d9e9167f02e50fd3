package com.example.associations

import com.example.associations.ui.activity.SplashActivity
import com.example.associations.ui.activity.WebLoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command (kept out of the test run): Robolectric plays the host. It creates the
 * Application and SplashActivity, lets the splash second pass, then does the login page's part.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("screen: SplashActivity")
        idle(1000)
        val login = Robolectric.buildActivity(WebLoginActivity::class.java, shadowOf(splash).nextStartedActivity)
            .setup().get()
        idle()
        val page = login.supportFragmentManager.findFragmentByTag("web_login_fragment")!!
        println("screen: WebLoginActivity, page: ${shadowOf(page.webView()).lastLoadedUrl}")

        page.bridge().postMessage("""{"handlerName":"loginSuccess","data":{"token":"start-token"}}""")
        idle()
        println("screen after login: ${shadowOf(login).nextStartedActivity.component?.shortClassName}")
    }
}
