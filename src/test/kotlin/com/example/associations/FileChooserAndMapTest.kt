/*
 * Drives the web pages' file chooser and link routing by calling the WebChromeClient and
 * WebViewClient that the app set on a page's WebView. Each test launches MainActivity with
 * launchMain, reads the intent the activity started from its Robolectric shadow, and answers it
 * with receiveResult. The same checks run on the tab at position 2 and on the live page that an
 * openInWebView bridge message adds to new_web_container. Each chooser call is answered before the
 * next one opens, so every nextStartedActivityForResult read takes the intent of the call just
 * made.
 */
package com.example.associations

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.example.associations.ui.activity.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The web file chooser (tab page and live page) and map links and links to other origins. */
class FileChooserAndMapTest : AppTest() {
    /**
     * Looked up on each access. Its shadow holds the granted permissions and the package manager
     * that the tests below change.
     */
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, so this is
     * the page at position 2, the tab selected by default.
     */
    private fun MainActivity.tab() = supportFragmentManager.findFragmentByTag("f2")!!

    /**
     * Opens the live page the way a web page would, through the tab's bridge. idle() runs what the
     * message queued on the main looper, so the fragment is attached before findFragmentById looks
     * it up.
     */
    private fun MainActivity.livePage(): Fragment {
        tab().bridge().postMessage("""{"handlerName":"openInWebView","data":{"url":"https://h5.example/live/7"}}""")
        idle()
        return supportFragmentManager.findFragmentById(R.id.new_web_container)!!
    }

    /** What the page's file input receives. */
    private class PageCallback : ValueCallback<Array<Uri>> {
        /**
         * Needed because value is null both when the page got a null answer (a cancel or refusal)
         * and when it got no answer at all.
         */
        var answered = false
        var value: Array<Uri>? = null
        override fun onReceiveValue(value: Array<Uri>?) {
            answered = true
            this.value = value
        }
    }

    /**
     * Calls the page's WebChromeClient as the WebView would for an image file input, and capture
     * picks the camera path. createIntent returns an empty Intent, so the action and type checked
     * later do not come from these params.
     */
    private fun Fragment.chooseFile(capture: Boolean): PageCallback {
        val params = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = capture
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent()
        }
        // A new callback for each call, so an answer meant for an earlier chooser cannot pass a
        // later check.
        return PageCallback().also { shadowOf(webView()).webChromeClient.onShowFileChooser(webView(), it, params) }
    }

    /** The system answers the permission request that the page's camera input caused. */
    private fun MainActivity.answerCameraRequest(granted: Boolean) {
        // Robolectric records requestPermissions as a started activity for result with
        // ACTION_REQUEST_PERMISSIONS. The sequence takes queued intents until that one comes, and
        // first throws NoSuchElementException if the queue runs out.
        val request = generateSequence { shadowOf(this).nextStartedActivityForResult?.intent }
            .first { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), names)
        // Granting on the shadow application makes later permission checks agree with the result
        // delivered below.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The result carries the same names plus a matching int array of results, which is the
        // form the activity's permission callback reads.
        shadowOf(this).receiveResult(
            request, Activity.RESULT_OK,
            Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(result))
        )
    }

    /**
     * Three rounds on one page: a single pick that comes back as Intent data, two picks that come
     * back as ClipData, and a cancel.
     */
    private fun MainActivity.checkFileChooser(page: Fragment) {
        val picked = Uri.parse("content://media/images/1")
        var callback = page.chooseFile(capture = false)
        var started = shadowOf(this).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, started.action)
        assertEquals("image/*", started.type)
        shadowOf(this).receiveResult(started, Activity.RESULT_OK, Intent().setData(picked))
        assertArrayEquals(arrayOf(picked), callback.value)

        callback = page.chooseFile(capture = false)
        started = shadowOf(this).nextStartedActivityForResult.intent
        val two = Uri.parse("content://media/images/2")
        // newRawUri makes picked the first item and addItem appends two, so the expected order is
        // picked, then two.
        val clip = ClipData.newRawUri("", picked).apply { addItem(ClipData.Item(two)) }
        shadowOf(this).receiveResult(started, Activity.RESULT_OK, Intent().apply { clipData = clip })
        assertArrayEquals(arrayOf(picked, two), callback.value)

        callback = page.chooseFile(capture = false)
        // A cancel with no data intent still has to call the callback, with null. answered tells
        // this apart from no call at all.
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(callback.answered)
        assertNull(callback.value)
    }

    @Test
    fun theGalleryAnswersTheTabPageAndTheLivePage() {
        val main = launchMain().get().also { idle() }
        // The same three rounds have to pass on the tab page and on the live page opened over it.
        main.checkFileChooser(main.tab())
        main.checkFileChooser(main.livePage())
    }

    @Test
    fun theCameraAsksForPermissionAndAnswersThePhotoOrNull() {
        val main = launchMain().get().also { idle() }
        // First round: camera permission is refused and the page gets null.
        var callback = main.tab().chooseFile(capture = true)
        main.answerCameraRequest(granted = false)
        assertTrue(callback.answered)
        assertNull(callback.value)

        // Second round: permission is granted, so the activity goes on to start
        // ACTION_IMAGE_CAPTURE.
        callback = main.tab().chooseFile(capture = true)
        main.answerCameraRequest(granted = true)
        val camera = generateSequence { shadowOf(main).nextStartedActivityForResult?.intent }
            .first { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        // The camera writes to a Uri from the app's provider authority.
        val output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
        assertEquals("com.example.associations.provider", output.authority)
        // RESULT_OK with no data. The page gets one file: Uri ending in .jpg, not the provider Uri
        // handed to the camera.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null)
        val photo = callback.value!!.single()
        assertEquals("file", photo.scheme)
        assertTrue(photo.path!!.endsWith(".jpg"))
    }

    @Test
    fun mapLinksAndOtherOriginsOpenOutsideAndSameOriginLinksLoad() {
        val main = launchMain().get().also { idle() }
        val web = main.tab().webView()
        val client = shadowOf(web).webViewClient
        // A main-frame GET request with a user gesture, so only the URL changes between calls.
        fun request(url: String) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A fake map app that handles ACTION_VIEW geo: URIs, so the geo link below resolves to an
        // activity.
        val mapApp = ComponentName("com.maps", "com.maps.Open")
        shadowOf(app.packageManager).addActivityIfNotPresent(mapApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            mapApp, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("geo") }
        )
        // A geo link is handled by the app (true) and passed on unchanged as ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(web, request("geo:39.9,116.4")))
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("geo:39.9,116.4", opened.dataString)

        // Nothing is registered for amap:, so the link is still handled, but nothing starts and
        // the no-map-app toast shows.
        assertTrue(client.shouldOverrideUrlLoading(web, request("amap://navi?lat=1")))
        assertNull(shadowOf(main).nextStartedActivity)
        assertEquals("未找到相应的地图应用来处理此请求。", ShadowToast.getTextOfLatestToast())

        // Same origin as the tab (h5.example), so it is not overridden and the WebView loads it
        // itself.
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://h5.example/page")))
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.settings.mixedContentMode)

        // Other-origin links resolve only once something handles https. Each page has its own
        // WebViewClient, and each one must send the URL out.
        val browser = ComponentName("com.browser", "com.browser.Open")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            browser, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") }
        )
        for (page in listOf(main.tab(), main.livePage())) {
            val pageClient = shadowOf(page.webView()).webViewClient
            assertTrue(pageClient.shouldOverrideUrlLoading(page.webView(), request("https://other.example/page")))
            assertEquals("https://other.example/page", shadowOf(main).nextStartedActivity.dataString)
        }
    }
}
