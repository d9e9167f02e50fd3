/*
 * Checks launch routing and the end of web login, with MMKV as the shared token store.
 * SplashActivity starts WebLoginActivity while loginToken is unset and MainActivity once it holds
 * a value. The login page reports loginSuccess through RAJSBridge, and only a message that carries
 * a token stores it and opens MainActivity.
 */
package com.example.associations

import com.example.associations.ui.activity.MainActivity
import com.example.associations.ui.activity.SplashActivity
import com.example.associations.ui.activity.WebLoginActivity
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Launch routing and web login. */
class LaunchAndLoginTest : AppTest() {
    /**
     * Builds a new splash on each call and lets 1000 ms of looper time pass so its delayed routing
     * runs. Returns the class name it started, or null.
     */
    private fun splashOpens(): String? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(1000)
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun splashOpensLoginWithoutTokenAndMainWithToken() {
        assertEquals(WebLoginActivity::class.java.name, splashOpens())
        MMKV.defaultMMKV().encode("loginToken", "t1")
        assertEquals(MainActivity::class.java.name, splashOpens())
    }

    @Test
    fun loginSuccessStoresTokenAndOpensMain() {
        val controller = track(Robolectric.buildActivity(WebLoginActivity::class.java).setup())
        idle()
        val page = controller.get().supportFragmentManager.findFragmentByTag("web_login_fragment")!!
        assertEquals("https://app.example/app-h5-prod/#/login", shadowOf(page.webView()).lastLoadedUrl)

        // A loginSuccess message with no token changes nothing: no token is stored, no activity
        // starts and login stays open.
        page.bridge().postMessage("""{"handlerName":"loginSuccess","data":{}}""")
        idle()
        assertNull(AssociationsApplication.getInstance().currentToken)
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        assertFalse(controller.get().isFinishing)

        // With token "abc" the app's currentToken becomes "abc" and MainActivity starts.
        page.bridge().postMessage("""{"handlerName":"loginSuccess","data":{"token":"abc"}}""")
        idle()
        assertEquals("abc", AssociationsApplication.getInstance().currentToken)
        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component?.className)
    }
}
