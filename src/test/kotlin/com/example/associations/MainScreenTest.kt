/*
 * Checks MainActivity's main screen against the test backend. This covers the tab list fetched
 * over the network, tab switching between ViewPager2 and BottomNavigationView, the registration-id
 * display behind repeated taps, push registration storage and upload, the login check on resume,
 * and EventBus events from pages. Network answers arrive on other threads, so checks on them go
 * through waitFor, which moves the Robolectric clock in 10 ms steps. NATIVE graphics mode makes
 * icon bitmaps real, so their pixel colours can be sampled.
 */
package com.example.associations

import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.MenuItem
import android.view.View
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.example.associations.model.PageFinishedEvent
import com.example.associations.model.RefreshWebviewEvent
import com.example.associations.push.JPushReceiver
import com.example.associations.ui.activity.MainActivity
import com.example.associations.ui.activity.WebLoginActivity
import com.example.associations.ui.fragment.WebFragment
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Tabs from the backend, tab switching, registration id taps, push registration, page state. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainScreenTest : AppTest() {
    private val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * ViewPager2's adapter tags page fragments "f" plus position.
     */
    private fun MainActivity.page(position: Int) = supportFragmentManager.findFragmentByTag("f$position") as WebFragment

    private val MainActivity.pager: ViewPager2 get() = findViewById(R.id.view_pager)!!

    /** The colour in the middle of a menu item's icon, once Glide has set it. */
    private fun MenuItem.iconColor(): Int? = (icon as? BitmapDrawable)?.bitmap?.let { it.getPixel(it.width / 2, it.height / 2) }

    @Test
    fun tabsComeFromTheBackendSortedWithTheDefaultSelected() {
        val main = launchMain().get()
        val menu = main.bottomNav.menu
        // Titles come in sorted order, and item ids match positions, so selectedItemId 2 is the
        // third tab, the one the pager shows.
        assertEquals(listOf("教会", "消息", "工具", "牧养", "我的"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertEquals(2, main.pager.currentItem)
        assertEquals(2, main.bottomNav.selectedItemId)
        idle()
        assertEquals("https://h5.example/app-h5-prod/#/tools", shadowOf(main.page(2).webView()).lastLoadedUrl)
    }

    @Test
    fun anUnreachableBackendLeavesTheScreenWithoutTabs() {
        // With the backend down, the tab request fails. About 500 ms of real and looper time (50
        // rounds of idle plus a 10 ms sleep) pass, and there are still no tabs while the activity
        // stays open.
        TestBackend.whileDown {
            val main = launchMain(waitForTabs = false).get()
            repeat(50) { idle(); Thread.sleep(10) }
            assertEquals(0, main.bottomNav.menu.size())
            assertFalse(main.isFinishing)
        }
    }

    @Test
    fun tappingATabShowsItsPageAndItsSelectedIcon() {
        val main = launchMain().get()
        val menu = main.bottomNav.menu
        // Opaque ARGB colours for selected and unselected icons. The icons load asynchronously, so
        // the check goes through waitFor.
        val red = 0xFFF54041.toInt()
        val grey = 0xFF9E9E9E.toInt()
        waitFor { menu.getItem(2).iconColor() == red && menu.getItem(0).iconColor() == grey }

        // Setting selectedItemId acts like a tap: the pager moves to item 0 and loads its page.
        main.bottomNav.selectedItemId = 0
        idle()
        assertEquals(0, main.pager.currentItem)
        assertEquals("https://h5.example/app-h5-prod/#/live", shadowOf(main.page(0).webView()).lastLoadedUrl)
        waitFor { menu.getItem(0).iconColor() == red && (1 until menu.size()).all { menu.getItem(it).iconColor() == grey } }
    }

    @Test
    fun eightQuickTapsOnTheFirstTabShowAndCopyTheRegistrationId() {
        // Registering before launch means the id is already known when the taps come.
        JPushReceiver().onRegister(context, "reg-5")
        val main = launchMain().get()
        // Seven taps at 400 ms spacing, then a 200 ms pause, give no toast.
        repeat(7) { main.bottomNav.selectedItemId = 0; idle(400) }
        idle(200)
        assertNull(ShadowToast.getTextOfLatestToast())
        // Seven more taps plus an eighth show the id in a toast and copy only the id to the
        // clipboard.
        repeat(7) { main.bottomNav.selectedItemId = 0; idle(400) }
        main.bottomNav.selectedItemId = 0
        assertEquals("极光注册id: reg-5", ShadowToast.getTextOfLatestToast())
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("reg-5", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun aRegistrationIdIsStoredAndPostedToTheBackendOnResume() {
        val controller = launchMain()
        // An empty registration id is ignored, and nothing is stored under
        // associations_register_id.
        JPushReceiver().onRegister(context, "")
        idle()
        assertNull(MMKV.defaultMMKV().decodeString("associations_register_id"))

        JPushReceiver().onRegister(context, "reg-6")
        idle()
        assertEquals("reg-6", MMKV.defaultMMKV().decodeString("associations_register_id"))
        // The stored id is posted to the backend on resume, off the main thread, so the test waits
        // for the server's recorded ids.
        controller.pause().resume()
        waitFor { "reg-6" in TestBackend.server.registeredIds }
    }

    @Test
    fun resumeWithoutATokenOpensTheLoginPage() {
        val controller = launchMain()
        // An empty token counts as logged out, so the next resume starts WebLoginActivity.
        MMKV.defaultMMKV().encode("loginToken", "")
        controller.pause().resume()
        assertEquals(WebLoginActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component?.className)
    }

    @Test
    fun pageFinishedShowsTabsOnlyOnFirstLevelPagesAndRefreshReloadsTheTab() {
        val main = launchMain().get()
        idle()
        // A detail route under the tools tab hides the bottom nav. The tab's own route with only a
        // query shows the nav again.
        EventBus.getDefault().post(PageFinishedEvent("https://h5.example/app-h5-prod/#/tools/detail?id=1"))
        assertEquals(View.GONE, main.bottomNav.visibility)
        EventBus.getDefault().post(PageFinishedEvent("https://h5.example/app-h5-prod/#/tools?from=detail"))
        assertEquals(View.VISIBLE, main.bottomNav.visibility)

        val web = main.page(2).webView()
        // Read before posting, so the check is for exactly one more reload of the tab's WebView.
        val reloads = shadowOf(web).reloadInvocations
        EventBus.getDefault().post(RefreshWebviewEvent())
        assertEquals(reloads + 1, shadowOf(web).reloadInvocations)
    }
}
