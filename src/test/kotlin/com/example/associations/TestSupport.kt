package com.example.associations

import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.example.associations.utils.RAJSBridge
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Runs what is due on the main looper, after letting the given time pass. */
fun idle(millis: Long = 0) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}

/** The WebView of a WebFragment, WebLiveFragment or WebMessageFragment. */
fun Fragment.webView(): WebView = requireView().findViewById(R.id.webview)!!

/** The bridge object that the fragment registered on its WebView, as the page sees it. */
fun Fragment.bridge(): RAJSBridge = shadowOf(webView()).getJavascriptInterface("RAJSBridge") as RAJSBridge
