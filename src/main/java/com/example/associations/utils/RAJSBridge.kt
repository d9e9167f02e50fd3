/*
 * Connects a WebView page with native code through a JSON message bridge. Page script calls
 * RAJSBridge.invoke, which serializes handlerName, data and an optional callbackId into
 * postMessage; handleMessage routes by name to a handler that decodes data with the shared Json
 * instance and mostly forwards the result as an EventBus event. Replies travel through
 * sendResponse and sendMessageToJS, which call the page's _handleMessageFromNative with a
 * responseId equal to the callbackId, and callJavaScript uses the same path to call page hooks.
 * The page half of the protocol comes from getJSBridgeCode and must be present in the page before
 * native messages can be dispatched there.
 */
package com.example.associations.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebStorage
import android.webkit.WebView
import com.elvishew.xlog.XLog
import com.example.associations.model.AudioData
import com.example.associations.model.CopyToClipboardData
import com.example.associations.model.JsBridgeMessage
import com.example.associations.model.JsEvent
import com.example.associations.model.LoginSuccessData
import com.example.associations.model.NavigateBackData
import com.example.associations.model.OpenInWebviewData
import com.example.associations.model.RenderVideoPlayerEvent
import com.example.associations.model.ToggleFavSongData
import com.example.associations.model.VideoData
import com.example.associations.ui.util.StringUtil
import com.tencent.mmkv.MMKV
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.decodeFromJsonElement
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * JavaScript桥接类
 * 用于处理WebView与JavaScript之间的交互
 */
class RAJSBridge(
    private val context: Context,
    private val webView: WebView
) {
    private val responseCallbacks = mutableMapOf<String, (Any?) -> Unit>()
    private var uniqueId = 1

    /**
     * Shared decoder for every handler: ignoreUnknownKeys lets the page send fields the model
     * classes lack, explicitNulls = false lets absent keys decode as null for nullable properties,
     * and isLenient accepts relaxed JSON such as unquoted strings.
     */
    val json = Json {
        explicitNulls = false
        isLenient = true  // 更宽松的解析
        ignoreUnknownKeys = true
    }

    /**
     * 处理来自JavaScript的消息
     */
    @JavascriptInterface
    fun postMessage(messageJson: String) {
        // Declared outside the try so the catch block can still answer once the envelope has been
        // decoded; if decoding the envelope itself throws, it stays null and sendErrorResponse
        // sends nothing.
        var callbackId: String? = null
        try {
            val message = json.decodeFromString<JsBridgeMessage>(messageJson)
            callbackId = message.callbackId
            handleMessage(message.handlerName, message.data, message.callbackId)
        } catch (e: Exception) {
            e.printStackTrace()
            // 处理失败（例如数据无法解析）时也回应 JS，回调不会一直等待
            sendErrorResponse(callbackId, e.message ?: e.toString())
        }
    }

    /**
     * Called from postMessage on the thread the WebView uses for JavaScript interface calls, not
     * the main thread, so handlers that touch the WebView hop to the UI thread. Every matched name
     * counts as handled even when its handler catches and logs a decode error, so only exceptions
     * that escape a handler (renderVideoPlayer, playAudio, updateSong) reach postMessage and
     * return to the page as code 500.
     */
    private fun handleMessage(handlerName: String, data: JsonElement?, callbackId: String?) {
        XLog.e("handleMessgae == $handlerName")

        // 处理不同的 handlerName
        val handled = when (handlerName) {
            "copyToClipboard" -> {
                copyToClipboard(data)
                true
            }
            "loginSuccess" -> {
                handleLoginSuccess(data)
                true
            }
            "toggleFavSong" -> {
                handleToggleFavSong(data)
                true
            }
            "toggleFavArticle" -> {
                handleToggleFavArticle(data)
                true
            }
            "logout" -> {
                handleLoginOut()
                true
            }
            "navigateBack" -> {
                handleNavigateBack(data)
                true
            }
            "pageInit" -> {
                handlePageInit(callbackId)
                true
            }
            "openInWebView" -> {
                handleOpenInWebView(data)
                true
            }
            "nextSong","lastSong"-> {
                updateSong(data,callbackId)
                true
            }
            "playAudio"-> {
                playAudio(data,callbackId)
                true
            }
            "renderVideoPlayer"-> {
                renderVideoPlayer(data,callbackId)
                true
            }

            else -> false
        }

        // 如果没有处理，尝试处理自定义逻辑
        if (!handled) {
            // Unmatched names go to handleCustomMessage, which returns false here, so the page
            // receives code 500 with "Unknown handler: <name>", but only when it supplied a
            // callbackId.
            val customHandled = handleCustomMessage(handlerName, data, callbackId)
            if (!customHandled) {
                // 如果还是没处理，发送错误响应
                sendErrorResponse(callbackId, "Unknown handler: $handlerName")
            }
        }
    }

    fun renderVideoPlayer(data: JsonElement?, callbackId: String?) {
        XLog.e("renderVideoPlayer$data")
        // A JSON null passes this check because JsonNull is a non-null JsonElement, so decoding it
        // as VideoData throws and postMessage answers with an error; a Kotlin null skips the event
        // and still gets success.
        if (data != null) {
            val data = json.decodeFromJsonElement<VideoData>(data)

            EventBus.getDefault().post(RenderVideoPlayerEvent(data))
        }
        // 发送响应
        sendResponse(callbackId, JSONObject().apply {
            put("code", 200)
            put("message", "success")
        })
    }

    fun playAudio(data: JsonElement?, callbackId: String?) {
        if (data != null) {
            val data = json.decodeFromJsonElement<AudioData>(data)

            EventBus.getDefault().post(JsEvent.PlayAudioEvent(data))
        }
        // 发送响应
        sendResponse(callbackId, JSONObject().apply {
            put("code", 200)
            put("message", "success")
        })
    }

    fun updateSong(data: JsonElement?, callbackId: String?) {
        // Unlike playAudio, a JSON null is excluded explicitly, so it is logged and still answered
        // with success instead of failing in the decoder.
        if (data !is JsonNull && data != null) {
            val data = json.decodeFromJsonElement<AudioData>(data)
            XLog.e("nextSong--$data")

            // Only isForced equal to false selects AllAudioEvent; any other value, including null
            // if the property allows it, posts PlayAudioEvent.
            if(data.isForced==false){
                EventBus.getDefault().post(JsEvent.AllAudioEvent(data))
            }else{
                EventBus.getDefault().post(JsEvent.PlayAudioEvent(data))
            }

        } else {
            XLog.e("nextSong--JsonNull $data")

        }
        // 发送响应
        sendResponse(callbackId, JSONObject().apply {
            put("code", 200)
            put("message", "success")
        })
    }

    fun updateArticle(data: JsonElement?, callbackId: String?) {
        // Returns early for a JSON null; otherwise decodes AudioData and posts PlayAudioEvent. It
        // never calls sendResponse, so the callbackId it receives gets no reply.
        if (data is JsonNull) {
            XLog.e("nextSong--JsonNull $data")
            return
        }
        if (data != null) {
            val data = json.decodeFromJsonElement<AudioData>(data)
            XLog.e("nextSong--$data")

            EventBus.getDefault().post(JsEvent.PlayAudioEvent(data))
        }
    }

    /**
     * 处理 pageInit 消息
     * 返回设备的状态栏和导航栏高度
     */
    private fun handlePageInit(callbackId: String?) {
        Log.e("handlePageInit","handlePageInit")
        // 获取状态栏和导航栏高度（像素）
        val nativeStatusBarHeight = DeviceUtil.getStatusBarHeight(context)
        // Heights are read in device pixels and converted with DeviceUtil so the page receives
        // values in its own CSS pixel units.
        val nativeStatusBarHeightCssPx = DeviceUtil.nativePx2cssPx(context, nativeStatusBarHeight)

        val navigationBarHeight = DeviceUtil.getNavigationBarHeight(context)
        val nativeBottomSafeAreaInsetCssPx = DeviceUtil.nativePx2cssPx(context, navigationBarHeight)

        XLog.e("nativeStatusBarHeight: $nativeStatusBarHeight---navigationBarHeight: $navigationBarHeight")
        XLog.e("statusBarHeightCssPx: $nativeStatusBarHeightCssPx---navigationBarHeightCssPx: $nativeBottomSafeAreaInsetCssPx")
        // 构建响应数据
        val responseData = JSONObject().apply {
            put("code", 200)
            put("nativeStatusBarHeight", nativeStatusBarHeightCssPx)
            put("nativeBottomSafeAreaInset", nativeBottomSafeAreaInsetCssPx)
        }

        // 发送响应给 JavaScript
        sendResponse(callbackId, responseData)
    }

    private fun handleToggleFavSong(data: JsonElement?) {
        data?.let {
            try {
                // A missing result is posted as false. Decode errors are only logged and no reply
                // is sent, since this handler receives no callbackId.
                val data = json.decodeFromJsonElement<ToggleFavSongData>(it)

                 XLog.e("handleToggleFavSong--$data")
                EventBus.getDefault().post(JsEvent.AudioCollectEvent(data.result?:false))
            } catch (e: Exception) {
                XLog.e(e)
            }
        }
    }

    private fun handleToggleFavArticle(data: JsonElement?) {
        data?.let {
            try {
                // The data must be a bare JSON boolean, e.g. data: true posts
                // AudioCollectEvent(true); an object such as {"result":true} fails here and is
                // only logged. Articles reuse the song collect event.
                val data = json.decodeFromJsonElement<Boolean>(it)

                XLog.e("handleToggelFavSong--$data")
                EventBus.getDefault().post(JsEvent.AudioCollectEvent(data))
            } catch (e: Exception) {
                XLog.e(e)
            }
        }
    }

    private fun handleLoginSuccess(data: JsonElement?) {
        data?.let {
            try {
                val result = json.decodeFromJsonElement<LoginSuccessData>(it)
                // WebView 相关操作需要在主线程执行
                (context as? Activity)?.runOnUiThread {
                    webView.visibility = View.GONE
                }

                //保存loginToken
                MMKV.defaultMMKV().encode("loginToken", result.token)
                // EventBus 是线程安全的，可以在任何线程使用
                EventBus.getDefault().post(JsEvent.LoginSuccessEvent(result))

            } catch (e: Exception) {
                XLog.e(e)
            }
        }
    }

    private fun handleLoginOut() {

        // The stored token is overwritten first; the logout event is posted inside the runnable,
        // so it fires only after clearing and only when context is an Activity.
        MMKV.defaultMMKV().encode("loginToken", "")
            (context as? Activity)?.runOnUiThread {
                clearWebViewData(webView,context)
                EventBus.getDefault().post(JsEvent.LogoutEvent(""))
                // EventBus 相关操作可以在主线程执行，它是线程安全的
            }

    }

    /**
     * 清除WebView的所有数据（完整实现）
     */
    fun clearWebViewData(webView: WebView?, context: Context?) {

        // Callers must be on the UI thread because the WebView calls below must run there;
        // handleLoginOut calls it from runOnUiThread.
        if (webView == null) return

        // 清除 Cookie
        val cookieManager = CookieManager.getInstance()
        // Cookie acceptance stays enabled for later page loads; both remove calls run
        // asynchronously with no callbacks, and flush writes the cookie store to persistent
        // storage.
        cookieManager.setAcceptCookie(true)
        cookieManager.removeSessionCookies(null)
        cookieManager.removeAllCookies(null)
        cookieManager.flush()

        // 清除 WebStorage
        WebStorage.getInstance().deleteAllData()

        // 清除 localStorage 和 sessionStorage (需要执行 JS)
        val js = "javascript:localStorage.clear(); sessionStorage.clear();"
        // Inside evaluated script the javascript: prefix parses as a statement label, so both
        // clear calls still run, and only for the page currently loaded.
        webView.evaluateJavascript(js, null)

        // 清除 WebView 缓存
        webView.clearCache(true)
        // clearCache(true) above also deletes on-disk cache files, not only the in-memory cache.
        webView.clearFormData()
        webView.clearHistory()
        webView.clearMatches()
    }

    private fun copyToClipboard(data: JsonElement?) {
        data?.let {
            try {
                val data = json.decodeFromJsonElement<CopyToClipboardData>(it)
                val text = data.text
                // A missing text copies an empty string; no reply is sent to the page.
                StringUtil.copyToClipboard(context, text ?: "")
            } catch (e: Exception) {
                XLog.e(e)
            }
        }
    }

    private fun handleNavigateBack(data: JsonElement?) {
        data?.let {
            try {
                val data = json.decodeFromJsonElement<NavigateBackData>(it)

                 EventBus.getDefault().post(JsEvent.NavigateBackEvent(data))
            } catch (e: Exception) {
                XLog.e(e)
            }
        }
    }


    private fun handleOpenInWebView(data: JsonElement?) {
        data?.let {
            try {
                val data = json.decodeFromJsonElement<OpenInWebviewData>(it)
                val uri = data.url
                // No event is posted when url is absent; decode errors are only logged.
                uri?.let {
                    EventBus.getDefault().post(JsEvent.OpenInWebviewEvent(it))
                }

            } catch (e: Exception) {
                XLog.e(e)
            }
        }
    }
    private fun handleNavigateToHome() {
    }
    /**
     * 发送响应给JavaScript
     */
    private fun sendResponse(callbackId: String?, response: JSONObject?) {
        // Messages sent without a callback have nothing to resolve, so no reply is built. Example
        // envelope: {"responseId":"cb_3_<ms>","responseData":{"code":200,"message":"success"}};
        // the page looks up that id, calls the stored callback once and deletes it.
        if (callbackId.isNullOrEmpty()) return

        val message = JSONObject().apply {
            put("responseId", callbackId)
            put("responseData", response ?: JSONObject())
        }
        sendMessageToJS(message)
    }

    /**
     * 发送错误响应给JavaScript
     */
    private fun sendErrorResponse(callbackId: String?, errorMessage: String) {
        // Errors share the reply envelope and differ only by code 500 and the message text.
        if (callbackId.isNullOrEmpty()) return

        val response = JSONObject().apply {
            put("code", 500)
            put("message", errorMessage)
        }
        sendResponse(callbackId, response)
    }

    /**
     * 调用JavaScript方法
     */
    fun callJavaScript(jsHookName: String, data: JSONObject? = null) {
        // The page evaluates 'window.' + handlerName, giving window.jsHooks &&
        // window.jsHooks.name, which is falsy when jsHooks is missing, so the call is skipped
        // instead of throwing. No nativeCallbackId is set, so the hook receives only data.
        val handlerName = "jsHooks && window.jsHooks.$jsHookName"
        val message = JSONObject().apply {
            put("handlerName", handlerName)
            if (data != null) {
                put("data", data)
            }
        }
        sendMessageToJS(message)
    }

    /**
     * 发送消息到JavaScript
     */
    private fun sendMessageToJS(message: JSONObject) {
        // The JSONObject's string form is JSON, which the page reads as an object literal
        // argument. Evaluation is posted to the UI thread, which evaluateJavascript requires, and
        // nothing is sent when context is not an Activity.
        val jsCode = "RAJSBridge._handleMessageFromNative($message)"
        (context as? Activity)?.runOnUiThread {
            webView.evaluateJavascript(jsCode, null)
        }
    }

    /**
     * 处理自定义消息（可被子类重写）
     */
    protected open fun handleCustomMessage(
        handlerName: String,
        data: JsonElement?,
        callbackId: String?
    ): Boolean {
        return false
    }

    companion object {
        /**
         * 获取注入到WebView的JavaScript初始化代码
         */
        fun getJSBridgeCode(): String {
            // Script for the page half of the protocol. It returns early if invoke already exists,
            // so repeated injection keeps earlier callbacks. invoke registers a callback under an
            // id such as cb_1_<epoch ms> only when one is passed, then calls
            // window.RAJSBridge.postMessage. _handleMessageFromNative runs each message in a
            // setTimeout, resolving a callback by responseId or else calling window.<handlerName>.
            // Both functions are attached to the existing window.RAJSBridge object, and a
            // RAJSBridgeReady event carrying the bridge is dispatched last.
            return """;(function() {
    if (window.RAJSBridge && window.RAJSBridge.invoke) { return }
    
    var responseCallbacks = {}
    var uniqueId = 1
    
    // JS调用原生方法的核心函数
    function invoke(handlerName, data, responseCallback) {
        var message = { handlerName: handlerName, data: data }
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime()
            responseCallbacks[callbackId] = responseCallback
            message['callbackId'] = callbackId
        }
        
        // Android 使用 addJavascriptInterface 方式
        if (window.RAJSBridge) {
            console.error('RAJSBridge postMessage')
            window.RAJSBridge.postMessage(JSON.stringify(message))
        } else {
            console.error('RAJSBridge not available')
        }
    }
    
    // 原生调用JS方法的核心函数
    function _handleMessageFromNative(message) {
        setTimeout(function _timeoutDispatchMessageFromNative() {
            if (message.responseId) { 
                // 原生回调JS之前调用的响应
                var responseCallback = responseCallbacks[message.responseId]
                if (!responseCallback) { return; }
                responseCallback(message.responseData)
                delete responseCallbacks[message.responseId]
            } else if (message.handlerName) {
                var handler = eval('window.' + message.handlerName)
                try {
                    if (message.nativeCallbackId) {
                        function responseNativeCallback(data, responseCallback) {
                            data['nativeCallbackId'] = message.nativeCallbackId
                            invoke('responseNativeCallback', data, responseCallback)
                        }
                        handler && handler(message.data, responseNativeCallback)
                    } else { 
                        // 原生主动调用JS方法
                        handler && handler(message.data)
                    }
                } catch(exception) {
                    if (typeof console != 'undefined') {
                        console.log("RAJSBridge: WARNING: javascript handler threw.", message, exception)
                    }
                }
            } else if (typeof console != 'undefined') {
                console.log("RAJSBridge: WARNING: javascript handler unknown callbacks")
            }
        })
    }
    
      window.RAJSBridge = window.RAJSBridge || {};
      window.RAJSBridge.invoke = invoke;
      window.RAJSBridge._handleMessageFromNative = _handleMessageFromNative;
     console.log("RAJSBridge: successful")
     
    var doc = document
    var readyEvent = doc.createEvent('Events')
    readyEvent.initEvent('RAJSBridgeReady')
    readyEvent.bridge = RAJSBridge
    doc.dispatchEvent(readyEvent)
    
    
})();"""
        }
    }
}
