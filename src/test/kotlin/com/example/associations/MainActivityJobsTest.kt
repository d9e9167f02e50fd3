/*
 * Exercises how MainActivity reacts to intents and to its lifecycle. This covers notification
 * intents that carry JMessageExtra JSON, the notification-permission dialog, the back-press exit
 * guard and the keyboard insets on a tab page. Tests drive the activity through its controller
 * (pause, newIntent, resume) and move the Robolectric clock with idle, so delayed work runs at
 * known times. The isNotificationSet flag in MMKV is shared with launchMain, which sets it before
 * launch. Tests clear the flag by hand to make the next resume ask again.
 */
package com.example.associations

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.viewpager2.widget.ViewPager2
import com.example.associations.ui.activity.MainActivity
import com.example.associations.ui.fragment.WebFragment
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Notification open, notification permission, back and exit, keyboard. */
class MainActivityJobsTest : AppTest() {
    private val MainActivity.pager: ViewPager2 get() = findViewById(R.id.view_pager)!!

    private fun MainActivity.tab() = supportFragmentManager.findFragmentByTag("f2") as WebFragment

    /**
     * Builds an intent with no action, carrying the extra from which the activity reads
     * notification JSON.
     */
    private fun notification(json: String) = Intent().putExtra("JMessageExtra", json)

    @Test
    fun aNotificationForATabRouteSwitchesToThatTabOnResume() {
        val controller = launchMain().also { idle() }
        val main = controller.get()
        // One string is not valid JSON, and the other has n_extras with no url. Both are ignored:
        // the default tab 2 stays and no message page opens.
        for (bad in listOf("{n_extras:", """{"n_extras":{"id":"1"}}""")) {
            controller.pause().newIntent(notification(bad)).resume()
            idle()
            assertEquals(2, main.pager.currentItem)
            assertNull(main.supportFragmentManager.findFragmentByTag("web_message_fragment"))
        }
        // A url that is a tab route (/live) selects that tab, position 0, and does not open a
        // message page.
        controller.pause().newIntent(notification("""{"n_extras":{"url":"/live"},"n_title":"t"}""")).resume()
        idle()
        assertEquals(0, main.pager.currentItem)
        assertEquals(0, main.bottomNav.selectedItemId)
        assertNull(main.supportFragmentManager.findFragmentByTag("web_message_fragment"))

        // The notification is used up: later resumes keep the user's tab and ask again.
        main.bottomNav.selectedItemId = 3
        // Clearing the flag makes the next resume show the dialog, while the pager stays on tab 3.
        MMKV.defaultMMKV().putBoolean("isNotificationSet", false)
        controller.pause().resume()
        idle()
        assertEquals(3, main.pager.currentItem)
        assertTrue(latestDialog()!!.isShowing)
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog?

    @Test
    fun theNotificationDialogAsksUntilAnswered() {
        // With notificationAnswered false the flag is unset, so the dialog is already showing
        // after setup.
        val controller = launchMain(notificationAnswered = false)
        val main = controller.get()
        var dialog = latestDialog()!!
        assertTrue(dialog.isShowing)
        // The positive button requests POST_NOTIFICATIONS. The flag stays false until the request
        // is answered.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val request = generateSequence { shadowOf(main).nextStartedActivityForResult?.intent }
            .first { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), names)
        assertFalse(MMKV.defaultMMKV().getBoolean("isNotificationSet", false))
        shadowOf(main).receiveResult(
            request, Activity.RESULT_OK,
            Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(PackageManager.PERMISSION_DENIED))
        )
        // Any answer, even a denial, marks the question as answered, so the next resume makes no
        // new dialog and the latest dialog is still the old one.
        assertTrue(MMKV.defaultMMKV().getBoolean("isNotificationSet", false))
        controller.pause().resume()
        assertEquals(dialog, latestDialog())

        MMKV.defaultMMKV().putBoolean("isNotificationSet", false)
        controller.pause().resume()
        dialog = latestDialog()!!
        // After the flag is cleared again, the negative button also marks it answered and
        // dismisses the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(MMKV.defaultMMKV().getBoolean("isNotificationSet", false))
        assertFalse(dialog.isShowing)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        val controller = launchMain().also { idle() }
        val main = controller.get()
        val web = main.tab().webView()
        // Marks the tab's page as finished loading before back is pressed.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        controller.pause().resume()

        // The first press only shows the exit hint toast.
        main.onBackPressedDispatcher.onBackPressed()
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        // 2001 ms have passed, so the first press has run out of its two-second window and this
        // press counts as a new first press.
        idle(2001)
        main.onBackPressedDispatcher.onBackPressed()
        assertFalse(main.isFinishing)
        // 1500 ms is inside the two-second window, so this second press finishes the activity.
        idle(1500)
        main.onBackPressedDispatcher.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun theKeyboardSizesThePageSpacerAndScrollsTheInput() {
        val main = launchMain().get().also { idle() }
        val page = main.tab()
        val spacer = page.requireView().findViewById<View>(R.id.web_space_bottom)!!
        val navHeight = main.bottomNav.height
        assertTrue(navHeight > 0)
        // Sends insets with only an IME part of the given bottom height, as the system does when
        // the keyboard opens or closes.
        fun ime(height: Int, visible: Boolean) = ViewCompat.dispatchApplyWindowInsets(
            page.requireView(),
            WindowInsetsCompat.Builder().setInsets(WindowInsetsCompat.Type.ime(), Insets.of(0, 0, 0, height))
                .setVisible(WindowInsetsCompat.Type.ime(), visible).build()
        )
        ime(1000, true)
        // The keyboard also covers the bottom nav, so the spacer gets the rest. For example, a
        // 1000 px keyboard with nav height h gives a spacer of 1000 - h.
        assertEquals(1000 - navHeight, spacer.layoutParams.height)
        // The scroll-into-view script is checked only after 50 ms of looper time, because it is
        // not evaluated straight away.
        idle(50)
        assertTrue(shadowOf(page.webView()).lastEvaluatedJavascript.contains("scrollIntoView"))

        // Closing the keyboard sets the spacer to zero and calls the page's restore function. The
        // && guard makes that call do nothing if the page never defined the function.
        ime(0, false)
        idle()
        assertEquals(0, spacer.layoutParams.height)
        assertEquals(
            "window.__restorePaddingBottom__ && window.__restorePaddingBottom__();",
            shadowOf(page.webView()).lastEvaluatedJavascript
        )
    }
}
